/*
 * Static one-call wrappers around StaticLayout.Builder and LayerDrawable setters, plus a
 * theme-aware color lookup, each passing its arguments straight to a single platform method.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import org.n277.lynxlauncher.R;

public abstract class LayoutBuilderHelper {
    /**
     * Resolves the color against the given theme, so theme attributes in the color resource take
     * effect.
     */
    public static int getLightBackgroundColor(Resources resources, Resources.Theme theme) {
        return resources.getColor(R.color.theme_light_background, theme);
    }

    /**
     * The second parameter is passed as the end index, so the text range is 0 to width, while
     * bestWidth is the layout's wrapping width.
     */
    public static StaticLayout.Builder obtainBuilder(CharSequence text, int width, TextPaint paint, int bestWidth) {
        return StaticLayout.Builder.obtain(text, 0, width, paint, bestWidth);
    }

    /**
     * Acts only on the layer at index 1; gravity 17 combines the horizontal (1) and vertical (16)
     * centering flags of android.view.Gravity.
     */
    public static void setLayerGravityCenter(LayerDrawable layerDrawable) {
        layerDrawable.setLayerGravity(1, 17);
    }

    /**
     * Sets the explicit width and height of the layer at index 1.
     */
    public static void setLayerSize(LayerDrawable layerDrawable, int widthDiff, int heightDiff) {
        layerDrawable.setLayerSize(1, widthDiff, heightDiff);
    }

    public static void setLineSpacing(StaticLayout.Builder builder, float add, float mult) {
        builder.setLineSpacing(add, mult);
    }

    public static void setMaxLines(StaticLayout.Builder builder, int maxLine) {
        builder.setMaxLines(maxLine);
    }

    public static void setAlignment(StaticLayout.Builder builder, Layout.Alignment alignment) {
        builder.setAlignment(alignment);
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }

    public static void setEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt truncateAt) {
        builder.setEllipsize(truncateAt);
    }

    public static void setIncludePad(StaticLayout.Builder builder, boolean spacingAdd) {
        builder.setIncludePad(spacingAdd);
    }

    /**
     * The value passed in mSpacingMult is used as the hyphenation frequency.
     */
    public static void setHyphenationFrequency(StaticLayout.Builder builder, int mSpacingMult) {
        builder.setHyphenationFrequency(mSpacingMult);
    }

    /**
     * Does the same as setTextDirection.
     */
    public static void setTextDirectionHeuristic(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }
}
