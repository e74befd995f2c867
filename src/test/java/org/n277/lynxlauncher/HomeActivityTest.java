package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.screens.search.views.SearchView;
import org.n277.lynxlauncher.views.CoordinateLayout;

import unnamed.AllAppsView;
import unnamed.AppEntry;
import unnamed.SearchResultEntry;
import unnamed.SectionedEntry;

/**
 * Starts the launcher as the phone's home app: the installed apps show in all apps and in search,
 * and the web search row opens the search engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    @Test
    public void startsAsHomeAndShowsInstalledAppsInAllAppsAndSearch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.mail", "Mail");
        StartRunner.install(context, "com.example.maps", "Maps");
        StartRunner.install(context, "com.example.notes", "Notes");

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        CoordinateLayout coordinator = activity.findViewById(R.id.coordinator_layout);
        AllAppsView apps = coordinator.screenLayout.appsScreen;

        // The apps load in the background; their labels reach the screen through the main thread.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 200 && !(labels.contains("Mail") && labels.contains("Maps")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            labels.clear();
            for (Object row : apps.adapter.getEntries()) {
                SectionedEntry entry = (SectionedEntry) row;
                if (entry.entry != null) {
                    labels.add(entry.entry.getLabel());
                }
            }
        }
        assertTrue(labels.toString(), labels.contains("Mail") && labels.contains("Maps"));

        // A query typed into the search bar reaches the search manager, which lists the matching apps.
        SearchView searchView = activity.findViewById(R.id.searchView);
        assertTrue(searchView.openSearch());
        EditText searchBar = activity.findViewById(R.id.search_edit_text);
        searchBar.setText("ma");
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 200 && !(found.contains("Mail") && found.contains("Maps")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            found.clear();
            for (Object row : coordinator.getSearchScreen().adapter.entries) {
                Object data = ((SearchResultEntry) row).data;
                if (data instanceof AppEntry) {
                    found.add(((AppEntry) data).getLabel());
                }
            }
        }
        assertTrue(found.toString(), found.contains("Mail") && found.contains("Maps") && !found.contains("Notes"));

        // The web search row opens the search engine with the query.
        RecyclerView results = coordinator.getSearchScreen().recyclerView;
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            SearchResultEntry entry = (SearchResultEntry) coordinator.getSearchScreen().adapter.entries
                    .get(results.getChildAdapterPosition(row));
            if (entry.type == 7 && entry.query.contains("q=ma")) {
                row.performClick();
            }
        }
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().contains("q=ma"));
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }
}
