/*
 * Walks a character sequence backwards and reports the Unicode bidirectional class of each code
 * point it steps over. pos marks the boundary, and each call consumes the code point just before
 * it.
 */
package unnamed;

public final class BidiCharacterIterator {
    public static final byte[] DIRECTIONALITY_TABLE = new byte[1792];
    public final int length;
    public final CharSequence text;
    /**
     * The constructor leaves this at 0, and previousDirectionality needs it to be at least 1 or
     * charAt(-1) throws.
     */
    public int pos;
    public char currentChar;

    public BidiCharacterIterator(CharSequence charSequence) {
        this.text = charSequence;
        this.length = charSequence.length();
    }

    // Cached directionality for the characters below U+0700
    static {
        for (int i = 0; i < DIRECTIONALITY_TABLE.length; i++) {
            DIRECTIONALITY_TABLE[i] = Character.getDirectionality(i);
        }
    }

    public final byte previousDirectionality() {
        int i = this.pos - 1;
        CharSequence charSequence = this.text;
        // A low surrogate may end a pair, so the code point is taken from before pos; charCount
        // then moves pos back 2 for a valid pair or 1 for an unpaired surrogate.
        boolean lowSurrogate = Character.isLowSurrogate(this.currentChar = charSequence.charAt(i));
        int i2 = this.pos;
        if (lowSurrogate) {
            int codePointBefore = Character.codePointBefore(charSequence, i2);
            this.pos -= Character.charCount(codePointBefore);
            return Character.getDirectionality(codePointBefore);
        }
        i2--;
        this.pos = i2;
        char c = this.currentChar;
        return c < '\u0700' ? DIRECTIONALITY_TABLE[c] : Character.getDirectionality(c);
    }
}
