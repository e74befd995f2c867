/*
 * Serializable wrapper for a Throwable. Two wrappers are equal when ObjectUtils.equal holds for
 * their throwables, and toString prints Failure(throwable).
 */
package unnamed;

import java.io.Serializable;

public final class FailureResult implements Serializable {
    public final Throwable throwable;

    public FailureResult(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof FailureResult) {
            Throwable otherThrowable = ((FailureResult) other).throwable;
            Throwable ownThrowable = this.throwable;
            if (ObjectUtils.equal(ownThrowable, otherThrowable)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is the throwable's own, so a null throwable throws NullPointerException here.
        return this.throwable.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Failure(");
        builder.append(this.throwable);
        builder.append(")");
        return builder.toString();
    }
}
