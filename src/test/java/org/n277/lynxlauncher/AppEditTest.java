/*
 * Drives the home activity under Robolectric through renaming an app, then checks every place the
 * new label must appear. The test installs Maps, clears the welcome steps, refreshes the dock and
 * keeps its first entry. It then long-presses that app in all apps, picks Edit, types a label and
 * applies it. Finally it rebuilds the app list from a fresh database handle and checks that the
 * label survives on a newly built entry. The helpers longPress, click and texts all walk the view
 * tree through StartRunner.all and match by exact text content.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AppComponents;
import unnamed.AppEditDialogFragment;
import unnamed.AppEntry;

/**
 * Edit in an app's menu gives the app another label: all apps shows it, the dock keeps the app,
 * and the label stays when the launcher loads its apps again from the database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppEditTest {
    @Test
    public void editedLabelIsKept() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        // setup().visible() runs create, start and resume and attaches the window, so findViewById
        // and getLocationInWindow return real values.
        Activity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        settle();
        // finishWelcomeStep reports true while it handled a step; settling after each one lets the
        // next step's views appear before the next call.
        while (StartRunner.finishWelcomeStep(activity)) {
            settle();
        }
        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        // The dock loads its apps (the default SMS app) again, from the apps the launcher loaded
        // after the welcome.
        AppComponents.getOrCreate(context).scheduleDockUpdate(context, false);
        settle();
        Dock dock = activity.findViewById(R.id.dock);
        // The entry object is kept so the later contains check can show the dock still holds the
        // same entry after the edit, rather than dropping the app.
        AppEntry messages = (AppEntry) dock.getData().get(0);
        // Brings all apps into view; longPress searches screens.appsScreen for the entry.
        StartRunner.swipe(activity, -1);

        // Messages (also in the dock) gets the label "Texts".
        click(longPress(screens, "Messages"), activity.getString(R.string.action_edit));
        // The dialog fragment is looked up by the tag equal to its class name; if Edit opened
        // nothing, findFragmentByTag gives null and this line throws.
        Dialog dialog = ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(AppEditDialogFragment.class.getName())).getDialog();
        ((EditText) dialog.findViewById(R.id.text_app_label)).setText("Texts");
        // Nothing changes until apply is clicked; settle lets the change reach the list and the
        // dock before the checks.
        dialog.findViewById(R.id.button_apply).performClick();
        settle();
        assertTrue(texts(screens.appsScreen).contains("Texts"));
        // texts only collects shown views, so this proves no visible view in all apps still reads
        // the old label.
        assertFalse(texts(screens.appsScreen).contains("Messages"));
        assertTrue(dock.getData().contains(messages));
        // The dock's first child view is checked as well as the entry, so a label changed in the
        // model but not redrawn fails here.
        assertEquals("Texts", ((EntryView) dock.getChildAt(0)).getText().toString());
        assertEquals("Texts", messages.getLabel());

        // The launcher loads its apps again from the database: the label stays.
        Pair<?, ?> database = AppComponents.createDatabase(context);
        AppComponents.getOrCreate(context).getAppList().loadApps(context, (SQLiteDatabase) database.second);
        ((SQLiteOpenHelper) database.first).close();
        settle();
        AppEntry loaded = AppComponents.getOrCreate(context).getAppList().findApp(
                new ComponentName("com.example.messages", "com.example.messages.MainActivity"), Process.myUserHandle());
        // A different object proves loadApps built a new entry, so its label came from the stored
        // data and not from the edited entry in memory.
        assertTrue(loaded != messages);
        assertEquals("Texts", loaded.getLabel());
        assertTrue(texts(screens.appsScreen).contains("Texts"));
        assertTrue(texts(screens.appsScreen).contains("Maps"));
        // StartRunner.errors collects failures seen during the run; passing it as the message
        // prints them if the list is not empty.
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /** Settles, giving the launcher's background threads the time to take up their work. */
    private static void settle() throws InterruptedException {
        // Three rounds of a 30 ms sleep plus settle, about 90 ms in all: work that a background
        // thread posts after one round is taken up in the next.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(30);
            StartRunner.settle();
        }
    }

    private static View longPress(ScreenLayout screens, String label) {
        for (View view : StartRunner.all(screens.appsScreen)) {
            if (view instanceof EntryView && label.contentEquals(((EntryView) view).getText())) {
                // The finger goes down on the app, holds (the long click) and leaves it: then the
                // menu takes touches.
                View main = screens.getRootView().findViewById(R.id.main_layout);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // The down event lands 5 px inside the entry's top-left corner in window
                // coordinates and goes through main_layout, so the launcher sees a finger down
                // before the long click.
                main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
                assertTrue(view.performLongClick());
                StartRunner.settle();
                // The popup is read before the cancel, while the long click's menu is the latest
                // popup window.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, at[0] + 5, at[1] + 5, 0));
                return popup.getContentView();
            }
        }
        // Reached only when no EntryView in all apps has exactly this label.
        throw new AssertionError(label + " is not in all apps");
    }

    private static void click(View root, String text) {
        for (View view : StartRunner.all(root)) {
            // The row, the text view's parent, takes the click; every matching text is clicked,
            // not only the first.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                ((View) view.getParent()).performClick();
            }
        }
        // Settles once after all clicks, so whatever a click opens exists on return.
        StartRunner.settle();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : StartRunner.all(root)) {
            // isShown is false inside hidden parents, so text from other screens or collapsed
            // views is left out.
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
