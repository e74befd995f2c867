/*
 * Describes a system settings page that search can offer. The action serves both to open the page
 * and as the key in search history. prepare builds the intent the first time the entry is shown
 * and keeps it for later calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * A page of the system settings that the search offers: the intent action that opens it (also its
 * key in the search history), its label and its category (for the icon).
 */
public final class SettingsSearchEntry {
    public final String action;
    public final String key;
    public final String label;
    public final SettingsCategory category;
    /** The intent that opens the page, made by prepare when the entry is shown. */
    public Intent intent;

    public SettingsSearchEntry(String action, String label, SettingsCategory category) {
        this.action = action;
        // The action is always used as the key, so two entries with the same action share one
        // history key.
        this.key = action;
        this.label = label;
        this.category = category;
    }

    public void prepare(Context context) {
        // Built only once; later calls keep the first intent.
        if (intent == null) {
            // FLAG_ACTIVITY_NEW_TASK lets the page start in its own task even from a non-activity
            // context.
            intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
