/*
 * Runs one of two actions on a CallbackDispatcher, chosen by mode, and always returns
 * UnitValue.INSTANCE.
 */
package unnamed;

import java.util.ListIterator;

public final class StateTask extends LambdaBase implements ZeroArgFunction {
    public final int mode;
    public final CallbackDispatcher owner;

    public StateTask(CallbackDispatcher owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        switch (this.mode) {
            // Mode 0 and every mode other than 1 both call dispatch.
            case 0:
                this.owner.dispatch();
                return UnitValue.INSTANCE;
            case 1:
                CallbackDeque callbacks = this.owner.callbacks;
                // The iterator starts at callbacks.size, so previous() walks backward from the
                // last element.
                ListIterator listIterator = callbacks.listIterator(callbacks.size);
                // Looks for the last enabled callback; the result itself is not used
                while (listIterator.hasPrevious()) {
                    Object previous = listIterator.previous();
                    if (((DispatchCallback) previous).enabled) {
                        break;
                    }
                }
                // Mode 1 clears activeCallback whether or not an enabled callback was found.
                this.owner.activeCallback = null;
                return UnitValue.INSTANCE;
            default:
                this.owner.dispatch();
                return UnitValue.INSTANCE;
        }
    }
}
