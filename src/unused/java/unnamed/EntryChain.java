/*
 * Keeps key-value entries in a doubly linked chain of EntryNode objects from head to tail, with
 * lookup by key and removal that relinks neighbours. Each iterator handed out is recorded in a
 * weak map, and removeEntry tells each one about a node before unlinking it. equals, hashCode and
 * toString all walk the chain through such an iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings("ALL")
public class EntryChain implements Iterable {

    public EntryNode head;
    public EntryNode tail;

    // iterators that must be told when a node is removed
    public final WeakHashMap iterators = new WeakHashMap<>();

    // number of elements in this chain
    public int size = 0;

    /**
     * Scans linearly from head using each stored key's equals, so nodes must not hold a null key;
     * returns the first match or null.
     */
    public EntryNode findEntry(Object key) {
        for (EntryNode t = head; t != null; t = t.next) {
            if (t.key.equals(key)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the removed node's value, or null when no node has the key, which a caller cannot
     * tell apart from a stored null value.
     */
    public Object removeEntry(Object key) {
        final EntryNode node = findEntry(key);
        if (node == null) {
            return null;
        }
        size--;
        // notify all iterators of the removed node
        if (!iterators.isEmpty()) {
            // Iterators are told while the node still has its links, before next and prev are
            // cleared below.
            Set<AbstractNodeIterator> iters = iterators.keySet();
            for (AbstractNodeIterator iterator : iters) {
                iterator.onNodeRemoved(node);
            }
        }
        final EntryNode afterNode = node.next;
        final EntryNode beforeNode = node.prev;

        // A node with no predecessor is the head and one with no successor is the tail, so these
        // branches keep both ends correct; removing the only node sets head and tail to null.
        if (beforeNode != null) {
            beforeNode.next = afterNode;
        } else {
            head = afterNode;
        }
        if (node.next != null) {
            node.next.prev = beforeNode;
        } else {
            tail = beforeNode;
        }
        node.next = null;
        node.prev = null;
        return node.value;
    }

    @Override
    public final int hashCode() {
        // Sums entry hashes, so the result does not depend on order and an empty chain gives 0.
        int code = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            code += ((Map.Entry) iterator.next()).hashCode();
        }
        return code;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof EntryChain)) {
            return false;
        }

        EntryChain other = (EntryChain) object;
        // Sizes are checked first, then entries are compared pairwise in chain order, so the same
        // entries in a different order are unequal.
        if (this.size != other.size) {
            return false;
        }

        Iterator th = iterator();
        Iterator oth = other.iterator();

        while (th.hasNext() && oth.hasNext()) {
            Map.Entry first = (Map.Entry) th.next();
            Object second = oth.next();
            if ((first == null && second != null) || (first != null && !first.equals(second))) {
                return false;
            }
        }
        if (th.hasNext() || oth.hasNext()) {
            return false;
        }
        return true;
    }

    @Override
    public final Iterator iterator() {
        TreeIterator it = new TreeIterator(head, tail, 0);
        // Every iteration, including those inside equals, hashCode and toString, is registered
        // here; weak keys let unreferenced iterators drop out of the map.
        iterators.put(it, false);
        return it;
    }

    @Override
    public final String toString() {
        // Joins each entry's own toString with a comma and space inside square brackets, giving []
        // for an empty chain.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append(entry.toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
