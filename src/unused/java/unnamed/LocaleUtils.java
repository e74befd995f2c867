/*
 * Returns a Locale's script subtag, which is the empty string when the locale sets none.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleUtils {

   public static String getScript(Locale locale) {
      return locale.getScript();
   }
}
