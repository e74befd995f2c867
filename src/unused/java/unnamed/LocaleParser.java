/*
 * Turns a language tag string into a Locale through Locale.forLanguageTag.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleParser {
    public static Locale parseLocale(String lang) {
        return Locale.forLanguageTag(lang);
    }
}
