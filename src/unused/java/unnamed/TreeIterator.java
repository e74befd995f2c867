/*
 * Walks a linked chain of EntryNode from start to end, following next when direction is 0 and
 * previous otherwise. onNodeRemoved adjusts both bounds when a node is removed during the walk.
 */
package unnamed;

import java.util.Iterator;

public final class TreeIterator extends AbstractNodeIterator implements Iterator {
    
    public EntryNode last;
    public EntryNode pending;
    public final int direction;

    public TreeIterator(EntryNode start, EntryNode end, int direction) {
        this.direction = direction;
        this.last = end;
        this.pending = start;
    }

    public final EntryNode nextOf(EntryNode n) {
        return direction == 0 ? n.next : n.previous;
    }

    @Override
    public final void onNodeRemoved(EntryNode nodeRemoved) {

        // When the node is both the pending node and the end, iteration is finished, so both
        // become null.
        if(last == nodeRemoved && nodeRemoved == pending) {
            last = 
                pending =
                    null;
        }

        // A removed end node moves the end one step back toward the start.
        if(last == nodeRemoved) {
            EntryNode newLast = direction == 0 ? last.previous : last.next;
            last = newLast;
        }

        if(pending == nodeRemoved) {
            // A removed pending node is replaced by its successor, or by null when it was the end.
            pending = pending == last
                        || last == null
                            ? null
                            : nextOf(pending);
        }
    }

    @Override
    public final boolean hasNext() {
        return pending != null;
    }

    @Override
    public final Object next() {
        EntryNode cur = pending;
        // Stops after returning the end node, or after the current node when there is no end.
        pending = cur == last
                    || last == null ? null : nextOf(pending);
        return cur;
    }
}
