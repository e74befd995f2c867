/*
 * Keeps a reader's position in an emoji lookup table; reset returns it to the root table with
 * state 1 and offset 0.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class EmojiSequenceReader {
    public int state = 1;
    public final TableBuffer root;
    public TableBuffer table;
    public int offset;
    public int lastCodePoint;
    public TableBuffer current;

    public EmojiSequenceReader(TableBuffer emojiTableBuffer) {
        root = emojiTableBuffer;
        current = emojiTableBuffer;
    }

    public final void reset() {
        state = 1;
        current = root;
        offset = 0;
    }

    /**
     * True when the root table's field at slot 6 has a nonzero offset and a nonzero byte there, or
     * when the last code point read was the variation selector.
     */
    public final boolean hasVariationSelector() {
        AbstractView s = current.view.getRootTable();
        int offset2 = s.offset(6);
        if (!(offset2 == 0 || ((ByteBuffer) s.buffer).get(offset2 + s.position) == 0)) {
            return true;
        }
        // 65039 is U+FE0F, the emoji presentation variation selector
        if (lastCodePoint == 65039) {
            return true;
        }
        return false;
    }
}
