/*
 * Wraps one settings message as an event whose priority is always the default, so equality and
 * hashing depend only on the payload; a null payload makes equals and hashCode throw.
 */
package unnamed;

public final class PayloadEvent {

    public final ActionSettingsMessage payload;

    public PayloadEvent(ActionSettingsMessage payload) {
        this.payload = payload;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PayloadEvent)) {
            return false;
        }
        PayloadEvent event = (PayloadEvent) o;
        return this.payload.equals(event.payload) && Priority.DEFAULT.equals(Priority.DEFAULT);
    }

    @Override
    public final int hashCode() {
        // Folds the payload and priority hashes with the constant 1000003, in the same order that
        // equals compares them.
        return ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003) ^ Priority.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + Priority.DEFAULT + "}";
    }
}
