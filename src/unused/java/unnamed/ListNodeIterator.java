/*
 * Walks an EntryChain's nodes from the head along next links, and stays valid when the node it
 * last returned is removed. While atStart is set, the next call yields the head. Otherwise current
 * is the last node returned, and next() follows its link, returning null rather than throwing once
 * the chain is exhausted.
 */
package unnamed;

import java.util.Iterator;

public final class ListNodeIterator extends AbstractNodeIterator implements Iterator {
    public EntryNode current;
    public final EntryChain list;
    public boolean atStart;

    public ListNodeIterator(EntryChain entryChain) {
        this.list = entryChain;
        atStart = true;
    }

    @Override
    public final void onNodeRemoved(EntryNode entryNode) {
        EntryNode entryNode2 = this.current;
        if (entryNode == entryNode2) {
            // step back so the next call continues after the removed node
            this.atStart = (this.current = entryNode2.prev) == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.atStart) {
            if (this.list.head == null) {
                return false;
            }
        } else {
            EntryNode entryNode = this.current;
            if (entryNode == null || entryNode.next == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object next() {
        if (this.atStart) {
            this.atStart = false;
            return this.current = this.list.head;
        }
        EntryNode entryNode = this.current;
        EntryNode next;
        if (entryNode != null) {
            next = entryNode.next;
        } else {
            next = null;
        }
        this.current = next;
        return next;
    }
}
