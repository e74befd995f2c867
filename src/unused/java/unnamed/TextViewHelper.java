/*
 * Static helpers that forward their arguments unchanged to the TextView auto-size and font
 * variation methods.
 */
package unnamed;

import android.widget.TextView;

public abstract class TextViewHelper {
    public static int getAutoSizeStepGranularity(TextView textView) {
        return textView.getAutoSizeStepGranularity();
    }

    public static void setAutoSizeTextTypeUniformWithConfiguration(TextView textView, int minSize, int maxSize, int stepGranularity, int unit) {
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, unit);
    }

    public static void setAutoSizeTextTypeUniformWithPresetSizes(TextView textView, int[] presetSizes, int unit) {
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
    }

    /**
     * Returns whatever TextView.setFontVariationSettings reports for the given settings string.
     */
    public static boolean setFontVariation(TextView textView, String settings) {
        return textView.setFontVariationSettings(settings);
    }
}
