/*
 * Tests the menu that a long press on an app in all apps opens: its actions, their icons, App
 * info, and hiding the app through Edit. AppDetailsShadow takes the place of
 * LauncherApps.startAppDetailsActivity and only records the component it is given, so the test can
 * check which app's details were asked for. The hidden state is checked three ways: in all apps,
 * in HiddenAppTable read through a separate database handle, and on the entry after loadApps runs
 * again. Settings > hidden apps then undoes the hide, and the home activity's controller is kept
 * so that home can be stopped during settings and restarted afterwards.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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
import java.util.List;

import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AppComponents;
import unnamed.AppEditDialogFragment;
import unnamed.AppUserKey;
import unnamed.HiddenAppTable;
import unnamed.IconKey;
import unnamed.ThemeManager;

/**
 * A long press on an app in all apps opens its menu: "App info" opens the system's details of the
 * app, and "Edit" leads to the app's dialog, whose hide button takes the app out of all apps and
 * stores it as hidden; Settings > hidden apps shows it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppMenuTest.AppDetailsShadow.class)
public class AppMenuTest {
    /** The phone's part of LauncherApps.startAppDetailsActivity: the system shows the app's details. */
    @Implements(LauncherApps.class)
    public static class AppDetailsShadow extends ShadowLauncherApps {
        /**
         * Static, so it is shared with the test method and keeps every component passed in; it is
         * never cleared, so get(0) is the first request of the test run.
         */
        static final List<ComponentName> details = new ArrayList<>();

        @Implementation
        @Override
        protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            // Only records the component; no activity is started, so the test keeps running in the
            // home activity.
            details.add(component);
        }
    }

    @Test
    public void appMenuShowsAppInfoAndHidesTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        // The controller is kept, not just the activity, because the test later pauses, stops and
        // restarts home around the settings visit.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Activity activity = home.get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        StartRunner.swipe(activity, -1);
        assertTrue(texts(screens.appsScreen).contains("Maps"));

        // App info: the system opens the details of the app.
        View popup = longPress(screens, "Maps");
        List<String> actions = texts(popup);
        // The action list is the failure message, so a missing action shows what the menu did
        // offer.
        assertTrue(actions.toString(), actions.contains(activity.getString(R.string.action_edit)));
        assertTrue(actions.toString(), actions.contains(activity.getString(R.string.action_info)));
        assertTrue(actions.toString(), actions.contains(activity.getString(R.string.action_uninstall)));
        // Each action shows the theme's icon of its kind.
        assertTrue(sameImage(icon(popup, activity.getString(R.string.action_info)),
                ThemeManager.getInstance(activity).getIcon(activity, IconKey.INFO)));
        assertTrue(sameImage(icon(popup, activity.getString(R.string.action_edit)),
                ThemeManager.getInstance(activity).getIcon(activity, IconKey.EDIT)));
        // Clicks the Info row; the shadow records the component, and the package is checked
        // against the long-pressed app.
        click(popup, activity.getString(R.string.action_info));
        assertEquals("com.example.maps", AppDetailsShadow.details.get(0).getPackageName());

        // Edit, then hide: the app leaves all apps and is stored as hidden.
        popup = longPress(screens, "Maps");
        click(popup, activity.getString(R.string.action_edit));
        DialogFragment edit = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(AppEditDialogFragment.class.getName());
        Dialog dialog = edit.getDialog();
        assertNotNull(dialog);
        // The dialog's label field starts filled with the app's current label.
        assertEquals("Maps", ((TextView) dialog.findViewById(R.id.text_app_label)).getText().toString());
        // Hide is pressed before apply; the checks below expect both the list and the stored table
        // to change once apply runs.
        dialog.findViewById(R.id.button_hide).performClick();
        dialog.findViewById(R.id.button_apply).performClick();
        StartRunner.settle();
        assertFalse(texts(screens.appsScreen).contains("Maps"));
        // Messages still shown proves the list was only cut down by Maps, not emptied.
        assertTrue(texts(screens.appsScreen).contains("Messages"));
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        // A separate database handle reads the stored hidden set; AppUserKey pairs the component
        // with the user, so the check is for this user's Maps.
        Pair<?, ?> database = AppComponents.createDatabase(context);
        assertTrue(HiddenAppTable.loadHidden(context.getSystemService(UserManager.class),
                (SQLiteDatabase) database.second).contains(new AppUserKey(maps, Process.myUserHandle())));
        ((SQLiteOpenHelper) database.first).close();
        // The launcher loads its apps again from the database: Maps stays hidden.
        AppComponents.runWithDatabase(context, db -> AppComponents.getOrCreate(context).getAppList().loadApps(context, db));
        StartRunner.settle();
        assertTrue(AppComponents.getOrCreate(context).getAppList().findApp(maps, Process.myUserHandle()).isHidden());
        assertFalse(texts(screens.appsScreen).contains("Maps"));

        // Settings > hidden apps: Maps is tapped to show it again; back home it is in all apps and
        // its row is gone.
        home.pause().stop();
        SettingsActivity settings = StartRunner.openSettings(activity);
        StartRunner.tapSettingsRow(settings, 10);
        StartRunner.settle();
        // The hidden apps page is the fragment in settings_list; each row whose text reads Maps is
        // clicked through its parent view.
        View page = settings.getSupportFragmentManager().findFragmentById(R.id.settings_list).getView();
        for (View view : StartRunner.all(page)) {
            if (view instanceof TextView && "Maps".contentEquals(((TextView) view).getText())) {
                ((View) view.getParent()).performClick();
            }
        }
        // Back closes settings; home then goes through restart, start and resume, and the swipe
        // brings all apps back into view.
        settings.getOnBackPressedDispatcher().onBackPressed();
        StartRunner.settle();
        home.restart().start().resume();
        StartRunner.settle();
        StartRunner.swipe(activity, -1);
        assertTrue(texts(screens.appsScreen).contains("Maps"));
        database = AppComponents.createDatabase(context);
        // After the row is tapped the stored hidden set is empty again, not just missing Maps.
        assertTrue(HiddenAppTable.loadHidden(context.getSystemService(UserManager.class),
                (SQLiteDatabase) database.second).isEmpty());
        ((SQLiteOpenHelper) database.first).close();
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    private static View longPress(ScreenLayout screens, String label) {
        for (View view : StartRunner.all(screens.appsScreen)) {
            if (view instanceof EntryView && label.contentEquals(((EntryView) view).getText())) {
                // The finger goes down on the app, holds (the long click) and leaves it: then the menu
                // takes touches.
                View main = screens.getRootView().findViewById(R.id.main_layout);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
                assertTrue(view.performLongClick());
                StartRunner.settle();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // While the finger is still down the menu shows but takes no touches; after the
                // cancel below it must take them.
                assertTrue(popup.isShowing());
                assertFalse(popup.isTouchable());
                main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, at[0] + 5, at[1] + 5, 0));
                assertTrue(popup.isTouchable());
                return popup.getContentView();
            }
        }
        throw new AssertionError(label + " is not in all apps");
    }

    private static void click(View root, String text) {
        for (View view : StartRunner.all(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                ((View) view.getParent()).performClick();
            }
        }
        StartRunner.settle();
    }

    /**
     * Finds the row whose text is the action and returns the drawable of app_popup_item_image in
     * that row; gives null when no row shows the action.
     */
    private static Drawable icon(View popup, String action) {
        for (View view : StartRunner.all(popup)) {
            if (view instanceof TextView && action.contentEquals(((TextView) view).getText())) {
                return ((ImageView) ((View) view.getParent()).findViewById(R.id.app_popup_item_image)).getDrawable();
            }
        }
        return null;
    }

    private static boolean sameImage(Drawable shown, Drawable expected) {
        // Bitmap.sameAs compares size, config and every pixel, so the two drawables match only if
        // they draw identically at 24x24.
        return bitmap(shown).sameAs(bitmap(expected));
    }

    private static Bitmap bitmap(Drawable drawable) {
        // Each drawable is drawn into a new 24x24 ARGB_8888 bitmap; setBounds changes the
        // drawable's own bounds to 0,0,24,24 as it does so.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Collects the text of every shown TextView under root, in tree order.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : StartRunner.all(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
