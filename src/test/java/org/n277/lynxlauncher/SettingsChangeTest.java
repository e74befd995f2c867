/*
 * Starts the home through the welcome, then writes three settings straight into the SettingsStore
 * with their change marks and checks the existing views after a pause and resume. Next it turns
 * dark mode on through the settings screens, and switches the theme to follow the system before a
 * night configuration change. Last it recreates the home. Views looked up before a resume are
 * checked after it, so the same view objects must reflect the change.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.BaseSettingEntry;
import unnamed.DarkModeOption;
import unnamed.FavoritesView;
import unnamed.SettingsFragment;
import unnamed.SettingsStore;
import unnamed.SwitchPreferenceChange;
import unnamed.ThemeManager;

/** Settings changed as the settings screens change them reach the home screen on the next resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsChangeTest {
    @Test
    public void changedSettingsShowAfterResume() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Activity activity = controller.get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }

        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        // The secondary text of the date-and-time view shows the date; its visibility measures the
        // clock setting.
        View date = screens.homeScreen.dateAndTime.findViewById(R.id.text_secondary);
        FavoritesView favorites = screens.favoritesScreen;
        assertEquals(View.VISIBLE, date.getVisibility());
        assertTrue(favorites.hasSearchBar());

        // The clock page's date switch and the search bar dialog's favorites box, with their marks.
        SettingsStore.putBoolean("clock_show_date", false, 274877906944L);
        SettingsStore.putBoolean("favorites_show_search", false, 201392128L);
        // The dock page's position list: the dock moves to the left edge.
        SettingsStore.putInt("dock_position", 0, 17867063955456L);
        // Nothing is checked until a pause and resume have run, the point at which the home is
        // expected to apply the store's changes.
        controller.pause().resume();
        StartRunner.settle();

        assertEquals(View.GONE, date.getVisibility());
        assertFalse(favorites.hasSearchBar());
        // With its search bar gone, favorites keeps no vertical padding: top plus bottom is 0.
        assertEquals(0, favorites.getPaddingTop() + favorites.getPaddingBottom());
        View dock = activity.findViewById(R.id.dock_layout);
        assertEquals(0, ((Dock) activity.findViewById(R.id.dock)).getPosition());
        // Dock position 0 places the dock layout at the left edge, x = 0.
        assertEquals(0, dock.getLeft());
        // Once the resume has applied the changes, no reload is pending.
        assertFalse(SettingsStore.isReloadRequired());

        // Settings > appearance: the dark mode switch; back home the apps' badges are drawn anew.
        controller.pause();
        SettingsActivity settings = StartRunner.openSettings(activity);
        // Page 7 is the appearance page, as SettingsPagesTest's expected order also shows.
        StartRunner.tapSettingsRow(settings, 7);
        for (BaseSettingEntry entry : ((SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_list)).items) {
            // The switch is found by its key among the page's entries and clicked on its row view,
            // as a user taps it.
            if ("dark_mode_screen".equals(entry.key)) {
                ((SwitchPreferenceChange) entry).rootView.performClick();
            }
        }
        // The click writes the store at once, before the settings are left.
        assertTrue(SettingsStore.getBoolean("dark_mode_screen", false));
        // Back leaves the settings, and the following resume brings the home back.
        settings.getOnBackPressedDispatcher().onBackPressed();
        controller.resume();
        StartRunner.settle();

        // Dark mode follows the system: night turned on reaches the home that shows, which turns dark.
        SettingsStore.putThemeMode("dark_mode_main", DarkModeOption.SYSTEM, 142429739289107L);
        ThemeManager.getInstance(activity).setDarkMode(activity, DarkModeOption.SYSTEM, 127);
        controller.pause().resume();
        StartRunner.settle();
        EditText searchBar = activity.findViewById(R.id.search_edit_text);
        // The text colour under the day configuration is the baseline for the night check.
        int light = searchBar.getCurrentTextColor();
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // Only uiMode differs. assertSame then checks that the activity handled the change itself
        // rather than being rebuilt.
        controller.configurationChange(night);
        StartRunner.settle();
        assertSame(activity, controller.get());
        assertNotEquals(light, searchBar.getCurrentTextColor());

        // Home created again in the same process sets up its search bar as the first one does.
        controller.recreate();
        StartRunner.settle();
        activity = controller.get();
        searchBar = activity.findViewById(R.id.search_edit_text);
        // The hint must be the default text and a tap must still open the search screen, as on the
        // first start.
        assertEquals(activity.getString(R.string.search_default), String.valueOf(searchBar.getHint()));
        searchBar.performClick();
        StartRunner.settle();
        assertTrue(((CoordinateLayout) activity.findViewById(R.id.coordinator_layout)).getSearchScreen().isShown());
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }
}
