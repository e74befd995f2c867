/*
 * Opens the settings detail activity on its default page and clicks the hide_status_bar switch. It
 * checks that the store holds the new value at once, and that the value reaches the default shared
 * preferences once the activity is paused and stopped.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.BaseSettingEntry;
import unnamed.SettingsFragment;
import unnamed.SettingsStore;
import unnamed.SwitchPreferenceChange;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Test
    public void switchEntryOfDetailScreenWritesTheSettingsStore() {
        // The store is static: start from this test's (empty) preferences.
        SettingsStore.load(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll());
        ActivityController<SettingsDetailActivity> controller = Robolectric.buildActivity(SettingsDetailActivity.class);
        // The theme is set before setup, so the views are inflated with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        SettingsDetailActivity activity = controller.setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
        SwitchPreferenceChange entry = null;
        for (BaseSettingEntry item : fragment.items) {
            // The default page must contain this key; otherwise entry stays null and the click
            // below fails the test.
            if ("hide_status_bar".equals(item.key)) entry = (SwitchPreferenceChange) item;
        }
        // The value is off before the click, given the empty preferences loaded above.
        assertFalse(SettingsStore.getBoolean("hide_status_bar", false));

        entry.rootView.performClick();

        assertTrue(SettingsStore.getBoolean("hide_status_bar", false));
        // The preferences are checked only after pause and stop, where the store is expected to be
        // saved.
        controller.pause().stop();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("hide_status_bar", false));
    }
}
