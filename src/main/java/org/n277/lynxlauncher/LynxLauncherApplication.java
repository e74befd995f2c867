/*
 * Installs CrashLogHandler as the process's default uncaught-exception handler at startup,
 * wrapping the previous default handler.
 */
package org.n277.lynxlauncher;

import android.app.Application;

import unnamed.CrashLogHandler;

public class LynxLauncherApplication extends Application {
  @Override public void onCreate() {
    super.onCreate();
    Thread.setDefaultUncaughtExceptionHandler(
        new CrashLogHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
  }
}
