/*
 * Static wrappers that each forward one call to a platform text API. They cast PrecomputedText to
 * CharSequence, read digit strings, get a TextView's metrics params and set its
 * first-baseline-to-top height.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextApiHelper
{
	public static CharSequence toCharSequence(PrecomputedText text)
	{
		return (CharSequence) text;
	}

	public static String[] digitStrings(DecimalFormatSymbols symbols) {
		return symbols.getDigitStrings();
	}

	public static PrecomputedText.Params getTextMetricsParams(TextView view) {
		return view.getTextMetricsParams();
	}

	public static void setBaselineToTopHeight(TextView view, int height) {
		view.setFirstBaselineToTopHeight(height);
	}
}
