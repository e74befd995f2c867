/*
 * Passes a comma-separated language tag string to LocaleList.forLanguageTags and returns the
 * result.
 */
package unnamed;

import android.os.LocaleList;

public abstract class LocaleListHelper {
    public static LocaleList forLanguageTags(String list) {
        return LocaleList.forLanguageTags(list);
    }
}
