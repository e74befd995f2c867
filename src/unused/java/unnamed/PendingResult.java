/*
 * Holds a single completion value. The first call to complete stores it, marks the node resolved
 * and notifies each listener; later calls are ignored.
 */
package unnamed;

public class PendingResult extends ResolvableNode {

    public int stage;

    public PendingResult(NodeOwner object) {
        super(object);
        if (object instanceof HorizontalOwner) {
            kind = 2;
        } else {
            kind = 3;
        }
    }

    @Override
    public final void complete(int i) {
        if (resolved) return;
        resolved = true;
        value = i;
        for (NodeListener listener : listeners) listener.update(listener);
    }
}
