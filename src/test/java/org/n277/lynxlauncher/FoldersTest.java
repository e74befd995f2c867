/*
 * Runs one long scenario against the home activity. Touch and drag events fed to the window carry
 * Maps from all apps onto the dock's Messages button, which makes a FolderEntry. The folder is
 * then opened, clicked through, recoloured, renamed, reloaded from the dock table in the database,
 * and given an app's icon through its edit dialog. Setting changes in SettingsStore take effect
 * through a pause and resume of the home activity, and pixel checks draw the window with
 * DockTest.screen. Each step ends with StartRunner.settle so posted work runs before the next
 * assertion.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Process;
import android.os.UserManager;
import android.util.Pair;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.folder.views.PopupFolderView;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.EntryView;

import unnamed.AppComponents;
import unnamed.AppEntry;
import unnamed.DockTable;
import unnamed.FolderDialog;
import unnamed.FolderEntry;
import unnamed.FolderIcon;
import unnamed.FolderStore;
import unnamed.IconPickerDialog;
import unnamed.LauncherEntry;
import unnamed.SettingsStore;

/**
 * An app dropped on an app in the dock makes a folder of the two, whose icon shows both at once.
 * A click opens it with its apps, a click on one starts it, a folder colour picked in the settings
 * shows on it, a name typed in its title is stored, and the dock read back from the database holds
 * the folder with its name and apps. An icon taken from an app in its Edit dialog shows on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoldersTest {
    @Test
    public void appDroppedOnDockAppMakesFolderThatOpensAndKeepsItsName() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        Activity activity = home.get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        // Folder icons show their apps in a grid ("folder icon preview" of the folder settings).
        SettingsStore.putInt("folder_icon_preview", 1, 64L);
        // The resume lets home apply the grid preview before the folder is made, so shownSlots
        // later finds a grid.
        home.pause().resume();
        StartRunner.settle();
        AppComponents controller = AppComponents.getOrCreate(context);
        Dock dock = activity.findViewById(R.id.dock);
        // Looked up by component and the current user; the drag must carry this very object, which
        // is checked by identity below.
        AppEntry maps = controller.getAppList().findApp(
                new ComponentName("com.example.maps", "com.example.maps.MainActivity"), Process.myUserHandle());

        // Maps is long-pressed in all apps and dragged: once the finger moves the drag starts (the
        // system cancels the touch) while all apps is shown; its events go to the window.
        StartRunner.swipe(activity, -1);
        View mapsView = null;
        for (View view : StartRunner.all(activity.findViewById(R.id.screen_layout))) {
            // Only shown views count, so a Maps entry off screen is not picked; if several match,
            // the last one in the list wins.
            if (view instanceof EntryView && view.isShown() && "Maps".contentEquals(((EntryView) view).getText())) {
                mapsView = view;
            }
        }
        View main = activity.findViewById(R.id.main_layout);
        int[] at = new int[2];
        mapsView.getLocationInWindow(at);
        // The down event lands 5 px inside the button's corner, so the long press that follows
        // begins where the drag will start.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(mapsView.performLongClick());
        // The move goes 95 px past the down point; the cancel matches what the system sends to the
        // touch once a drag begins.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, at[0] + 100, at[1] + 100, 0));
        StartRunner.settle();
        // drag() sends ACTION_DRAG_STARTED through the view root; after it, the launcher's current
        // item is the Maps entry itself.
        drag(activity, DragEvent.ACTION_DRAG_STARTED, 0, 0, false);
        assertSame(maps, controller.getCurrentItem());
        // The drag goes home (over the screen switch), where the dock, shown only now, takes it.
        ((CoordinateLayout) activity.findViewById(R.id.coordinator_layout)).onScreenChanged(1);
        StartRunner.settle();
        dock.getLocationInWindow(at);
        // The drag comes in at the dock's edge; above Messages the dock opens a gap, a little lower
        // Messages is the target.
        drag(activity, DragEvent.ACTION_DRAG_LOCATION, at[0] + 10, at[1] + 1, false);
        drag(activity, DragEvent.ACTION_DRAG_LOCATION, at[0] + 10, at[1] + dock.getHeight() * 0.1f, false);
        StartRunner.settle();
        // The dock is located again after the settle, since it may have moved while showing.
        dock.getLocationInWindow(at);
        // At 42% of the dock's height the drag is over Messages itself, so the drop merges the two
        // apps instead of inserting Maps; DRAG_ENDED with result true reports the drop as
        // accepted.
        drag(activity, DragEvent.ACTION_DRAG_LOCATION, at[0] + 10, at[1] + dock.getHeight() * 0.42f, false);
        drag(activity, DragEvent.ACTION_DROP, at[0] + 10, at[1] + dock.getHeight() * 0.42f, false);
        drag(activity, DragEvent.ACTION_DRAG_ENDED, 0, 0, true);
        StartRunner.settle();
        FolderEntry folder = (FolderEntry) dock.getData().get(0);
        // The folder takes Messages' place as the first dock item, with the target app first and
        // the dropped app second.
        assertEquals("[Messages, Maps]", labels(folder).toString());
        // Its icon shows both apps at once, and its plate lies whole inside its button.
        EntryView tile = (EntryView) dock.getChildAt(0);
        // Each slot whose centre pixel differs from the plate's empty colour counts as drawn; both
        // true means both app icons show.
        assertEquals("[true, true]", shownSlots(activity, tile, folder.iconDrawable).toString());
        Bitmap screen = DockTest.screen(activity);
        Rect plate = folder.iconDrawable.getBounds();
        tile.getLocationInWindow(at);
        // Pixels 4 px inside the plate's top and bottom, on its centre column, must match; a plate
        // cut off by the button would differ at one edge.
        assertEquals(screen.getPixel(at[0] + plate.centerX(), at[1] + plate.top + 4),
                screen.getPixel(at[0] + plate.centerX(), at[1] + plate.bottom - 4));

        // A click opens it as a stack: the popup lists its apps, without its title; a click on Maps
        // starts it.
        dock.getChildAt(0).performClick();
        StartRunner.settle();
        PopupFolderView popup = activity.findViewById(R.id.folder_overlay);
        EditText title = popup.findViewById(R.id.folder_edit);
        assertTrue(popup.isOpen() && popup.isShown());
        // In stack mode the title field exists but stays hidden.
        assertFalse(title.isShown());
        assertEquals("[Messages, Maps]", shownApps(popup).toString());
        for (View view : StartRunner.all(popup.findViewById(R.id.folder_items))) {
            if (view instanceof EntryView && "Maps".contentEquals(((EntryView) view).getText())) {
                // The click goes to the popup's own Maps entry, so the launch checked below comes
                // from the folder.
                view.performClick();
            }
        }
        StartRunner.settle();
        assertEquals("com.example.maps", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Back home, with the dock's switch "folder as stack" turned off and another folder colour
        // picked in the settings: the folder shows the colour, opens with its title, a name typed
        // there is its name, and back closes it.
        SettingsStore.putBoolean("folder_as_stack", false, 17179869184L);
        SettingsStore.putInt("folder_icon_color", 0xFF2060C0, 64L);
        home.pause().resume();
        StartRunner.settle();
        // The colour is read from the FolderIcon the tile holds, not from the screen.
        assertEquals(0xFF2060C0, ((FolderIcon) ((EntryView) dock.getChildAt(0)).icon).color);
        assertFalse(popup.isOpen());
        dock.getChildAt(0).performClick();
        StartRunner.settle();
        assertTrue(title.isShown());
        assertEquals("[Messages, Maps]", shownApps(popup).toString());
        // The title field opens holding the folder's current label.
        assertEquals(folder.getLabel(), title.getText().toString());
        title.performClick();
        title.setText("Travel");
        // The typed name is in effect by the time back has closed the popup, and the label is
        // checked only after that.
        activity.onBackPressed();
        StartRunner.settle();
        assertFalse(popup.isOpen());
        assertEquals("Travel", folder.getLabel());

        // The dock read back from the database, with no folder loaded: the folder, its name and apps.
        Pair<?, ?> database = AppComponents.createDatabase(context);
        // DockTable.load builds entries from the stored rows, with a new FolderStore and the
        // current user's serial number, so the folder checked below comes from the database and
        // not from memory.
        List<?> docked = DockTable.load(context, (SQLiteDatabase) database.second, controller.getAppList(),
                new FolderStore(context), context.getSystemService(UserManager.class)
                        .getSerialNumberForUser(Process.myUserHandle()));
        ((SQLiteOpenHelper) database.first).close();
        FolderEntry stored = (FolderEntry) docked.get(0);
        assertEquals(folder.folderId, stored.folderId);
        assertEquals("Travel", stored.getLabel());
        assertEquals("[Messages, Maps]", labels(stored).toString());

        // Edit in the folder's menu: the dialog shows the folder's icon and the tile stays as it
        // was. The icon of an app (Maps) taken there shows on the tile once the dialog closes.
        tile = (EntryView) dock.getChildAt(0);
        tile.getLocationInWindow(at);
        // These pixels are the reference, compared while the dialog is open and again after the
        // icon is changed.
        int[] before = pixels(activity, tile);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(tile.performLongClick());
        StartRunner.settle();
        // The long press opens a popup menu, and it is the application's latest popup window.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The cancel ends the touch so the press does not go on under the menu.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, at[0] + 5, at[1] + 5, 0));
        click(menu, activity.getString(R.string.action_edit));
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        // Dialogs are found by their class name, which is their fragment tag.
        FolderDialog edit = (FolderDialog) fragments.findFragmentByTag(FolderDialog.class.getName());
        assertTrue(edit.getDialog().isShowing());
        // Opening the dialog must leave the tile's pixels unchanged.
        assertArrayEquals(before, pixels(activity, tile));
        edit.iconButton.performClick();
        StartRunner.settle();
        click(((IconPickerDialog) fragments.findFragmentByTag(IconPickerDialog.class.getName())).getDialog()
                .getWindow().getDecorView(), activity.getString(R.string.settings_folder_icon_from_applications));
        // The icon picker starts AppIconSelectionActivity for a result. The test builds that
        // activity from the same intent, clicks Maps, and hands its result code and intent back to
        // home. Home is paused in between, as it is while another activity is in front.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        home.pause();
        Activity apps = Robolectric.buildActivity(AppIconSelectionActivity.class, pick).setup().visible().get();
        click(apps.getWindow().getDecorView(), "Maps");
        shadowOf(activity).receiveResult(pick, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        home.resume();
        StartRunner.settle();
        // Back home the dialog is open again; Done closes it.
        edit = (FolderDialog) fragments.findFragmentByTag(FolderDialog.class.getName());
        edit.getDialog().findViewById(R.id.button_apply).performClick();
        StartRunner.settle();
        // The tile's pixels now differ from the reference, which shows the taken icon.
        assertFalse(Arrays.equals(before, pixels(activity, tile)));
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /** For each slot of the folder's icon (a grid), whether the tile shows an app's icon there. */
    static List<Boolean> shownSlots(Activity activity, View tile, FolderIcon icon) {
        Bitmap screen = DockTest.screen(activity);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        Rect plate = icon.getBounds();
        // The empty colour is sampled an eighth of the plate width in from its left and a quarter
        // of its height up from its bottom; for a 96 px plate that is 12 px in and 24 px up. A
        // slot counts as shown when its centre pixel differs from this colour.
        int empty = screen.getPixel(at[0] + plate.left + plate.width() / 8, at[1] + plate.bottom - plate.height() / 4);
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < icon.icons.size(); i++) {
            // iconBounds are offsets within the tile, so the tile's window position is added to
            // each of them.
            shown.add(screen.getPixel(at[0] + icon.iconBounds[i].centerX(), at[1] + icon.iconBounds[i].centerY()) != empty);
        }
        return shown;
    }

    /** The tile as the screen shows it. */
    private static int[] pixels(Activity activity, View tile) {
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        int[] pixels = new int[tile.getWidth() * tile.getHeight()];
        // A tile-sized block is read at the tile's window position, with the stride equal to the
        // tile width so the rows pack end to end in the array.
        DockTest.screen(activity).getPixels(pixels, 0, tile.getWidth(), at[0], at[1], tile.getWidth(), tile.getHeight());
        return pixels;
    }

    private static void click(View root, String text) {
        for (View view : StartRunner.all(root)) {
            // The parent of every matching text is clicked, so two rows with the same label both
            // get a click.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                ((View) view.getParent()).performClick();
            }
        }
        StartRunner.settle();
    }

    private static List<String> shownApps(PopupFolderView popup) {
        List<String> shown = new ArrayList<>();
        for (View view : StartRunner.all(popup.findViewById(R.id.folder_items))) {
            // Hidden entries are skipped, so only the visible items are listed, in tree order.
            if (view instanceof EntryView && view.isShown()) {
                shown.add(((EntryView) view).getText().toString());
            }
        }
        return shown;
    }

    private static List<String> labels(FolderEntry folder) {
        List<String> labels = new ArrayList<>();
        for (Object item : folder.items) {
            // Each folder item is cast to LauncherEntry; an item of any other type would throw
            // ClassCastException.
            labels.add(((LauncherEntry) item).getLabel());
        }
        return labels;
    }

    /** The system hands each drag event to the window, which passes it to its views. */
    private static void drag(Activity activity, int action, float x, float y, boolean result) {
        // getViewRootImpl and dispatchDragEvent are hidden framework methods reached by
        // reflection; dispatching through the view root sends the event down the view tree as the
        // system does.
        Object window = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        // Every event carries the same clip description, so views that check it see one continuous
        // drag.
        ReflectionHelpers.callInstanceMethod(window, "dispatchDragEvent", ReflectionHelpers.ClassParameter.from(
                DragEvent.class, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setResult(result)
                        .setClipDescription(new ClipDescription("LYNX_LAUNCHER_APPLICATION",
                                new String[] {ClipDescription.MIMETYPE_TEXT_INTENT})).build()));
        // Idling the main looper runs whatever the views posted while handling the event before
        // the next step.
        ShadowLooper.idleMainLooper();
    }
}
