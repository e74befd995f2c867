package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

// Sequence that may be iterated only once.
// Delegates to the underlying sequence for the first iteration,
// then throws on any subsequent attempt.
public final class OnceSequence implements EntryIterable {

    // Holds a reference to the upstream sequence until the first iterator() call.
    // getAndSet(null) atomically clears the reference.
    // Null value means the sequence has already been consumed.
    public final AtomicReference upstream;

    /**
     * The upstream is held until the first iterator() call; getAndSet lets only one caller, even
     * across threads, receive it.
     */
    public OnceSequence(SequenceFactory upstream) {
        this.upstream = new AtomicReference(upstream);
    }

    @Override
    public final Iterator iterator() {
        // If upstream reference was already consumed it means a second iterator() call happened.
        EntryIterable sequence = (EntryIterable) upstream.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        } else {
            // Every later call gets null from getAndSet and lands here.
            ThrowHelper.throwIllegalState("This sequence can be consumed only once.");
            return null;
        }
    }
}
