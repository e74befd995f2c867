package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;
import java.util.function.BooleanSupplier;

import unnamed.AppComponents;
import unnamed.BackupRestore;
import unnamed.BackupRestoreTask;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The archive's central directory is written last, so only a finished backup opens. */
    private static boolean isCompleteZip(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("desktop.xml") != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static long contacts(SettingsActivity activity) {
        Pair pair = AppComponents.createDatabase(activity);
        SQLiteDatabase db = (SQLiteDatabase) pair.second;
        long count = DatabaseUtils.queryNumEntries(db, "FavoriteContacts", "LOOKUP = ?", new String[] { "lookup-1" });
        db.close();
        return count;
    }

    @Test
    public void backupRestoresSettingsAndFavoriteContacts() throws Exception {
        // The store is static: start from this test's (empty) preferences.
        SettingsStore.load(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        SettingsActivity activity = controller.setup().get();
        SettingsStore.putBoolean("hide_status_bar", true, 1L);
        Pair pair = AppComponents.createDatabase(activity);
        ((SQLiteDatabase) pair.second).execSQL("INSERT INTO FavoriteContacts (POSITION, LOOKUP, PROFILE) VALUES (0, 'lookup-1', 0)");
        ((SQLiteDatabase) pair.second).close();
        File file = new File(activity.getCacheDir(), "backup.zip");

        new BackupRestore.CreateBackupTask(activity, Uri.fromFile(file)).execute();
        waitFor(() -> isCompleteZip(file));
        SettingsStore.putBoolean("hide_status_bar", false, 1L);
        pair = AppComponents.createDatabase(activity);
        ((SQLiteDatabase) pair.second).delete("FavoriteContacts", null, null);
        ((SQLiteDatabase) pair.second).close();

        new BackupRestoreTask(activity, Uri.fromFile(file)).execute();
        String success = activity.getString(R.string.save_restore_create_backup_restore_success);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(success, ShadowToast.getTextOfLatestToast());
        // The restore runs on the backup's thread after it: the backup reported no error.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(SettingsStore.getBoolean("hide_status_bar", false));
        assertEquals(1, contacts(activity));
    }
}
