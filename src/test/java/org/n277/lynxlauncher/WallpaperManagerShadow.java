package org.n277.lynxlauncher;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names a class (WallpaperDescription) that
 * android-all 35 lacks, so loading WallpaperManager fails; this plain shadow takes its place.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
}
