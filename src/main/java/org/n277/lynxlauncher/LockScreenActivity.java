/*
 * Darkens the screen while in front: the window brightness is set to 0, and when
 * SecurityUtils.isPermissionGranted(this, 8) holds, the system screen-off timeout and brightness
 * are set to 0 too. onPause writes the saved system values back and finishes, so they are restored
 * as soon as the activity leaves the foreground.
 */
package org.n277.lynxlauncher;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import unnamed.SecurityUtils;

public class LockScreenActivity extends Activity {
  /**
   * Public static copies of the system values; -1 until onCreate saves them.
   */
  public static int originalScreenOffTimeout = -1;
  public static int originalBrightness = -1;

  private void hideSystemUi() {
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock);

    hideSystemUi();

    Window window = getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // Zero window brightness applies even without the permission.
    layoutParams.screenBrightness = 0;
    window.setAttributes(layoutParams);
    // Read before being overwritten; 100 and 60 are used only if the setting is absent.
    originalBrightness =
        Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    originalScreenOffTimeout =
        Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60);

    // Let the screen turn off right away; the old values come back in onPause
    if (SecurityUtils.isPermissionGranted(this, 8)) {
      Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
      Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (SecurityUtils.isPermissionGranted(this, 8)) {
      Settings.System.putInt(
          getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, originalScreenOffTimeout);
      Settings.System.putInt(
          getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
    }
    // Finishing on pause means the activity exists only while in front.
    finish();
  }

  /**
   * Hides the bars again whenever focus returns, for example after a swipe reveals them.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      hideSystemUi();
    }
  }
}
