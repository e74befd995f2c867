package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AppEntry;

/**
 * After the welcome: the dock holds the phone's default apps, a swipe reaches each screen, a tap
 * on an app starts it, and the next start goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreensTest {
    @Test
    public void welcomeLeadsHomeWhereTheDockShowsAndSwipesReachEveryScreen() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, home);
        Activity activity = first.setup().visible().get();
        StartRunner.settle();
        int pages = 0;
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
            pages++;
        }
        assertTrue(pages > 0);

        // A fresh dock gets the default SMS app, beside the all-apps entry, on the right edge.
        Dock dock = activity.findViewById(R.id.dock);
        assertEquals("Messages", ((AppEntry) dock.getData().get(0)).getLabel());
        assertEquals(dock.getData().size(), dock.getChildCount());
        assertTrue(dock.getHeight() > 0 && dock.getWidth() > 0);

        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        StartRunner.swipe(activity, -1);
        assertSame(screens.appsScreen, screens.currentScreen);
        // Its dot is the third: favorites, home, all apps, desktop.
        assertEquals(2, ((CoordinateLayout) activity.findViewById(R.id.coordinator_layout)).pageIndicator.selectedPage);
        // A tap on an app starts it.
        for (View view : StartRunner.all(screens.appsScreen)) {
            if (view instanceof EntryView && "Messages".contentEquals(((EntryView) view).getText())) {
                view.performClick();
            }
        }
        StartRunner.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.messages", started.getComponent().getPackageName());
        StartRunner.swipe(activity, -1);
        assertSame(screens.desktopsPager, screens.currentScreen);
        StartRunner.swipe(activity, 1);
        StartRunner.swipe(activity, 1);
        assertSame(screens.homeScreen, screens.currentScreen);
        StartRunner.swipe(activity, 1);
        assertSame(screens.favoritesScreen, screens.currentScreen);
        StartRunner.swipe(activity, -1);
        assertSame(screens.homeScreen, screens.currentScreen);

        // Once through the welcome, the next HOME start goes straight home.
        first.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(HomeActivity.class, home).setup().visible().get();
        StartRunner.settle();
        assertFalse(StartRunner.finishWelcomeStep(again));
        screens = again.findViewById(R.id.screen_layout);
        assertSame(screens.homeScreen, screens.currentScreen);
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }
}
