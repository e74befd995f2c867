/*
 * Tests the search at two levels. The first test fills the shared app filter with three apps, then
 * collects the labels the search manager reports to its listener until it signals the end. The
 * second test drives a full home activity through StartRunner: it types queries, taps result rows,
 * leaves and reopens the search, and relaunches the home. Shortcut starts are counted through a
 * LauncherApps shadow whose static list records every started id, so the order and number of taps
 * decide what its assertions expect. The row helper polls the results and settles between scans,
 * because results appear only after background work.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.n277.lynxlauncher.views.CoordinateLayout;

import unnamed.AppComponents;
import unnamed.AppEntry;
import unnamed.CacheKey;
import unnamed.ContactEntry;
import unnamed.SearchOrderHolder;
import unnamed.ShortcutEntry;
import unnamed.WebItem;

/**
 * A query typed into the search finds the matching apps of the launcher's app list through the
 * search manager (SearchOrderHolder); an app and a shortcut opened from the results are kept in
 * its history and open again from there; back home, one tap on the bar opens a new search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {

    @Test
    public void queryFindsMatchingApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserHandle user = Process.myUserHandle();
        ArrayMap<CacheKey, LinkedList<AppEntry>> apps = new ArrayMap<>();
        // All three labels start with "C", but only "Calculator" and "Camera" start with "Ca", so
        // the query below should match two of the three.
        for (String label : new String[] {"Calculator", "Camera", "Clock"}) {
            // The package is derived from the label. For example, "Camera" gives
            // org.example.camera with activity org.example.camera.Main, and the same package keys
            // the cache entry.
            String packageName = "org.example." + label.toLowerCase();
            LinkedList<AppEntry> entries = new LinkedList<>();
            entries.add(new AppEntry(label, context, new ComponentName(packageName, packageName + ".Main"), null, user));
            apps.put(new CacheKey(packageName, user), entries);
        }
        // The filter is filled before any search runs, so the search manager has a list to match
        // against. It is reached through AppComponents.getOrCreate, the same holder the search
        // uses.
        AppComponents.getOrCreate(context).appFilter.initialize(context, apps);

        // The list is synchronized and the end is awaited on a latch, so the check does not depend
        // on which thread calls the listener.
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch finished = new CountDownLatch(1);
        // Only app results and the end signal matter here; the other callbacks are deliberately
        // empty.
        SearchOrderHolder.Listener listener = new SearchOrderHolder.Listener() {
            @Override
            public void onSuggestionFound(String key, String suggestion, boolean first) {
            }

            @Override
            public void onAppsFound(String key, List<AppEntry> result, boolean first) {
                for (AppEntry app : result) {
                    found.add(app.getLabel());
                }
            }

            @Override
            public void onContactsFound(String key, List<ContactEntry> contacts, boolean first) {
            }

            @Override
            public void onWebEntriesFound(String key, List<WebItem> entries, boolean first) {
            }

            @Override
            public void onShortcutsFound(String key, List<ShortcutEntry> shortcutItems, boolean first) {
            }

            @Override
            public void onResultGroupsFound(String key, SearchOrderHolder.ResultGroup web,
                    SearchOrderHolder.ResultGroup store, SearchOrderHolder.ResultGroup site, boolean first) {
            }

            @Override
            public void onSearchFinished(String key, boolean nothingFound) {
                // Releases the await below. If no finish arrives within ten seconds, the await
                // returns false and the test fails instead of hanging.
                finished.countDown();
            }
        };

        SearchOrderHolder searchManager = new SearchOrderHolder(context, listener);
        searchManager.search("Ca", context);

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // List equality compares element by element. It checks that Calculator comes before
        // Camera, that Clock is absent, and that no app is reported twice across several
        // onAppsFound calls.
        assertEquals(List.of("Calculator", "Camera"), found);
    }

    /** The phone's part of LauncherApps.startShortcut: the system starts the shortcut. */
    @Implements(LauncherApps.class)
    public static class ShortcutStarter extends ShadowLauncherApps {
        /**
         * Static and never cleared in the shown code, so it holds every shortcut start since the
         * class was loaded: one id after the first tap, two after the second.
         */
        static final List<String> started = new ArrayList<>();

        @Implementation
        @Override
        protected void startShortcut(String packageName, String id, Rect bounds, Bundle options, UserHandle user) {
            // Only the id is recorded and no activity starts; the package, bounds, options and
            // user are ignored.
            started.add(id);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShortcutStarter.class)
    public void appOpenedFromSearchShowsUnderRecentAndOpensAgain() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        StartRunner.install(context, "com.example.notes", "Notes");
        // As the phone's home the launcher reads the apps' shortcuts; Maps has one.
        ShadowLauncherApps launcherApps = shadowOf(context.getSystemService(LauncherApps.class));
        launcherApps.setHasShortcutHostPermission(true);
        // The shortcut names Maps' main activity as StartRunner.install registers it, which ties
        // the "Map route" result to the Maps app.
        launcherApps.addDynamicShortcut(new ShortcutInfo.Builder(context, "route").setShortLabel("Map route")
                .setActivity(new ComponentName("com.example.maps", "com.example.maps.MainActivity"))
                .setIntent(new Intent(Intent.ACTION_VIEW)).build());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        HomeActivity activity = home.setup().visible().get();
        StartRunner.settle();
        // Each call taps the current welcome page's button and returns false once the welcome
        // pager is gone, so the home is reached before searching.
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }

        // Maps is searched (after a query of the same length) and opened from the results; the
        // search is left by its stop button and opened again.
        EditText searchBar = activity.findViewById(R.id.search_edit_text);
        searchBar.performClick();
        // Settling after each query lets the first search run to its end before the second query
        // replaces it.
        searchBar.setText("not");
        StartRunner.settle();
        searchBar.setText("map");
        StartRunner.settle();
        // The same results list is used after the search is closed and reopened below, so rows
        // from history and from a query are looked up in one place.
        RecyclerView results = ((CoordinateLayout) activity.findViewById(R.id.coordinator_layout)).getSearchScreen().recyclerView;
        row(results, "Maps").performClick();
        // getNextStartedActivity takes the next recorded start off the queue, so the later check
        // at the Recent row sees only the start made there.
        assertEquals("com.example.maps", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        row(results, "Map route").performClick();
        assertEquals(List.of("route"), ShortcutStarter.started);
        // The stop button leaves the search. The click on the bar after it must reopen the search
        // so that history is shown.
        activity.findViewById(R.id.search_back_button).performClick();
        StartRunner.settle();
        searchBar.performClick();
        StartRunner.settle();

        // Under "Recent" Maps shows in the app row (its icon and name) and opens from there.
        View recent = row(results, "Maps");
        // A drawable in the icon view shows the history row is a full app row, not only a text.
        assertNotNull(((ImageView) recent.findViewById(R.id.icon)).getDrawable());
        recent.performClick();
        assertEquals("com.example.maps", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        row(results, "Map route").performClick();
        // The second tap on the same shortcut appends a second "route" to the static list.
        assertEquals(List.of("route", "route"), ShortcutStarter.started);

        // Maps opened from a search, the phone back home: one tap on the bar opens the search
        // with an empty query; so it does after system back left the search.
        CoordinateLayout coordinator = activity.findViewById(R.id.coordinator_layout);
        // No settle follows the text change; row polls and settles until the Maps row appears.
        searchBar.setText("map");
        row(results, "Maps").performClick();
        // The lifecycle steps run in the order a home activity goes through when another app
        // covers it and the user returns.
        home.pause().stop().restart().start().resume();
        StartRunner.settle();
        searchBar.performClick();
        StartRunner.settle();
        assertTrue(coordinator.isSearchOpen());
        // The reopened search starts empty rather than with the "map" typed before leaving.
        assertEquals("", searchBar.getText().toString());
        // System back closes the search. The next single tap must open it again, as the tap after
        // a relaunch did.
        activity.onBackPressed();
        StartRunner.settle();
        searchBar.performClick();
        StartRunner.settle();
        assertTrue(coordinator.isSearchOpen());
        // Holds whatever background threads threw through StartRunner's handler; its text becomes
        // the failure message.
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /** The row of the search screen that shows the label, once the search has found it. */
    private static View row(RecyclerView results, String label) {
        // At most 50 scans, each followed by a settle, before the label is declared missing.
        for (int i = 0; i < 50; i++) {
            for (View view : StartRunner.all(results)) {
                // contentEquals compares the label with the view's CharSequence, so a styled text
                // with the same characters matches too.
                if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
                    // The parent of the matching text is the row itself, which takes the click and
                    // holds the icon view.
                    return (View) view.getParent();
                }
            }
            StartRunner.settle();
        }
        throw new AssertionError("no " + label + " row");
    }
}
