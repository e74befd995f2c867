/*
 * Iterates the index ranges of text between successive matches in a DelimitedSequence, much like a
 * split. Each range runs from the end of the previous match to just before the next match, and the
 * last range runs to the end of the text. state is -1 when the next range is not yet computed, 1
 * when nextRange holds one, and 0 when iteration is done; searchPos becomes -1 once the final
 * range has been produced.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MatchIterator implements Iterator {

    public final DelimitedSequence input;
    
    public IndexRange nextRange;
    
    public int lastEnd;
    
    public int searchPos;
    
    public int state;

    public MatchIterator(DelimitedSequence input) {
        this.input = input;
        state = -1;

        searchPos = lastEnd = AppTableBase.clampIndex(0, input.text.length());
    }

    public final void computeNext() {
        String text = this.input.text;
        int position = this.searchPos;

        if (position < 0) {
            this.state = 0;
            this.nextRange = null;
            return;
        }

        if (position > text.length()) {
            this.nextRange = new IndexRange(this.lastEnd, text.length() - 1, 1);
            this.searchPos = -1;
        } else {
            Pair2 match = (Pair2) this.input.getNextMatch.apply(text, this.searchPos);
            if (match == null) {
                // With no further match, the tail from lastEnd to the last index is the final
                // range. For example, "a," + "b" after the comma at index 1 yields 2..2.
                this.nextRange = new IndexRange(this.lastEnd, text.length() - 1, 1);
                this.searchPos = -1;
            } else {
                int index = ((Number) match.first).intValue();
                int length = ((Number) match.second).intValue();
                int start = this.lastEnd;
                // The range ends just before the match. With lastEnd 0 and a match at index 1 of
                // length 1, the range is 0..0 and the next search starts at 2.
                this.nextRange = index <= Integer.MIN_VALUE ? IndexRange.EMPTY : new IndexRange(start, index - 1, 1);
                this.lastEnd = index + length;
                // step past an empty match so the search moves forward
                this.searchPos = this.lastEnd + (length == 0 ? 1 : 0);
            }
        }

        this.state = 1;
    }

    @Override
    public boolean hasNext() {
        if (this.state == -1) {
            this.computeNext();
        }

        return this.state == 1;
    }

    @Override
    public Object next() {
        if (this.state == -1) {
            this.computeNext();
        }

        if (this.state == 0) {
            throw new NoSuchElementException();
        } else {
            Object result = this.nextRange;
            this.nextRange = null;
            this.state = -1;
            return result;
        }
    }
    
    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
