/*
 * Tracks one observer's enabled state against an ObservableData. Each change moves the data's
 * activeCount by one, and becoming enabled also asks the data to dispatch its value to this
 * toggle.
 */
package unnamed;

public final class ObservableToggle {

    public final ObservableData dispatcher;
    public final CompatWrapper callback;
    public int pendingCount;
    public boolean enabled;

    public ObservableToggle(ObservableData dispatcher, CompatWrapper callback) {
        this.dispatcher = dispatcher;
        this.pendingCount = -1;
        this.callback = callback;
    }

    public final void setEnabled(boolean enabled) {
        // Repeating the current value does nothing, so one toggle adds at most one to activeCount.
        if (enabled != this.enabled) {
            this.enabled = enabled;
            int addend = this.enabled ? 1 : -1;
            ObservableData dispatcher = this.dispatcher;
            int beforeAdd = dispatcher.activeCount;
            dispatcher.activeCount = addend + beforeAdd;
            // changingActiveState marks that the count is being settled. The loop re-reads
            // activeCount until two reads agree, and the flag is cleared on normal exit and on
            // exception alike.
            if (!dispatcher.changingActiveState) {
                dispatcher.changingActiveState = true;

                // Loop until the active count stops changing
                while (true) {
                    try {
                        int currentCount = dispatcher.activeCount;
                        if (beforeAdd == currentCount) {
                            break;
                        }

                        beforeAdd = currentCount;
                    } catch (Throwable error) {
                        dispatcher.changingActiveState = false;
                        throw error;
                    }
                }

                dispatcher.changingActiveState = false;
            }

            if (this.enabled) {
                dispatcher.dispatchValue(this);
            }

        }
    }

}
