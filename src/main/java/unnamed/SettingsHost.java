/*
 * A single class whose answers depend on an integer kind fixed at construction: isAvailable,
 * matches, getId, matchesKey and toString each switch on it, so one kind value yields a matching
 * set of results across those methods. It also carries helpers that do not depend on kind: a
 * summary for a text preference, lazy creation of the shared BillingManager, and logging of
 * install result codes.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import org.n277.lynxlauncher.R;

public class SettingsHost implements Filter, FeatureProvider {

    public static SettingsHost instance;
    public static SettingsHost fallbackInstance;
    public static final SettingsHost KIND_ONE = new SettingsHost(1);
    public static final SettingsHost KIND_TWO = new SettingsHost(2);
    public static final SettingsHost KIND_THREE = new SettingsHost(3);
    public static final SettingsHost KIND_FOUR = new SettingsHost(4);
    /**
     * Picks the branch in every switch below; the int constructor stores any value, while the View
     * constructor always stores 29.
     */
    public final int kind;

    public SettingsHost(int i) {
        this.kind = i;
    }

    /**
     * The view is not kept, and kind 29 falls to the default branch in every switch, so matches
     * returns false and getId reports the contacts permission.
     */
    public SettingsHost(View view) {
        this.kind = 29;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Kind 27 depends only on permission 1; any other kind is available when permission 2 is
        // granted or when "search_in_contacts" (default true) is turned off.
        switch (kind) {
            case 27:
                return SecurityUtils.isPermissionGranted(context, 1);
            default:
                return SecurityUtils.isPermissionGranted(context, 2) || !SettingsStore.getBoolean("search_in_contacts", true);
        }
    }

    @Override
    public boolean matches(BaseSettingEntry entry) {
        // Only kind 24 can match, and for it every entry matches except a DarkModeSettingEntry
        // keyed "theme_main" whose first theme factory reports type 3.
        switch (kind) {
            case 24:
                // The main theme entry is disabled while theme type 3 is active.
                if (entry.key.equals("theme_main")) {
                    if (entry instanceof DarkModeSettingEntry) {
                        DarkModeSettingEntry darkModeSettingEntry = (DarkModeSettingEntry) entry;
                        View rootView = darkModeSettingEntry.rootView;
                        // A detached entry has a null rootView, so ThemeManager.getInstance is
                        // then called with a null context.
                        return ((ThemeProvider[]) ThemeManager.getInstance(rootView != null ? rootView.getContext() : null).drawableFactories)[0].getThemeType() != 3;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getId() {
        // Pairs with isAvailable, where kind 27 checks permission 1 and the other kinds check
        // permission 2.
        switch (kind) {
            case 27:
                return "PERMISSION_NOTIFICATIONS_STRING";
            default:
                return "android.permission.READ_CONTACTS";
        }
    }

    @Override
    public boolean matchesKey(String key) {
        // Kind 24 targets the same "theme_main" key that matches inspects.
        switch (this.kind) {
            case 24:
                return "theme_main".equals(key);
            default:
                return "screen_orientation".equals(key);
        }
    }

    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public CharSequence provideSummary(Preference preference) {
        String string;
        // Throws ClassCastException if the preference is not an EditTextPreference.
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        // An empty text gives the not_set string; otherwise the stored text is the summary.
        if (TextUtils.isEmpty(editTextPreference.getText())) {
            string = preference.getContext().getString(R.string.not_set);
        } else {
            string = editTextPreference.getText();
        }
        return string;
    }

    public BillingManager getDatabaseInstance(Context context) {
        // Fails with NullPointerException on a null context before any lock is taken.
        context.getClass();
        // Double-checked locking: the instance is read again inside the lock, so two racing
        // callers create only one; later callers' contexts are ignored.
        BillingManager manager = BillingManager.instance;
        if (manager == null) {
            synchronized (this) {
                manager = BillingManager.instance;
                if (manager == null) {
                    BillingManager created = new BillingManager(context);
                    BillingManager.instance = created;
                    return created;
                }
            }
        }
        return manager;
    }

    public void onResult(int i, Object extra) {
        String str;
        // Turns a result code into its name; 9 and any unlisted code give an empty string.
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Codes 6, 7 and 8 log as errors, so extra must be a Throwable or null there; for other
        // codes extra is ignored.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) extra);
        } else {
            Log.d("ProfileInstaller", str);
        }
    }

    @Override
    public String toString() {
        // Only kind 4, which is KIND_FOUR, prints "kotlin.Unit"; others use Object's default text.
        switch (kind) {
            case 4:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }
}
