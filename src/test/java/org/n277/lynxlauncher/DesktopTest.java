/*
 * Checks drag and drop from all apps onto the desktop: one app lands and is stored, a second
 * dropped on it makes a folder, and a third joins the folder. The gesture is built in two parts: a
 * long press and a finger move through main_layout start the drag, then drag events are sent to
 * the window's root through reflection. Each step is checked both on screen and by counting rows
 * in the Desktop and Folders tables. The test also checks that a cancelled drag, or long presses
 * let go without a drag, change nothing. Finally, with lock changes on, it checks that Remove on
 * the folder only shows a message, both before and after a reload.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AppComponents;
import unnamed.DesktopLayout;
import unnamed.FolderEntry;
import unnamed.SettingsStore;

/**
 * Apps dragged from all apps over the screen switch land on the desktop and are stored; one
 * dropped on another makes a folder, whose icon shows its apps at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTest {
    @Test
    public void appsDraggedFromAllAppsLandOnTheDesktop() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        StartRunner.install(context, "com.example.notes", "Notes");
        StartRunner.install(context, "com.example.clock", "Clock");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Activity activity = home.get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        // Folder icons show their apps in a grid ("folder icon preview" of the folder settings).
        SettingsStore.putInt("folder_icon_preview", 1, 64L);
        home.pause().resume();
        StartRunner.settle();
        ScreenLayout screens = activity.findViewById(R.id.screen_layout);

        // Maps is dragged from all apps over the switch, which shows the desktop, and dropped on it.
        StartRunner.swipe(activity, -1);
        startDrag(activity, entry(screens, "Maps"));
        // Hovering over the switch area and then moving the main looper's clock 600 ms forward
        // lets the delayed switch to the desktop run before the check.
        dragOver(activity, activity.findViewById(R.id.switch_screen_area), 0.5f, 0.5f);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        StartRunner.settle();
        assertSame(screens.desktopsPager, screens.currentScreen);
        // Drops at 30% of the pager's width and height; a location event comes first, so the drop
        // arrives at the hovered spot.
        dragOver(activity, screens.desktopsPager, 0.3f, 0.3f);
        drop(activity, screens.desktopsPager, 0.3f, 0.3f);
        // The LIKE pattern matches rows whose Data starts with A:com.example.maps, so exactly one
        // Maps tile was stored.
        assertEquals(1, count(context, "Desktop", "Data LIKE 'A:com.example.maps%'"));
        View maps = entry(screens.desktopsPager, "Maps");

        // Notes, held over the middle of Maps' tile and dropped there, makes a folder of the two.
        StartRunner.swipe(activity, 1);
        assertSame(screens.appsScreen, screens.currentScreen);
        // Maps must still be shown in all apps; dragging it to the desktop does not remove it
        // there.
        entry(screens.appsScreen, "Maps");
        startDrag(activity, entry(screens, "Notes"));
        dragOver(activity, activity.findViewById(R.id.switch_screen_area), 0.5f, 0.5f);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        StartRunner.settle();
        // Hovering over the middle of Maps' tile before the drop is what makes the drop a folder
        // rather than a new tile.
        dragOver(activity, maps, 0.5f, 0.5f);
        StartRunner.settle();
        drop(activity, maps, 0.5f, 0.5f);
        assertEquals(1, count(context, "Folders", null));
        // One folder row and still one Desktop row: the folder replaces the Maps tile instead of
        // being added next to it.
        assertEquals(1, count(context, "Desktop", null));
        DesktopLayout page = (DesktopLayout) screens.desktopsPager.getChildAt(0);
        // The tile's view carries its entry id under tag_launcher_entry, and the page's model
        // gives back the folder from that id.
        FolderEntry folder = (FolderEntry) page.model.getEntry((Long) page.getChildAt(0).getTag(R.id.tag_launcher_entry));
        assertEquals(2, folder.items.size());
        String label = folder.getLabel();
        // Its icon shows both apps at once.
        assertEquals("[true, true]", FoldersTest.shownSlots(activity, page.getChildAt(0), folder.iconDrawable).toString());

        // A drag of Clock from all apps that ends without a drop leaves Clock shown there.
        StartRunner.swipe(activity, 1);
        View clock = entry(screens.appsScreen, "Clock");
        startDrag(activity, clock);
        // The dragged entry is made invisible in all apps; DRAG_ENDED with result false ends the
        // drag without a drop, after which Clock must be shown again.
        assertEquals(View.INVISIBLE, clock.getVisibility());
        send(activity, DragEvent.ACTION_DRAG_ENDED, 0, 0, false);
        StartRunner.settle();
        assertTrue(clock.isShown());

        // Clock dropped on the folder: its icon shows all three apps at once.
        startDrag(activity, clock);
        dragOver(activity, activity.findViewById(R.id.switch_screen_area), 0.5f, 0.5f);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        StartRunner.settle();
        dragOver(activity, page.getChildAt(0), 0.5f, 0.5f);
        StartRunner.settle();
        // The folder view is the page's first child, the same view the earlier folder checks used.
        drop(activity, page.getChildAt(0), 0.5f, 0.5f);
        assertEquals(3, folder.items.size());
        assertEquals("[true, true, true]", FoldersTest.shownSlots(activity, page.getChildAt(0), folder.iconDrawable).toString());

        // Long presses on the folder and on a dock button, each let go without a drag and its menu
        // dismissed: Clock then dragged onto an empty cell of the page lands there, and the folder
        // and the dock's buttons stay.
        assertSame(screens.desktopsPager, screens.currentScreen);
        ViewGroup dock = activity.findViewById(R.id.dock);
        int buttons = dock.getChildCount();
        pressAndLetGo(activity, entry(screens.desktopsPager, label));
        pressAndLetGo(activity, dock.getChildAt(0));
        StartRunner.swipe(activity, 1);
        startDrag(activity, entry(screens.appsScreen, "Clock"));
        dragOver(activity, activity.findViewById(R.id.switch_screen_area), 0.5f, 0.5f);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        StartRunner.settle();
        // 80% across and down the pager is an empty cell, so Clock becomes a second Desktop row
        // instead of joining the folder.
        dragOver(activity, screens.desktopsPager, 0.8f, 0.8f);
        drop(activity, screens.desktopsPager, 0.8f, 0.8f);
        assertEquals(2, count(context, "Desktop", null));
        assertTrue(entry(screens.desktopsPager, label).isShown());
        assertTrue(entry(screens.desktopsPager, "Clock").isShown());
        // An unchanged child count shows the long press on the dock did not remove or move a
        // button.
        assertEquals(buttons, dock.getChildCount());

        // "Lock changes" of the desktop settings turned on: back home, the folder can't be removed;
        // after the launcher loads its data again, the desktop shows it and still keeps it.
        SettingsStore.putBoolean("desktop_lock_screen", true, 70368744177664L);
        home.pause().resume();
        StartRunner.settle();
        // Two swipes after the resume bring the desktop back into view, as the next assertion
        // requires.
        StartRunner.swipe(activity, -1);
        StartRunner.swipe(activity, -1);
        assertSame(screens.desktopsPager, screens.currentScreen);
        assertRemovalLocked(activity, screens, label);
        // reload loads the launcher's data again; the lock must still hold on the desktop it
        // builds.
        AppComponents.getOrCreate(context).reload(context, 0, null);
        StartRunner.settle();
        assertTrue(screens.desktopsPager.isShown());
        assertRemovalLocked(activity, screens, label);
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /** A long press on the folder and "Remove" in its menu: the lock's message, and it stays. */
    private static void assertRemovalLocked(Activity activity, ScreenLayout screens, String label) {
        // Resetting toasts makes sure the toast checked below comes from this Remove click.
        ShadowToast.reset();
        View folder = entry(screens.desktopsPager, label);
        assertTrue(folder.performLongClick());
        StartRunner.settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (View view : StartRunner.all(popup)) {
            if (view instanceof TextView && activity.getString(R.string.action_remove).contentEquals(((TextView) view).getText())) {
                ((View) view.getParent()).performClick();
            }
        }
        StartRunner.settle();
        assertEquals(activity.getString(R.string.lock_changes_locked), ShadowToast.getTextOfLatestToast());
        assertTrue(entry(screens.desktopsPager, label).isShown());
        // Still two Desktop rows: the locked remove did not delete the folder's row.
        assertEquals(2, count(activity, "Desktop", null));
    }

    private static void pressAndLetGo(Activity activity, View view) {
        View main = activity.findViewById(R.id.main_layout);
        // Down at (5,5), the long click, then up 10 ms later without moving, so no drag begins;
        // dismissing the popup closes the menu the long click opened.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(view.performLongClick());
        main.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    private static View entry(View root, String label) {
        for (View view : StartRunner.all(root)) {
            if (view instanceof EntryView && view.isShown() && label.contentEquals(((EntryView) view).getText())) {
                return view;
            }
        }
        // Only shown entries count, so an entry on a hidden screen is not returned.
        throw new AssertionError(label + " is not shown");
    }

    /** A long press on the app and a move of the finger: the system starts the drag. */
    private static void startDrag(Activity activity, View view) {
        View main = activity.findViewById(R.id.main_layout);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(view.performLongClick());
        // The finger moves 95 px on each axis from the down point, enough to turn the long press
        // into a drag; the cancel then ends the touch gesture.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, at[0] + 100, at[1] + 100, 0));
        StartRunner.settle();
        // The drag's start is sent by hand as a DRAG_STARTED event, so the views then see a drag
        // in progress.
        send(activity, DragEvent.ACTION_DRAG_STARTED, 0, 0, false);
    }

    private static void dragOver(Activity activity, View target, float fx, float fy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The point is the target's window position plus a fraction of its size; for example fx =
        // 0.5 gives the target's horizontal middle.
        send(activity, DragEvent.ACTION_DRAG_LOCATION, at[0] + target.getWidth() * fx, at[1] + target.getHeight() * fy, false);
    }

    private static void drop(Activity activity, View target, float fx, float fy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        send(activity, DragEvent.ACTION_DROP, at[0] + target.getWidth() * fx, at[1] + target.getHeight() * fy, false);
        // A drop is always followed by DRAG_ENDED with result true, which ends the drag as a
        // successful drop.
        send(activity, DragEvent.ACTION_DRAG_ENDED, 0, 0, true);
        StartRunner.settle();
    }

    /** The system hands each drag event to the window, which passes it to its views. */
    private static void send(Activity activity, int action, float x, float y, boolean result) {
        // Reflection reaches the decor view's ViewRootImpl and calls its dispatchDragEvent, so
        // each event takes the window's own route down to the views.
        Object window = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(window, "dispatchDragEvent", ReflectionHelpers.ClassParameter.from(
                DragEvent.class, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setResult(result)
                        .setClipDescription(new ClipDescription("LYNX_LAUNCHER_APPLICATION",
                                new String[] {ClipDescription.MIMETYPE_TEXT_INTENT})).build()));
        // Idling the main looper runs whatever the views posted while handling the event.
        ShadowLooper.idleMainLooper();
    }

    private static int count(Context context, String table, String where) {
        Pair<?, ?> database = AppComponents.createDatabase(context);
        // A null where counts every row in the table; the cursor and the helper are both closed
        // before the count is returned.
        Cursor rows = ((SQLiteDatabase) database.second).query(table, null, where, null, null, null, null);
        int count = rows.getCount();
        rows.close();
        ((SQLiteOpenHelper) database.first).close();
        return count;
    }
}
