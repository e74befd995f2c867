/*
 * Shared singleton handle whose dispose does nothing and whose childCancelled returns false for
 * any throwable.
 */
package unnamed;

public final class NonDisposableHandle implements Disposable, ChildCancellationHandler {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final boolean childCancelled(Throwable th) {
        return false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
