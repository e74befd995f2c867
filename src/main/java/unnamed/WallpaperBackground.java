/*
 * Keeps one downscaled wallpaper bitmap as a static cache shared by all callers. load draws the
 * system wallpaper drawable at an eighth of its size once, then reuses the result until clear
 * drops it or the bitmap is recycled. apply forces a reload, while updateWallpaper reuses the
 * cache. load and clear both synchronize on the class, so a reload cannot interleave with a clear.
 * getWallpaperMaxScale is separate and reads a platform dimension by name.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import org.n277.lynxlauncher.views.BackgroundView;

/**
 * The system wallpaper as a blurred background for the launcher's BackgroundView. The wallpaper
 * is drawn into a small bitmap once; scaled up to the view it shows blurred.
 */
public final class WallpaperBackground {
    /** The wallpaper is kept at this fraction of its size. */
    private static final int DOWNSCALE = 8;

    /**
     * Guarded by the class lock through the synchronized load and clear.
     */
    private static Bitmap wallpaper;

    private WallpaperBackground() {
    }

    /** Loads the wallpaper again and shows it in the background view. */
    public static void apply(Context context, BackgroundView view) {
        // Clearing first makes load read the current wallpaper instead of returning the cached
        // bitmap.
        clear();
        updateWallpaper(context, view);
    }

    /** Drops the loaded wallpaper. */
    public static synchronized void clear() {
        wallpaper = null;
    }

    /** Shows the wallpaper in the background view, loading it first when needed. */
    public static void updateWallpaper(Context context, BackgroundView view) {
        Bitmap bitmap = load(context);
        // With no readable wallpaper, the view is left unchanged.
        if (bitmap != null) {
            view.setWallpaper(bitmap);
        }
    }

    private static synchronized Bitmap load(Context context) {
        // A recycled bitmap cannot be drawn, so it counts as missing and is rebuilt.
        if (wallpaper != null && !wallpaper.isRecycled()) {
            return wallpaper;
        }
        Drawable drawable;
        try {
            drawable = WallpaperManager.getInstance(context).getDrawable();
        } catch (RuntimeException e) {
            // Reading the wallpaper needs a permission on newer versions; without it there is none.
            drawable = null;
        }
        // A drawable without an intrinsic size, such as a plain colour, gives nothing to scale, so
        // no bitmap is made.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // For a 1440x3200 wallpaper this gives a 180x400 bitmap; max(1, ...) keeps a side smaller
        // than 8 pixels at 1 instead of 0, which createBitmap rejects.
        int width = Math.max(1, drawable.getIntrinsicWidth() / DOWNSCALE);
        int height = Math.max(1, drawable.getIntrinsicHeight() / DOWNSCALE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the small bitmap makes the drawable draw scaled down into it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        wallpaper = bitmap;
        return bitmap;
    }

    /**
     * How far the system zooms the wallpaper (the platform's config_wallpaperMaxScale), or 1 when
     * the platform has no such value.
     */
    public static float getWallpaperMaxScale(Context context) {
        Resources system = Resources.getSystem();
        // Looked up by name because the resource is internal to the platform; an id of 0 means
        // this platform has no such resource.
        int id = system.getIdentifier("config_wallpaperMaxScale", "dimen", "android");
        if (id == 0) {
            return 1.0f;
        }
        try {
            return system.getFloat(id);
        } catch (Resources.NotFoundException e) {
            return 1.0f;
        }
    }
}
