/*
 * Builds a home activity, finishes the welcome steps and opens screen 7 through the
 * CoordinateLayout. It then works the sheet with touch events that drag sends to the decor view.
 * The tile move is checked three ways: in the tiles' normalPosition, in the settings stored after
 * apply, and in the screens home's swipes reach. StartRunner.errors is checked last, so an error
 * logged at any step fails the test.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.DragItemInfo;
import unnamed.ScreenManageSheet;
import unnamed.ScreenPlacement;
import unnamed.SettingsStore;

/**
 * The screen manager (screen 7, which no menu, gesture or settings row opens): it is built
 * without error, a finger move on it does not start a home gesture, its subtitle is the sheet's
 * own text, and a tile moved and applied is stored and followed by home's swipes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenManagerTest {
    @Test
    public void tileMovedAndAppliedSetsHomeSwipes() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().visible().get();
        StartRunner.settle();
        // finishWelcomeStep returns true while a step was handled, so the loop settles after each
        // until none is left.
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        View root = activity.getWindow().getDecorView();
        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        // Screen 7 is shown directly, since no menu, gesture or settings row opens it.
        StartRunner.find(root, CoordinateLayout.class).showScreen(7, true);
        StartRunner.settle();
        ScreenManageSheet sheet = screens.managementScreen;
        assertSame(sheet, screens.currentScreen);

        // The subtitle is the sheet's own line below its header, not a tile's label.
        assertEquals(context.getString(R.string.screen_manage_one_finger), sheet.mModeView.getText().toString());
        // isInside walks the subtitle's parents, so this proves the text sits inside the bottom
        // sheet.
        assertTrue(isInside(sheet.mModeView, sheet.mBottomSheet));

        // A finger moved across the sheet starts no screen change.
        int[] at = new int[2];
        sheet.mBottomSheet.getLocationInWindow(at);
        // Starts 20 px inside the sheet's top-left corner and moves level to 20 px short of the
        // window's right edge without holding, so it is a plain swipe.
        drag(root, at[0] + 20, at[1] + 20, root.getWidth() - 20, at[1] + 20, false);
        assertSame(sheet, screens.currentScreen);

        // The favorites tile (left of home) held and dropped on the apps tile (right of home).
        DragItemInfo favorites = sheet.mLayoutView.screenForType(8);
        DragItemInfo apps = sheet.mLayoutView.screenForType(4);
        int[] from = center(favorites);
        int[] to = center(apps);
        // hold is true, so a long press has fired before the tile moves.
        drag(root, from[0], from[1], to[0], to[1], true);
        // The two swap sides: favorites go from -1 to 1 and apps from 1 to -1.
        assertEquals(1, favorites.normalPosition[0]);
        assertEquals(-1, apps.normalPosition[0]);
        sheet.mApplyButton.performClick();
        StartRunner.settle();
        assertSame(screens.homeScreen, screens.currentScreen);
        // The stored ints are unpacked with unpackPosition(..., true), whose first value is the
        // same horizontal offset. A missing key reads as 0, which would fail both checks.
        assertEquals(1, ScreenPlacement.unpackPosition(SettingsStore.getInt("screen_position_favorites", 0), true)[0]);
        assertEquals(-1, ScreenPlacement.unpackPosition(SettingsStore.getInt("screen_position_apps", 0), true)[0]);

        // A swipe to the left now shows the favorites, one to the right all apps.
        StartRunner.swipe(activity, -1);
        // With favorites now at 1, the -1 swipe reaches them. From there one swipe back returns
        // home and the next reaches all apps at -1.
        assertSame(screens.favoritesScreen, screens.currentScreen);
        StartRunner.swipe(activity, 1);
        StartRunner.swipe(activity, 1);
        assertSame(screens.appsScreen, screens.currentScreen);
        // The message lists any collected errors, so a failure shows them.
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /** A finger's move from (x0, y0) to (x1, y1); held for a long press first if hold. */
    private static void drag(View root, float x0, float y0, float x1, float y1, boolean hold) {
        // All events of one gesture share this down time, as a single MotionEvent stream requires.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (hold) {
            // Idling twice the long press timeout lets the long press callback fire before any
            // move is sent.
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        }
        // Ten equal steps in float arithmetic, e.g. x from 100 to 300 passes 120, 140 … 300, so
        // the last move lands on the end point where UP follows.
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        StartRunner.settle();
    }

    /**
     * Window coordinates match the space of the decor view the events are sent to, so the centre
     * can be passed to drag directly.
     */
    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /**
     * The walk starts at the parent, so a view compared with itself gives false. It ends at the
     * root's null parent.
     */
    private static boolean isInside(View view, View group) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }
}
