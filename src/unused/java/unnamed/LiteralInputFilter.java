/*
 * Matcher that compares a slice of the input with a fixed string; on a match it sets bit 2 in the
 * match state and returns false, and otherwise it returns true.
 */
package unnamed;

import android.text.TextUtils;

public final class LiteralInputFilter implements TextMatchCallback
{
    public final String text;
    public final int kind;

    public LiteralInputFilter(String s, int kind) {
        super();
        this.kind = kind;
        this.text = s;
    }

    @Override public boolean handle(CharSequence source, int start, int end, MatchState dest) {
        if (TextUtils.equals(source.subSequence(start, end), this.text)) {
            // keep the two lowest bits and set bit 2
            dest.flags = (dest.flags & 3) | 4;
            // Flags 11 become (11 & 3) | 4 = 7.
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only kind 1 prints the text in angle brackets.
        if (this.kind != 1)
            return super.toString();
        return "<" + this.text + ">";
    }
    @Override public Object getResult() {
        return this;
    }
}
