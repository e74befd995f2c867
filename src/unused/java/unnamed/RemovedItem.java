/*
 * Wraps one AbstractJob and prints it as Removed[...] using the job's own toString.
 */
package unnamed;

public final class RemovedItem {
    public final AbstractJob value;

    public RemovedItem(AbstractJob job) {
        this.value = job;
    }

    @Override
    public final String toString() {
        return "Removed[" + value + "]";
    }
}
