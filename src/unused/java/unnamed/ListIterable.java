/*
 * Lets a MatchSequence be iterated with for-each; each iterator() call starts a new MatchIterator.
 */
package unnamed;

import java.util.Iterator;

public final class ListIterable implements Iterable {

    public final MatchSequence source;

    public ListIterable(MatchSequence source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return new MatchIterator(source);
    }

}
