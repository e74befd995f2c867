/*
 * Unsupported-operation error that carries the Task it reports; its message is "Missing " followed
 * by the task's string form, or "Missing null" when the task is null.
 */
package unnamed;

public final class MissingDependencyException extends UnsupportedOperationException {
    public final Task task;

    public MissingDependencyException(Task task) {
        this.task = task;
    }

    @Override
    public final String getMessage() {
        return "Missing ".concat(String.valueOf(this.task));
    }
}
