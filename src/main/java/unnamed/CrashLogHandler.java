/*
 * Handles uncaught exceptions. When the stack trace mentions "widget" in any letter case, or the
 * throwable is one of six listed exception kinds, it sets and saves the LAUNCHER_CRASHED flag in
 * SettingsStore. It then writes a private Crash.log holding device and Android build details, the
 * message, WidgetUtils.defaultSearchText and the full trace. The flag is saved before the file is
 * written, so a failed write still leaves the flag set. Every throwable, logged or not, is finally
 * passed on to the wrapped default handler.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kotlin.text.StringsKt;

import org.n277.lynxlauncher.LynxLauncherApplication;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    public final LynxLauncherApplication app;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashLogHandler(LynxLauncherApplication app, Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = app;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        String stackTrace = stringWriter.toString();
        // Lowercasing with the default locale lets "Widget" or "WIDGET" in class names match the
        // check below.
        String lowerCaseTrace = stackTrace.toLowerCase(Locale.getDefault());

        // instanceof also accepts subclasses, so ArrayIndexOutOfBoundsException, for example,
        // counts as an IndexOutOfBoundsException here; any other throwable skips the flag and the
        // log.
        if ((lowerCaseTrace.contains("widget")) || throwable instanceof IllegalStateException || throwable instanceof IllegalArgumentException || throwable instanceof IndexOutOfBoundsException || throwable instanceof NullPointerException || throwable instanceof ClassCastException || throwable instanceof SecurityException) {
            SettingsStore.putBoolean("LAUNCHER_CRASHED", true, 0L);
            SettingsStore.save(this.app);
            try {
                // MODE_PRIVATE truncates an existing file, so each logged crash replaces the
                // previous Crash.log.
                FileOutputStream fileOutputStream = this.app.openFileOutput("Crash.log", Context.MODE_PRIVATE);
                try {
                    // trimIndent removes the common leading indentation and the blank first and
                    // last lines, so the file starts at the "Lynx Launcher crashed:" line.
                    byte[] bytes = StringsKt.trimIndent("\n                        Lynx Launcher crashed: \n                        Device: " + Build.MANUFACTURER + ": " + Build.MODEL + "\n                        Android Version: " + Build.VERSION.RELEASE + "(SDK: " + Build.VERSION.SDK_INT + ") Build: " + Build.VERSION.INCREMENTAL + "\n                        \n                        " + throwable.getMessage() + "\n                        Widget: " + WidgetUtils.defaultSearchText + "\n                        " + stackTrace + "\n                        ").getBytes(StandardCharsets.UTF_8);
                    fileOutputStream.write(bytes);
                } catch (Throwable th) {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                    }
                    throw th;
                }
                fileOutputStream.close();
            } catch (IOException e2) {
                // Writing the crash log is best effort
            }
        }

        // This runs whether or not the log was written, so the platform's normal crash handling
        // still takes place.
        defaultHandler.uncaughtException(thread, throwable);
    }
}
