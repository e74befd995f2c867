/*
 * Static wrapper that returns ICU decimal format symbols for a given locale.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public abstract class LocaleFormats
{
    public static DecimalFormatSymbols getDecimalFormatSymbols(Locale locale)
    {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
