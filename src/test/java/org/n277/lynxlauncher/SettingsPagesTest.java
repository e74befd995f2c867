/*
 * Opens the settings from the home screen's long-press popup, then walks every row of the settings
 * list. For each clickable row it taps the row, records the page number from its view holder if a
 * fragment other than the list replaces it, and goes back. The recorded numbers must equal the
 * expected list in order, so adding, removing or reordering rows changes the assertion.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.SettingItemViewHolder;
import unnamed.SettingsFragment;
import unnamed.SettingsListFragment;

/**
 * The home screen's long-press menu opens the settings, and every page of the settings list opens
 * from its row and builds its entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPagesTest {
    @Test
    public void everyRowOfTheSettingsListOpensItsPage() {
        // Settings open from the home screen's long-press menu.
        StartRunner.preparePhone(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScreenLayout screens = home.findViewById(R.id.screen_layout);
        assertTrue(screens.homeScreen.performLongClick());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (View item : StartRunner.all(menu)) {
            // The menu item is matched by its visible text, as a user picks it.
            if (item instanceof TextView && home.getString(R.string.settings).contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        // The home only records the intent; the settings activity is built from that intent on the
        // next line.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().visible().get();
        SettingsListFragment list = (SettingsListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsListFragment.class.getName());
        int count = list.recyclerView.getAdapter().getItemCount();
        List<Integer> opened = new ArrayList<>();
        for (int position = 0; position < count; position++) {
            // The list fragment is looked up again each round, because after going back the
            // container may hold a different instance than before.
            list = (SettingsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_list);
            RecyclerView rows = list.recyclerView;
            // The row is scrolled into view first, since only bound rows have a view holder.
            rows.scrollToPosition(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            // Rows without a holder or not clickable open nothing and are skipped.
            if (holder == null || !holder.itemView.isClickable()) {
                continue;
            }
            // The page number is read before the click, from the holder that will open it.
            int page = ((SettingItemViewHolder) holder).selectionState;
            holder.itemView.performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.settings_list);
            // If the list is still shown, the row opened no page and is not recorded.
            if (!(shown instanceof SettingsListFragment)) {
                // A SettingsFragment must have built its items. Other fragment types pass as long
                // as they replaced the list.
                assertTrue("page " + page, !(shown instanceof SettingsFragment) || ((SettingsFragment) shown).items != null);
                opened.add(page);
                activity.getOnBackPressedDispatcher().onBackPressed();
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        }
        // Home, dock, all apps, favorites, search, desktop, appearance, badges, folders, gestures,
        // general, hidden apps, backup and about.
        assertEquals(Arrays.asList(1, 22, 2, 16, 4, 8, 7, 5, 6, 9, 17, 10, 14, 24), opened);
    }
}
