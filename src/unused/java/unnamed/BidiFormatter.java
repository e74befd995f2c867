/*
 * Wraps text in Unicode directional marks so it displays in the right order inside a left-to-right
 * or right-to-left context. getEntryDirection and getExitDirection find the direction at the start
 * and end of the text, following LRE, LRO, RLE, RLO and PDF embeddings, and return -1 for
 * left-to-right, 1 for right-to-left and 0 when undetermined. unicodeWrap combines these with
 * TextDirectionHeuristics2 checks to pick the marks placed before and after the text. It also adds
 * an embedding pair around the text when the text's direction differs from the context.
 */
package unnamed;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    /**
     * Shared formatters for a left-to-right context (LTR) and a right-to-left context
     * (RTL_INSTANCE), built once in the static block.
     */
    public static final BidiFormatter LTR;
    /**
     * Single-character strings for U+200E LEFT-TO-RIGHT MARK and U+200F RIGHT-TO-LEFT MARK.
     */
    public static final String LRM_STRING;
    public static final BidiFormatter RTL_INSTANCE;
    public static final String RLM_STRING;
    public final boolean isRtl;
    
    /**
     * Returns the direction of the first strong character at embedding level 0, or, when the first
     * text sits inside an embedding, that embedding's direction. The codes are Character
     * directionality constants: 0 L, 1 R, 2 AL, 9 boundary neutral, 14 LRE, 15 LRO, 16 RLE, 17
     * RLO, 18 PDF. E.g. "abc" returns -1 at 'a', and empty or all-neutral text returns 0.
     */
    public static int getEntryDirection(CharSequence s) {
        BidiCharacterIterator it = new BidiCharacterIterator(s);
        it.pos = 0;
        int firstNonEmptyLevel = 0;
        int embeddingLevelDir = 0;
        int embeddingLevel = 0;
        while (it.pos < it.length && firstNonEmptyLevel == 0) {
            // Reads the next character forward, handling surrogate pairs
            it.currentChar = it.text.charAt(it.pos);
            byte directionality;
            // A high surrogate is read as a whole code point and pos advances by its char count.
            // Other chars below U+0700 use the lookup table, and the rest use
            // Character.getDirectionality.
            if (Character.isHighSurrogate(it.currentChar)) {
                int codePoint = Character.codePointAt(it.text, it.pos);
                it.pos = Character.charCount(codePoint) + it.pos;
                directionality = Character.getDirectionality(codePoint);
            } else {
                it.pos++;
                if (it.currentChar < '\u0700') {
                    directionality = BidiCharacterIterator.DIRECTIONALITY_TABLE[it.currentChar];
                } else {
                    directionality = Character.getDirectionality(it.currentChar);
                }
            }
            switch (directionality) {
                case 0:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    break;
                case 1:
                case 2:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    break;
                case 9:
                    // continue skips the assignment at the end of the loop, so boundary neutrals
                    // and embedding controls never end the scan. At level 0, neutrals leave
                    // firstNonEmptyLevel at 0 and the scan goes on.
                    continue;
                case 14:
                case 15:
                    embeddingLevel++;
                    embeddingLevelDir = -1;
                    continue;
                case 16:
                case 17:
                    embeddingLevel++;
                    embeddingLevelDir = 1;
                    continue;
                case 18:
                    embeddingLevel--;
                    embeddingLevelDir = 0;
                    continue;
                default:
                    break;
            }
            firstNonEmptyLevel = embeddingLevel;
        }
        if (firstNonEmptyLevel == 0) {
            return 0;
        }
        // When the last control seen opened an embedding, that embedding's direction is the
        // answer. After a PDF it is 0, and the text is scanned backward for the opener at level
        // firstNonEmptyLevel.
        if (embeddingLevelDir != 0) {
            return embeddingLevelDir;
        }
        // Walking backward, a PDF raises the level, and an opener found at the saved level returns
        // its own direction.
        while (it.pos > 0) {
            byte directionality = it.previousDirectionality();
            switch (directionality) {
                case 14:
                case 15:
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case 18:
                    embeddingLevel++;
                    break;
                default:
                    break;
            }
        }
        return 0;
    }
    
    static {
        TextDirectionHeuristic2 defaultHeuristic = TextDirectionHeuristics2.DEFAULT;
        LRM_STRING = Character.toString('\u200e');
        RLM_STRING = Character.toString('\u200f');
        LTR = new BidiFormatter(false);
        RTL_INSTANCE = new BidiFormatter(true);
    }
    
    public BidiFormatter(boolean isRtlContext) {
        TextDirectionHeuristic2 ltrHeuristic = TextDirectionHeuristics2.LTR;
        this.isRtl = isRtlContext;
    }
    
    /**
     * Scans backward from the end. A strong character at level 0 returns its direction, and a PDF
     * raises the level. An opener at the level where the last non-boundary text was found returns
     * the opener's direction. lastNonEmptyLevel keeps the level of the first such character met.
     * E.g. "abc" returns -1 at 'c', and "" returns 0.
     */
    public static int getExitDirection(CharSequence s) {
        int embeddingLevel = 0;
        int lastNonEmptyLevel = 0;
        BidiCharacterIterator it = new BidiCharacterIterator(s);
        it.pos = it.length;
        while (it.pos > 0) {
            byte directionality = it.previousDirectionality();
            switch (directionality) {
                case 0:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = embeddingLevel;
                    }
                    break;
                case 1:
                case 2:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = embeddingLevel;
                    }
                    break;
                case 9:
                    break;
                case 18:
                    embeddingLevel++;
                    break;
                case 14:
                case 15:
                    if (lastNonEmptyLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (lastNonEmptyLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                default:
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = embeddingLevel;
                    }
                    break;
            }
        }
        return 0;
    }
    
    /**
     * Returns null for null input. Otherwise it takes the text direction from the DEFAULT
     * heuristic and adds a leading mark. It wraps the text in an embedding only when that
     * direction differs from this formatter's context, then adds a trailing mark.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence str) {
        TextDirectionHeuristic2 textDirectionHeuristic = TextDirectionHeuristics2.DEFAULT;
        if (str == null) {
            return null;
        }
        boolean isRtl = textDirectionHeuristic.isRtl(str, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        boolean entryDir = (isRtl ? TextDirectionHeuristics2.RTL : TextDirectionHeuristics2.LTR).isRtl(str, str.length());
        String LRM_STRING = BidiFormatter.LRM_STRING;
        String RLM_STRING = BidiFormatter.RLM_STRING;
        boolean rtlContext = this.isRtl;
        // In an LTR context an LRM is added when entryDir is true or the text starts right-to-left
        // (1). In an RTL context an RLM is added when entryDir is false or the text starts
        // left-to-right (-1). Otherwise nothing is added.
        result.append((!rtlContext && (entryDir || getEntryDirection(str) == 1)) ? LRM_STRING
                : ((rtlContext && (!entryDir || getEntryDirection(str) == -1)) ? RLM_STRING : ""));
        // U+202B is RIGHT-TO-LEFT EMBEDDING, U+202A LEFT-TO-RIGHT EMBEDDING and U+202C POP
        // DIRECTIONAL FORMATTING, which closes the embedding after the text.
        if (isRtl != rtlContext) {
            char c = isRtl ? '\u202b' : '\u202a';
            result.append(c);
            result.append(str);
            result.append('\u202c');
        } else {
            result.append(str);
        }
        // The trailing mark follows the same rule as the leading one, but uses getExitDirection.
        boolean exitDir = (isRtl ? TextDirectionHeuristics2.RTL : TextDirectionHeuristics2.LTR).isRtl(str, str.length());
        result.append((!rtlContext && (exitDir || getExitDirection(str) == 1)) ? LRM_STRING
                : ((rtlContext && (!exitDir || getExitDirection(str) == -1)) ? RLM_STRING : ""));
        return result;
    }
}
