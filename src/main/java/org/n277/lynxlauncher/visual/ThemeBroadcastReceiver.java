/*
 * Turns a theme broadcast into a pending action string and stores it in
 * HomeActivity.pendingThemeAction instead of applying the theme here. Type 0 builds an icon-pack
 * action from the package alone. Any other type also needs a theme name and builds a theme action
 * that carries the name, the package and two flags joined by '|'.
 */
package org.n277.lynxlauncher.visual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.n277.lynxlauncher.HomeActivity;

public class ThemeBroadcastReceiver extends BroadcastReceiver {
    /**
     * While true, every broadcast is dropped before any extra is read; nothing in this class
     * resets it.
     */
    public static boolean ignoreThemeBroadcasts = false;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(ignoreThemeBroadcasts) return;

        String themePackage = intent.getStringExtra("THEME_PACKAGE");
        if(themePackage == null || themePackage.isEmpty()) {
            Toast.makeText(context, "Invalid Theme. No package!", Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing THEME_TYPE extra reads as 0, so it takes the icon-pack path.
        final int type = intent.getIntExtra("THEME_TYPE", 0);
        if(type == 0) {
            // An icon pack needs no theme name.
            HomeActivity.pendingThemeAction = "@i/" + themePackage;
            return;
        }

        final String themeName = intent.getStringExtra("THEME_NAME");
        final boolean themeHide = intent.getBooleanExtra("THEME_HIDE", false);
        final boolean themeWallpaper = intent.getBooleanExtra("THEME_WALLPAPER", false);

        if(themeName == null || themeName.isEmpty()) {
            Toast.makeText(context, "Invalid Theme. Theme has no name!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: name "Dark", package "p.x", hide true and wallpaper false give
        // "@t/Dark|p.x|true|false", because the booleans print as true or false.
        HomeActivity.pendingThemeAction = ("@t/" + themeName + '|' + themePackage + '|' + themeHide + '|' + themeWallpaper);
    }
}
