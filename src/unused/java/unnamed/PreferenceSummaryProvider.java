package unnamed;

import androidx.preference.Preference;

/**
 * Supplies the summary text shown for a preference.
 */
public interface PreferenceSummaryProvider {

    /**
     * The preference argument lets the summary reflect its current state.
     */
    CharSequence provideSummary(Preference preference);
}
