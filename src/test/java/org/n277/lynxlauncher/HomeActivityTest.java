package org.n277.lynxlauncher;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.views.CoordinateLayout;

import unnamed.AllAppsView;
import unnamed.SectionedEntry;

/** Starts the launcher as the phone's home app and finds the installed apps in the all-apps screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    @Test
    public void startsAsHomeAndListsInstalledAppsInAllApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.mail", "Mail");
        StartRunner.install(context, "com.example.maps", "Maps");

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
    }
}
