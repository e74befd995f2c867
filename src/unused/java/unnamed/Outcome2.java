/*
 * Holds whether work was cancelled and an optional throwable, plus two shared instances of itself.
 */
package unnamed;

public final class Outcome2 {
    public static Outcome2 SUCCESS_OR_NULL;
    public static Outcome2 FAILURE_OR_NULL;
    public final boolean cancelled;
    public final Throwable throwable;

    public Outcome2(boolean cancelled, Throwable throwable) {
        this.cancelled = cancelled;
        this.throwable = throwable;
    }

    static {
        // When Slot.generateCauses is set, both shared instances are null and callers must cope
        // with null. Otherwise one instance is uncancelled and the other cancelled, and neither
        // has a throwable.
        if (Slot.generateCauses) {
            SUCCESS_OR_NULL = null;
            FAILURE_OR_NULL = null;
        } else {
            SUCCESS_OR_NULL = new Outcome2(false, null);
            FAILURE_OR_NULL = new Outcome2(true, null);
        }
    }
}
