package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.SettingsStore;

/**
 * The dock page's hide settings: the dock hides with "show dock" off, and hides itself after the
 * hide timeout, coming back when the screen changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DockTest {
    @Test
    public void dockHidesAsTheDockPageSays() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Activity activity = controller.get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        View dock = activity.findViewById(R.id.dock_layout);
        assertEquals(View.VISIBLE, dock.getVisibility());

        // "Show dock" off: home shows no dock.
        SettingsStore.putBoolean("dock_hide", true, 17867063955456L);
        controller.pause().resume();
        StartRunner.settle();
        assertEquals(View.GONE, dock.getVisibility());

        // Shown again with a hide timeout of 10 s: the dock hides after it, not before.
        SettingsStore.putBoolean("dock_hide", false, 17867063955456L);
        SettingsStore.putInt("dock_auto_hide", 5, 17867063951360L);
        controller.pause().resume();
        StartRunner.settle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(0F, dock.getTranslationX(), 0.01F);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, dock.getVisibility());

        // To all apps and back: the dock slides back in.
        StartRunner.swipe(activity, -1);
        StartRunner.swipe(activity, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(0F, dock.getTranslationX(), 0.01F);

        // Without "show when switching" it stays hidden; with the timeout "never" it is back.
        SettingsStore.putBoolean("dock_show_switching", false, 17867063951360L);
        controller.pause().resume();
        StartRunner.settle();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        StartRunner.swipe(activity, -1);
        StartRunner.swipe(activity, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dock.getTranslationX() >= dock.getWidth());
        SettingsStore.putInt("dock_auto_hide", 0, 17867063951360L);
        controller.pause().resume();
        StartRunner.settle();
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(0F, dock.getTranslationX(), 0.01F);
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }
}
