/*
 * Drives HomeActivity with real touch events on its decor view to check the gesture settings.
 * After the welcome steps are done, three gesture keys are written to SettingsStore, and a
 * pause/resume lets the activity take them up. A swipe, a double tap, two home intents and two
 * back presses then run in sequence. Each step is followed by StartRunner.settle so posted work
 * finishes before ScreenLayout's currentScreen is compared. All steps share one activity, so each
 * assertion depends on the screen the previous step left current.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.SettingsStore;

/**
 * Gestures set on the gestures page: a quick swipe starts its action once, a double tap moves to
 * the screen set for it, and the home button pressed on home runs its gesture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GesturesTest {
    @Test
    public void gesturesRunTheirActionOnce() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home)
                .setup().visible().windowFocusChanged(true);
        Activity activity = controller.get();
        StartRunner.settle();
        // Repeats until finishWelcomeStep reports false, settling after each step so the next page
        // is shown before it is driven.
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        ScreenLayout screens = activity.findViewById(R.id.screen_layout);

        // The gestures page's rows: swipe up opens the launcher settings, a double tap the app
        // list, the home button the favorites.
        SettingsStore.putInt("gesture_swipe_up", 15, 18014398509481984L);
        SettingsStore.putInt("gesture_double_tap", 1, 2305843009213693952L);
        SettingsStore.putInt("gesture_home", 2, 1152921504606846976L);
        // The gesture values are written while the activity runs; pausing and resuming lets it
        // pick them up before any touch is sent.
        controller.pause().resume();
        StartRunner.settle();

        // One quick swipe up starts the settings once.
        View root = activity.getWindow().getDecorView();
        // The swipe starts centred horizontally at 90% of the height, about x = 360 and y = 1152
        // px on this 360x640 dp xhdpi screen.
        float x = root.getWidth() / 2f, y = root.getHeight() * 0.9f;
        touch(root, MotionEvent.ACTION_DOWN, 0, x, y);
        // Eight moves, 10 ms apart, each a further tenth of the height up. Step 8 is at 0.9h -
        // 0.8h = 0.1h, so the finger covers 80% of the height in 80 ms before the up at 90 ms.
        for (int step = 1; step <= 8; step++) {
            touch(root, MotionEvent.ACTION_MOVE, step * 10, x, y - step * root.getHeight() / 10f);
        }
        touch(root, MotionEvent.ACTION_UP, 90, x, y - 0.8f * root.getHeight());
        StartRunner.settle();
        // Drains every started intent and counts only those whose component is SettingsActivity;
        // an intent without a component counts 0. A second settings start would make the count 2
        // and fail the assertion.
        int settings = 0;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            settings += SettingsActivity.class.getName().equals(next.getComponent() == null ? null
                    : next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, settings);
        // The swipe must start the settings without also moving between screens.
        assertSame(screens.homeScreen, screens.currentScreen);

        // A double tap on home shows all apps.
        for (int tap = 0; tap < 2; tap++) {
            // Two taps at the same point, each 50 ms long and 100 ms apart. Their times start at
            // 1000 ms, well after the swipe's last event at 90 ms.
            touch(root, MotionEvent.ACTION_DOWN, 1000 + tap * 100, x, y);
            touch(root, MotionEvent.ACTION_UP, 1050 + tap * 100, x, y);
        }
        StartRunner.settle();
        assertSame(screens.appsScreen, screens.currentScreen);

        // The home button goes home; pressed again on home, it shows the favorites.
        controller.newIntent(home);
        // The first home intent arrives while all apps shows, so it only returns home.
        StartRunner.settle();
        assertSame(screens.homeScreen, screens.currentScreen);
        // The second home intent arrives while home is already showing, so gesture_home runs and
        // shows the favorites.
        controller.newIntent(home);
        StartRunner.settle();
        assertSame(screens.favoritesScreen, screens.currentScreen);
        // Back goes home, and on home it runs no gesture.
        for (int back = 0; back < 2; back++) {
            // The first back leaves favorites for home. The second, pressed on home, must run no
            // gesture, so home stays current.
            activity.onBackPressed();
            StartRunner.settle();
        }
        assertSame(screens.homeScreen, screens.currentScreen);
        // Any errors StartRunner collected during the run fail the test, and their text becomes
        // the message.
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /** A finger's event, its time counted from the touch's start. */
    private static void touch(View root, int action, long time, float x, float y) {
        // Every event shares the down time 1000000 ms, and its event time is that plus time, so
        // the detectors see exactly the stated gaps; the last argument is the meta state.
        long start = 1000000L;
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, x, y, 0));
    }
}
