/*
 * Job that always reports itself enabled and never finished, and returns itself as its own state.
 */
package unnamed;

public final class AlwaysTrueValue extends AbstractJob implements StateSource {
    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final AlwaysTrueValue getState() {
        return this;
    }
}
