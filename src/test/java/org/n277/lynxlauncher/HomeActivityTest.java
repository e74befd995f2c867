/*
 * Runs HomeActivity as the home app on a phone prepared by StartRunner with three installed apps.
 * One flow covers all apps, search, the web and store result rows, the calculator row, the search
 * bar settings and the voice button. App loading and search results arrive off the main thread, so
 * each check polls: sleep 50 ms, drain the main looper, rebuild the list from the adapter. It
 * stops after at most 200 rounds, about 10 s, then asserts with the list as message. Setting
 * changes are written between pause and resume because the search bar is read only after resume.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import unnamed.SettingsStore;
import unnamed.VoiceSearchDialog;

/**
 * Starts the launcher as the phone's home app: the installed apps show in all apps and in search,
 * the web and store rows open their searches, the calculator row shows its result, and the search
 * bar follows its hint and voice settings; its microphone button starts the voice search.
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
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        HomeActivity activity = controller.get();
        CoordinateLayout coordinator = activity.findViewById(R.id.coordinator_layout);
        AllAppsView apps = coordinator.screenLayout.appsScreen;

        // The apps load in the background; their labels reach the screen through the main thread.
        List<String> labels = new ArrayList<>();
        // The condition is tested before each round, so the loop stops as soon as both labels
        // appear. Clearing labels each round keeps it to the adapter's current rows.
        for (int i = 0; i < 200 && !(labels.contains("Mail") && labels.contains("Maps")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            labels.clear();
            for (Object row : apps.adapter.getEntries()) {
                SectionedEntry entry = (SectionedEntry) row;
                // Rows whose entry is null carry no app and are skipped.
                if (entry.entry != null) {
                    labels.add(entry.entry.getLabel());
                }
            }
        }
        assertTrue(labels.toString(), labels.contains("Mail") && labels.contains("Maps"));

        // A query typed into the search bar reaches the search manager, which lists the matching apps.
        SearchView searchView = activity.findViewById(R.id.searchView);
        // openSearch must report true before the text field is typed into.
        assertTrue(searchView.openSearch());
        EditText searchBar = activity.findViewById(R.id.search_edit_text);
        searchBar.setText("ma");
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 200 && !(found.contains("Mail") && found.contains("Maps")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            found.clear();
            // Only results whose data is an AppEntry are collected, so the web, store and other
            // rows in the same list are ignored.
            for (Object row : coordinator.getSearchScreen().adapter.entries) {
                Object data = ((SearchResultEntry) row).data;
                if (data instanceof AppEntry) {
                    found.add(((AppEntry) data).getLabel());
                }
            }
        }
        // "ma" occurs in Mail and Maps but not in Notes, so Notes must stay out of the results.
        assertTrue(found.toString(), found.contains("Mail") && found.contains("Maps") && !found.contains("Notes"));

        // The web search row opens the search engine with the query, the store row (with its
        // label) the store's search.
        RecyclerView results = coordinator.getSearchScreen().recyclerView;
        CharSequence storeLabel = null;
        // Only rows attached to the RecyclerView are visited; getChildAdapterPosition maps each
        // one back to its entry in the adapter's list.
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            SearchResultEntry entry = (SearchResultEntry) coordinator.getSearchScreen().adapter.entries
                    .get(results.getChildAdapterPosition(row));
            // Every row of this type whose query holds q=ma is clicked. That covers the store
            // row's market: query as well as the web row, which is why both URLs are expected
            // below.
            if (entry.type == 7 && entry.query.contains("q=ma")) {
                row.performClick();
            }
            // The store row is read as a TextView itself, and its text must equal the play store
            // string resource.
            if (entry.query.startsWith("market:")) {
                storeLabel = ((TextView) row).getText();
            }
        }
        assertEquals(context.getString(R.string.search_play_store), String.valueOf(storeLabel));
        List<String> opened = new ArrayList<>();
        // Drains all started intents: each must be ACTION_VIEW, and their data strings are kept
        // for the check that follows.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            opened.add(next.getDataString());
        }
        assertTrue(opened.toString(), opened.contains("https://www.google.com/search?q=ma")
                && opened.contains("market://search?q=ma"));

        // The calculator row shows its result in bold.
        searchBar.setText("7*6");
        Spanned sum = null;
        // Polls until an attached row's text is a Spanned that starts with the expression. A pass
        // with no match keeps the value found earlier.
        for (int i = 0; i < 200 && sum == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (int row = 0; row < results.getChildCount(); row++) {
                View view = results.getChildAt(row);
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                sum = text instanceof Spanned && text.toString().startsWith("7*6") ? (Spanned) text : sum;
            }
        }
        assertEquals("7*6 = 42", String.valueOf(sum));
        // The first StyleSpan must cover just the result: in "7*6 = 42" it spans characters 6 to
        // 8, which is "42".
        StyleSpan bold = sum.getSpans(0, sum.length(), StyleSpan.class)[0];
        assertEquals("42", sum.subSequence(sum.getSpanStart(bold), sum.getSpanEnd(bold)).toString());

        // The search bar shows the default hint and the voice button; a new hint and voice
        // search off, set in the settings, show once the launcher is back.
        searchBar.setText("");
        // With the query cleared, the bar shows its hint again, and the search action button is
        // the voice button.
        View voice = activity.findViewById(R.id.search_action_button);
        assertEquals(context.getString(R.string.search_default), String.valueOf(searchBar.getHint()));
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The settings change while the activity is paused, and resume is where it applies them,
        // so hint and visibility are read only after resume.
        controller.pause();
        SettingsStore.putString("search_hint", "Find it", 16777216L);
        SettingsStore.putBoolean("search_voice", false, 524288L);
        controller.resume();
        assertEquals("Find it", String.valueOf(searchBar.getHint()));
        assertEquals(View.GONE, voice.getVisibility());
        // Voice is switched back on so the button is visible again for the clicks below.
        controller.pause();
        SettingsStore.putBoolean("search_voice", true, 524288L);
        controller.resume();
        assertEquals(View.VISIBLE, voice.getVisibility());

        // The microphone button starts the voice search: the microphone permission is asked for
        // first; once given, the voice search listens.
        voice.performClick();
        // The first click, without the microphone permission, must ask for RECORD_AUDIO with
        // request code 125.
        assertEquals(125, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission on the application lets the second click get past the permission
        // check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.performClick();
        StartRunner.settle();
        // The voice dialog fragment is found by its class name used as tag, and it must be added.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(VoiceSearchDialog.class.getName()).isAdded());
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }
}
