/*
 * A Throwable that carries a kind code and never records a stack trace.
 */
package unnamed;

public final class StacklessThrowable extends Throwable {
    public final int kind;

    public StacklessThrowable(String message, int kind) {
        super(message);
        this.kind = kind;
    }

    private final synchronized Throwable lockedThis() {
        return this;
    }

    private final synchronized Throwable lockedThisCopy() {
        return this;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Both branches return this from a method synchronized on this, so every kind gets the
        // same result and no stack is captured.
        return switch (kind) {
            case 0 -> lockedThis();
            default -> lockedThisCopy();
        };
    }
}
