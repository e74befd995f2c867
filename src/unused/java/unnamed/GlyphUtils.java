/*
 * Checks, via Paint.hasGlyph, whether the paint can render the text.
 */
package unnamed;

import android.graphics.Paint;

public abstract class GlyphUtils {
    public static boolean canRenderText(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
