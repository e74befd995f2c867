package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import androidx.collection.ArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppComponents;
import unnamed.AppEntry;
import unnamed.CacheKey;
import unnamed.ContactEntry;
import unnamed.SearchOrderHolder;
import unnamed.ShortcutEntry;
import unnamed.WebItem;

/**
 * A query typed into the search finds the matching apps of the launcher's app list through the
 * search manager (SearchOrderHolder).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {

    @Test
    public void queryFindsMatchingApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserHandle user = Process.myUserHandle();
        ArrayMap<CacheKey, LinkedList<AppEntry>> apps = new ArrayMap<>();
        for (String label : new String[] {"Calculator", "Camera", "Clock"}) {
            String packageName = "org.example." + label.toLowerCase();
            LinkedList<AppEntry> entries = new LinkedList<>();
            entries.add(new AppEntry(label, context, new ComponentName(packageName, packageName + ".Main"), null, user));
            apps.put(new CacheKey(packageName, user), entries);
        }
        AppComponents.getOrCreate(context).appFilter.initialize(context, apps);

        List<String> found = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch finished = new CountDownLatch(1);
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
                finished.countDown();
            }
        };

        SearchOrderHolder searchManager = new SearchOrderHolder(context, listener);
        searchManager.search("Ca", context);

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("Calculator", "Camera"), found);
    }
}
