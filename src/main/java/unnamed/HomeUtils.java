/*
 * Holds two static helpers for the home screen. runStartupChecks finds a crash from the last run
 * through a stored flag or a log file. It clears both of them and shows the log, if it has any
 * text, as an error report. openUpgrade opens the settings activity and adds the new-task flag
 * when it is started from a context that is not an activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.SettingsActivity;

/**
 * The two launcher helpers that work on the home screen itself: the check after a start whether
 * the launcher crashed before, and opening the upgrade to the enhanced version.
 */
public final class HomeUtils {

    private HomeUtils() {
    }

    /**
     * After a crash CrashLogHandler has set LAUNCHER_CRASHED and written Crash.log. The flag is
     * cleared, the log is read and deleted, and the home screen offers it as an error report.
     */
    public static void runStartupChecks(HomeActivity home) {
        // The flag may be lost when the process dies before the store is written, so the log
        // file counts as well.
        File logFile = new File(home.getFilesDir(), "Crash.log");
        // Either sign is enough. With neither, this is a normal start and nothing is done.
        if (!SettingsStore.getBoolean("LAUNCHER_CRASHED", false) && !logFile.exists()) {
            return;
        }
        // Cleared and saved before the log is read, so a failure below does not report the same
        // crash again on the next start.
        SettingsStore.putBoolean("LAUNCHER_CRASHED", false, 0L);
        SettingsStore.save(home);

        String log = null;
        if (logFile.exists()) {
            try (FileInputStream input = new FileInputStream(logFile)) {
                // The buffer is as big as the file. The length is cast to int, so the file is
                // expected to fit in one array.
                byte[] data = new byte[(int) logFile.length()];
                int read = 0;
                // read may return fewer bytes than asked for, so it loops until the buffer is full
                // or the stream ends.
                while (read < data.length) {
                    int count = input.read(data, read, data.length - read);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
                // Decodes only the bytes that were read, so an early end gives a shorter text and
                // no trailing zeros.
                log = new String(data, 0, read, StandardCharsets.UTF_8);
            } catch (IOException ignored) {
                // An unreadable log is dropped like a missing one.
            }
            // Deleted even when reading failed, so a bad log is not read again.
            logFile.delete();
        }

        // A flag with no file, or an empty file, clears the state but shows nothing.
        if (log != null && !log.isEmpty()) {
            home.showErrorReport(log, true);
        }
    }

    /**
     * The enhanced version is bought in the settings (its Pro entry), so the upgrade opens them.
     */
    public static void openUpgrade(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
