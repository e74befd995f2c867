/*
 * Checks that a backup written through Settings > Save and restore brings back a setting, a
 * favorite contact and a shortcut when it is restored. The test stores those three, creates a
 * backup into a cache file through the document picker, then changes or deletes them and restores
 * from the same file after confirming the question. The backup and restore run off the main
 * thread, so waitFor polls while idling the main looper: first until the zip can be opened and
 * holds desktop.xml, then until the success toast appears. pick drives both steps: it taps the
 * settings row with the given action id and answers the picker's result with the file.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;
import java.util.function.BooleanSupplier;

import unnamed.AppComponents;
import unnamed.BaseSettingEntry;
import unnamed.ConfirmDialogFragment;
import unnamed.DialogSettingItem;
import unnamed.SettingsFragment;
import unnamed.SettingsStore;

/**
 * Runs on Robolectric with native graphics, like the other launcher tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreTest {

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s, idling the main looper each round; on
     * timeout it returns quietly and the assertions after it fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The archive's central directory is written last, so only a finished backup opens. */
    private static boolean isCompleteZip(File file) {
        // ZipFile throws IOException on a partly written archive, which counts as not complete; an
        // archive that opens must also hold desktop.xml.
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("desktop.xml") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts the FavoriteContacts rows whose LOOKUP is lookup-1, through a database handle of its
     * own.
     */
    private static long contacts(SettingsActivity activity) {
        Pair pair = AppComponents.createDatabase(activity);
        SQLiteDatabase db = (SQLiteDatabase) pair.second;
        long count = DatabaseUtils.queryNumEntries(db, "FavoriteContacts", "LOOKUP = ?", new String[] { "lookup-1" });
        db.close();
        return count;
    }

    @Test
    public void backupRestoresSettingsFavoriteContactsAndShortcuts() throws Exception {
        StartRunner.preparePhone(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        StartRunner.settle();
        SettingsActivity activity = StartRunner.openSettings(home);
        // The status bar setting is turned on before the backup and off after it, so its value
        // after restore shows it came from the file.
        SettingsStore.putBoolean("hide_status_bar", true, 1L);
        Pair pair = AppComponents.createDatabase(activity);
        ((SQLiteDatabase) pair.second).execSQL("INSERT INTO FavoriteContacts (POSITION, LOOKUP, PROFILE) VALUES (0, 'lookup-1', 0)");
        // A shortcut whose icon comes from an icon pack, so it has no icon file of its own.
        ((SQLiteDatabase) pair.second).execSQL("INSERT INTO Shortcuts (ShortcutLabel, PackageName, ShortcutID, ShortcutUser, Label,"
                + " Icon_Theme, Icon_Name, LastUpdate) VALUES ('Call', 'tel:123#Intent;action=android.intent.action.DIAL;end', '', 0, '',"
                + " 'com.example.iconpack', 'phone', 0)");
        ((SQLiteDatabase) pair.second).close();
        // The backup goes to the app's cache directory, and the same file is picked again for the
        // restore.
        File file = new File(activity.getCacheDir(), "backup.zip");

        // Save and restore > create backup, a file picked in the document picker.
        StartRunner.tapSettingsRow(activity, 14);
        pick(activity, 46, file);
        // The backup runs in the background; waiting for a complete archive keeps the rows below
        // from being deleted before they are written out.
        waitFor(() -> isCompleteZip(file));
        // Everything the backup holds is changed or deleted now, so each assertion after the
        // restore can only pass through the restore.
        SettingsStore.putBoolean("hide_status_bar", false, 1L);
        pair = AppComponents.createDatabase(activity);
        ((SQLiteDatabase) pair.second).delete("FavoriteContacts", null, null);
        ((SQLiteDatabase) pair.second).delete("Shortcuts", null, null);
        ((SQLiteDatabase) pair.second).close();

        // Restore from that file, and yes to the question.
        pick(activity, 47, file);
        ConfirmDialogFragment question = (ConfirmDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.class.getName());
        // The restore only runs after the confirm dialog's apply button is pressed.
        question.getDialog().findViewById(R.id.button_apply).performClick();
        String success = activity.getString(R.string.save_restore_create_backup_restore_success);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(success, ShadowToast.getTextOfLatestToast());
        // The restore runs on the backup's thread after it: the backup reported no error.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(SettingsStore.getBoolean("hide_status_bar", false));
        assertEquals(1, contacts(activity));
        pair = AppComponents.createDatabase(activity);
        // The shortcut has no icon file of its own, yet it must still come back in the restore.
        assertEquals(1, DatabaseUtils.queryNumEntries((SQLiteDatabase) pair.second, "Shortcuts", "ShortcutLabel = ?", new String[] { "Call" }));
        ((SQLiteDatabase) pair.second).close();
    }

    /** Taps the page's row of the dialog id and picks file in the document picker that it opens. */
    private static void pick(SettingsActivity activity, int dialogId, File file) {
        // The page's items are searched for the DialogSettingItem whose actionId equals the id,
        // and that row's root view is clicked.
        SettingsFragment page = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_list);
        for (BaseSettingEntry item : page.items) {
            if (item instanceof DialogSettingItem && ((DialogSettingItem) item).actionId == dialogId) {
                ((DialogSettingItem) item).rootView.performClick();
            }
        }
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The request code must equal the dialog id, so the picker's result is delivered to the
        // action that opened it.
        assertEquals(dialogId, picker.requestCode);
        // The picker's answer is RESULT_OK with the file's Uri as data; idling the main looper
        // lets the activity act on it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
