/*
 * Builds launcher icon bitmaps and keeps them consistent. It turns app, shortcut and folder
 * drawables into fixed-size bitmaps clipped to a chosen mask shape with a soft drop shadow, and
 * can take the drawables from an installed icon pack. One instance, created lazily by getInstance,
 * holds the mask paths, the pre-drawn mask and shadow bitmaps, the loaded packs and the current
 * icon settings. Every bitmap draw goes through the one static SCRATCH_CANVAS while holding its
 * monitor, and the target bitmap is detached before the lock is released. initialize compares the
 * stored settings with the fields, redraws the masks and reloads folder and app icons when
 * something differs, while a small static log keeps recent messages and folds repeated load errors
 * into one line.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;
import androidx.core.graphics.PathParser;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

import org.n277.lynxlauncher.R;

public final class ShortcutHelper {
    /**
     * Shared by the drawing methods below: each locks on it, points it at a target with setBitmap
     * and sets null before releasing the lock, so two threads never draw through it at once.
     */
    public static final Canvas SCRATCH_CANVAS = new Canvas();
    public static final int[] SHADOW_COLORS = new int[]{
            0xFFEF5350,
            0xFF7E57C2,
            0xFF5C6BC0,
            0xFF66BB6A,
            0xFFFF9800,
            0xFF26A69A
    };
    /**
     * Shared, mutable paints. initShadow, initBorderShadow and createFolderBackground put
     * fillPaint's alpha back to 255, and composeAdaptiveIcon puts its mode back to SRC_OVER,
     * because later draws reuse the same object.
     */
    public final Paint shadowPaint, fillPaint;
    public final TextPaint textPaint;
    /**
     * Each of these five bitmaps is iconSize square and owned by this instance; initShadow,
     * initBorderShadow and createFolderBackground erase and redraw them in place rather than
     * replacing them, so a reader must hold SCRATCH_CANVAS to see a finished image.
     */
    public final Bitmap shadowBitmap;
    public final Bitmap maskBitmap;
    public final Bitmap borderBitmap;
    public final Bitmap maskBitmapAlt;
    public final Bitmap folderMaskBitmap;
    /**
     * iconBounds is the square output area; paddedBounds reaches border pixels past it on every
     * side, so layers drawn there overflow the mask and are cut by it.
     */
    public final Rect iconBounds;
    public final Rect paddedBounds;
    /**
     * Receives from extractAlpha the position at which its blurred result must be drawn; every
     * shadow pass reuses it under the SCRATCH_CANVAS lock.
     */
    public final int[] tmpOffset = new int[2];
    public final int iconSize;
    /**
     * maskPath is fitted to iconBounds from iconShape by initShadow and used by getAppIcon for
     * adaptive composition and icon scaling; maskPathAlt is the same for initBorderShadow and
     * shortcut bitmaps.
     */
    public Path maskPath;
    public Path maskPathAlt;
    /**
     * Loaded lazily on the first getAppIcon call; getDefaultActivityIcon and getActivityIcon
     * return it when they find no icon, so it stays null until getAppIcon has run once.
     */
    public Drawable defaultIcon;
    public static ShortcutHelper instance = null;
    /**
     * Limits the error report in getDefaultActivityIcon to the first failure seen by this
     * instance.
     */
    public boolean loggedException = false;
    public static final Object LOCK = new Object();
    /**
     * Bounded log: logError and logLoadError trim it to the newest 50 lines, and every access
     * locks the list itself.
     */
    public static final LinkedList<String> logMessages = new LinkedList<>();
    /**
     * Pending run of repeated load errors: errorCount holds the code of the current run, with 0
     * meaning no run, errorRepeatCount how often it occurred, and the two strings its name and
     * source. The run is written out as one line when a different error or a plain message
     * arrives.
     */
    public static int errorCount = 0;
    public static int errorRepeatCount = 0;
    public static String lastErrorName = null;
    public static String lastErrorSource = null;
    /**
     * Flushes any pending load-error run before the message, so the lines stay in time order, then
     * drops the oldest lines beyond 50.
     */
    public static void logError(String message) {
        synchronized (logMessages) {
            if (errorCount > 0) {
                logMessages.addLast(lastErrorSource+": Load Error ["+errorCount+"] "+errorRepeatCount+"time(s) for: "+lastErrorName);
                errorCount = 0;
                lastErrorName = null;
                errorRepeatCount = 0;
                lastErrorSource = null;
            }
            logMessages.addLast(message);
            while (logMessages.size() > 50)
                logMessages.removeFirst();
        }
    }
    /**
     * Folds identical load errors into one count. Example: three calls with source
     * "Manager:getAppIcon", name "theme" and code 4 leave errorCount 4 and errorRepeatCount 3 with
     * nothing appended; a fourth call with code 5 appends one summary line for the three and
     * starts a new run counted at 1.
     */
    public static void logLoadError(String source, String name, int error) {
        synchronized (logMessages) {
            // A different code, name or source ends the current run; names compare null-tolerantly
            // through Objects.equals, but source is dereferenced directly and so must not be null.
            if (errorCount > 0 && (errorCount != error || !Objects.equals(name, lastErrorName) || !source.equals(lastErrorSource))) {
                logMessages.addLast(lastErrorSource + ": Load Error [" + errorCount + "] " + errorRepeatCount + " time(s) for: " + lastErrorName);
                errorCount = error;
                lastErrorName = name;
                errorRepeatCount = 0;
                lastErrorSource = source;
            } else if (errorCount == 0) {
                errorCount = error;
                lastErrorName = name;
                errorRepeatCount = 0;
                lastErrorSource = source;
            }
            // Counts this occurrence in the run that was just continued or started.
            errorRepeatCount++;
            while (logMessages.size() > 50)
                logMessages.removeFirst();
        }
    }
    /**
     * Joins the stored lines with newlines and, if a run is pending, appends its summary without
     * storing or resetting it, so calling this leaves the log state unchanged.
     */
    public static String getLogs() {
        StringBuilder sb = new StringBuilder();
        synchronized (logMessages) {
            for (String s: logMessages)
                sb.append(s).append("\n");
        }
        if (errorCount != 0)
            sb.append(lastErrorSource).append(": Load Error [").append(errorCount).append("] ").append(errorRepeatCount).append("time(s) for: ").append(lastErrorName);
        return sb.toString();
    }
    /**
     * Reads the icon and folder settings first because initShadow and initBorderShadow, called
     * last, draw with iconShape. Shape, folder shape and folder color fall back to fixed defaults
     * when SettingsStore has not loaded yet.
     */
    public ShortcutHelper(Context context) {
        boolean settingsLoaded = SettingsStore.isLoaded();
        iconPackPackage = SettingsStore.getString("icon_pack", "");
        iconShape = settingsLoaded ? SettingsStore.getInt("icon_outline", 0) : 0;
        forceAdaptive = SettingsStore.getBoolean("icon_force_adaptive", false);
        folderIconShape = settingsLoaded ? SettingsStore.getInt("folder_icon_shape", 0) : 0;
        folderIconColor = settingsLoaded ? SettingsStore.getInt("folder_icon_color", 0xA0FFFFFF) : 0xA0FFFFFF;
        folderPreview = SettingsStore.getInt("folder_icon_preview", 0);
        showFolderHint = SettingsStore.getBoolean("folder_icon_show_hint", true);
        logError("Starting with icon pack \""+iconPackPackage+"\"");
        iconSize = (int) context.getResources().getDimension(R.dimen.iconSize64);
        // The dimension is truncated to whole pixels before the border arithmetic.
        float borderWidth = (int) context.getResources().getDimension(R.dimen.iconBorder64);
        float center = iconSize;
        // border is how far the padded area reaches past the icon: the border width minus the gap
        // the 0.95 fit leaves on each side. Example: iconSize 192 and borderWidth 16 give a gap of
        // (192 - 182.4) / 2 = 4.8, so border = (int) 11.2 = 11 and paddedBounds runs from -11 to
        // 203.
        int border = (int) (borderWidth - (center - center * 0.95000005f)/2);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The blur scales with the icon: for iconSize 192 the radius is about 2.8 pixels.
        float blurRadius = center * 0.014583333f;
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((int) context.getResources().getDimension(R.dimen.contact_text_size));
        textPaint.setColor(0xC0FFFFFF);
        iconBounds = new Rect(0, 0, iconSize, iconSize);
        paddedBounds = new Rect(-border, -border, iconSize+border, iconSize+border);
        shadowBitmap = Bitmap.createBitmap(iconBounds.width(), iconBounds.height(), Bitmap.Config.ARGB_8888);
        maskBitmap = Bitmap.createBitmap(iconBounds.width(), iconBounds.height(), Bitmap.Config.ARGB_8888);
        borderBitmap = Bitmap.createBitmap(iconBounds.width(), iconBounds.height(), Bitmap.Config.ARGB_8888);
        maskBitmapAlt = Bitmap.createBitmap(iconBounds.width(), iconBounds.height(), Bitmap.Config.ARGB_8888);
        folderMaskBitmap = Bitmap.createBitmap(iconBounds.width(), iconBounds.height(), Bitmap.Config.ARGB_8888);
        // Forces anti-aliasing on for every draw through the shared canvas; each new instance sets
        // this again on the same static canvas.
        PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);
        SCRATCH_CANVAS.setDrawFilter(setfil);
        initShadow();
        initBorderShadow();
    }

    /**
     * Creates the single instance on the first call while holding LOCK, passing the application
     * context; later calls ignore their context argument and return the same object.
     */
    public static ShortcutHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null)
                instance = new ShortcutHelper(context.getApplicationContext());
            return instance;
        }
    }

    /**
     * Java runs these initializers before the constructor body, which then overwrites all three
     * from the settings, so these values are never seen after construction.
     */
    public String iconPackPackage = "";
    public boolean forceAdaptive = true;
    public int iconShape = 2;

    /**
     * Keys of apps with an icon the user chose, added without duplicates through addListener and
     * its aliases; hasCustomIcons tests it and initialize clears it when custom icons are
     * overwritten.
     */
    public final ArrayList<AppUserKey> listeners = new ArrayList<>();
    /**
     * Installed icon packs keyed by package name, filled by loadIconPacks; getAppIcon,
     * createFolderIcon and loadShortcutIcon look packs up here by package.
     */
    public final ArrayMap iconPacks = new ArrayMap(0);

    /**
     * Path data for shapes 1 to 14 in the 0 to 100 coordinate range that fitPath scales by 1/100;
     * shape 0 and any other number give an empty string, and initShadow and initBorderShadow call
     * this only for nonzero shapes.
     */
    public static String getIconMaskSvg(int shape) {
        switch (shape) {
            case 1: return "M50,0L100,0 100,100 0,100 0,0z";
            case 2: return "M50,0L70,0A30,30,0,0 1 100,30 L100,70 A30,30,0,0 1 70,100 L30,100 A30,30,0,0 1 0,70 L 0,30 A30,30,0,0 1 30,0z";
            case 3: return "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z";
            case 4: return "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0";
            case 5: return "M50,0A50,50,0,0 1 100,50 L100,85 A15,15,0,0 1 85,100 L50,100 A50,50,0,0 1 50,0z";
            case 6: return "m50,3c-24,0 -48,9 -48,26l0,42c0,34 95,34 95,0l0,-42C98,11 74,3 50,3Z";
            case 7: return "m3,50c0,24 9,48 26,48h42c34,0 34,-95 0,-95L29,2c-17,0 -26,24 -26,48z";
            case 8: return "m32.3,3.9c-8.3,0 -11.9,2.5 -15.2,9.2L2,41.6c-2.6,5.7 -2.6,11.5 0,16.8l15.2,28.4c3.3,6.8 6.9,9.2 15.2,9.2h35.3c8.3,0 11.9,-2.5 15.2,-9.2L98,58.4c2.6,-5.7 2.6,-11.5 0,-16.8L82.9,13.2c-3.3,-6.8 -6.9,-9.2 -15.2,-9.2z";
            case 9: return "M9,9C-2,36 -2,64 9,91 36,102 64,102 91,91 102,64 102,36 91,9 60,-2 36,-2 9,9Z";
            case 10: return "M28,9C2,24 -5,55 9,75 22,94 47,104 76,95 100,88 101,59 96,38 89,2 56,-7 28,9Z";
            case 11: return "m50,98c-18,0 -21,-11 -30,-19 -8,-8 -19,-11 -19,-30 0,-18 11,-21 19,-30 8,-8 11,-19 30,-19 18,0 21,11 30,19 8,8 19,11 19,30 0,18 -11,21 -19,30 -8,8 -11,19 -30,19z";
            case 12: return "m16,2c-6,0 -13,4 -13,15 0,11 4,10 4,16 0,6 -4,8 -4,17 0,9 4,9 4,15 0,6 -4,8 -4,17 0,9 5,15 11,15h71c6,0 11,-6 11,-15 0,-9 -4,-11 -4,-17 0,-6 4,-6 4,-15 0,-9 -4,-11 -4,-17 0,-6 4,-5 4,-16 0,-11 -7,-15 -13,-15z";
            case 13: return "m23,0h54l23,23v54L77,100L23,100L0,77v-54z";
            case 14: return "m50.3,2.1c-26.6,0 -47.6,20.7 -47.6,47.6v33.1c0,8.9 6.1,16.2 15,16.2L50,99c26.6,0 47.8,-21.7 47.8,-48.6v-31.8c0,-8.9 -6.9,-16.5 -15.8,-16.5z";
            default: return "";
        }
    }
    /**
     * Parses the same path data as getIconMaskSvg. Shape 0 uses the system adaptive-icon mask when
     * FeatureFlags.supportsAdaptive allows it; without that, and for any number outside 0 to 14,
     * the shape 2 data is returned. Each call builds a new Path, so callers may transform it
     * freely.
     */
    public static Path getIconMask2(int shape) {
        switch (shape) {
            case 0:
                if (FeatureFlags.supportsAdaptive) {
                    return new AdaptiveIconDrawable(new ColorDrawable(), new ColorDrawable()).getIconMask(); // Use the system's icon mask
                }
                break; // Otherwise fall back to the default shape
            case 1: return PathParser.createPathFromPathData("M50,0L100,0 100,100 0,100 0,0z");
            case 2: return PathParser.createPathFromPathData("M50,0L70,0A30,30,0,0 1 100,30 L100,70 A30,30,0,0 1 70,100 L30,100 A30,30,0,0 1 0,70 L 0,30 A30,30,0,0 1 30,0z");
            case 3: return PathParser.createPathFromPathData("M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z");
            case 4: return PathParser.createPathFromPathData("M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0");
            case 5: return PathParser.createPathFromPathData("M50,0A50,50,0,0 1 100,50 L100,85 A15,15,0,0 1 85,100 L50,100 A50,50,0,0 1 50,0z");
            case 6: return PathParser.createPathFromPathData("m50,3c-24,0 -48,9 -48,26l0,42c0,34 95,34 95,0l0,-42C98,11 74,3 50,3Z");
            case 7: return PathParser.createPathFromPathData("m3,50c0,24 9,48 26,48h42c34,0 34,-95 0,-95L29,2c-17,0 -26,24 -26,48z");
            case 8: return PathParser.createPathFromPathData("m32.3,3.9c-8.3,0 -11.9,2.5 -15.2,9.2L2,41.6c-2.6,5.7 -2.6,11.5 0,16.8l15.2,28.4c3.3,6.8 6.9,9.2 15.2,9.2h35.3c8.3,0 11.9,-2.5 15.2,-9.2L98,58.4c2.6,-5.7 2.6,-11.5 0,-16.8L82.9,13.2c-3.3,-6.8 -6.9,-9.2 -15.2,-9.2z");
            case 9: return PathParser.createPathFromPathData("M9,9C-2,36 -2,64 9,91 36,102 64,102 91,91 102,64 102,36 91,9 60,-2 36,-2 9,9Z");
            case 10: return PathParser.createPathFromPathData("M28,9C2,24 -5,55 9,75 22,94 47,104 76,95 100,88 101,59 96,38 89,2 56,-7 28,9Z");
            case 11: return PathParser.createPathFromPathData("m50,98c-18,0 -21,-11 -30,-19 -8,-8 -19,-11 -19,-30 0,-18 11,-21 19,-30 8,-8 11,-19 30,-19 18,0 21,11 30,19 8,8 19,11 19,30 0,18 -11,21 -19,30 -8,8 -11,19 -30,19z");
            case 12: return PathParser.createPathFromPathData("m16,2c-6,0 -13,4 -13,15 0,11 4,10 4,16 0,6 -4,8 -4,17 0,9 4,9 4,15 0,6 -4,8 -4,17 0,9 5,15 11,15h71c6,0 11,-6 11,-15 0,-9 -4,-11 -4,-17 0,-6 4,-6 4,-15 0,-9 -4,-11 -4,-17 0,-6 4,-5 4,-16 0,-11 -7,-15 -13,-15z");
            case 13: return PathParser.createPathFromPathData("m23,0h54l23,23v54L77,100L23,100L0,77v-54z");
            case 14: return PathParser.createPathFromPathData("m50.3,2.1c-26.6,0 -47.6,20.7 -47.6,47.6v33.1c0,8.9 6.1,16.2 15,16.2L50,99c26.6,0 47.8,-21.7 47.8,-48.6v-31.8c0,-8.9 -6.9,-16.5 -15.8,-16.5z");
        }
        return PathParser.createPathFromPathData("M50,0L70,0A30,30,0,0 1 100,30 L100,70 A30,30,0,0 1 70,100 L30,100 A30,30,0,0 1 0,70 L 0,30 A30,30,0,0 1 30,0z");
    }
    /**
     * Gives the same result as getIconMask2 for every shape number.
     */
    public static Path getIconMaskFallback(int shape) {
        switch (shape) {
            case 0:
                if (FeatureFlags.supportsAdaptive) {
                    return new AdaptiveIconDrawable(new ColorDrawable(), new ColorDrawable()).getIconMask(); // Use the system's icon mask
                }
                break; // Otherwise fall back to the default shape
            case 1: return PathParser.createPathFromPathData("M50,0L100,0 100,100 0,100 0,0z");
            case 2: return PathParser.createPathFromPathData("M50,0L70,0A30,30,0,0 1 100,30 L100,70 A30,30,0,0 1 70,100 L30,100 A30,30,0,0 1 0,70 L 0,30 A30,30,0,0 1 30,0z");
            case 3: return PathParser.createPathFromPathData("M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z");
            case 4: return PathParser.createPathFromPathData("M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0");
            case 5: return PathParser.createPathFromPathData("M50,0A50,50,0,0 1 100,50 L100,85 A15,15,0,0 1 85,100 L50,100 A50,50,0,0 1 50,0z");
            case 6: return PathParser.createPathFromPathData("m50,3c-24,0 -48,9 -48,26l0,42c0,34 95,34 95,0l0,-42C98,11 74,3 50,3Z");
            case 7: return PathParser.createPathFromPathData("m3,50c0,24 9,48 26,48h42c34,0 34,-95 0,-95L29,2c-17,0 -26,24 -26,48z");
            case 8: return PathParser.createPathFromPathData("m32.3,3.9c-8.3,0 -11.9,2.5 -15.2,9.2L2,41.6c-2.6,5.7 -2.6,11.5 0,16.8l15.2,28.4c3.3,6.8 6.9,9.2 15.2,9.2h35.3c8.3,0 11.9,-2.5 15.2,-9.2L98,58.4c2.6,-5.7 2.6,-11.5 0,-16.8L82.9,13.2c-3.3,-6.8 -6.9,-9.2 -15.2,-9.2z");
            case 9: return PathParser.createPathFromPathData("M9,9C-2,36 -2,64 9,91 36,102 64,102 91,91 102,64 102,36 91,9 60,-2 36,-2 9,9Z");
            case 10: return PathParser.createPathFromPathData("M28,9C2,24 -5,55 9,75 22,94 47,104 76,95 100,88 101,59 96,38 89,2 56,-7 28,9Z");
            case 11: return PathParser.createPathFromPathData("m50,98c-18,0 -21,-11 -30,-19 -8,-8 -19,-11 -19,-30 0,-18 11,-21 19,-30 8,-8 11,-19 30,-19 18,0 21,11 30,19 8,8 19,11 19,30 0,18 -11,21 -19,30 -8,8 -11,19 -30,19z");
            case 12: return PathParser.createPathFromPathData("m16,2c-6,0 -13,4 -13,15 0,11 4,10 4,16 0,6 -4,8 -4,17 0,9 4,9 4,15 0,6 -4,8 -4,17 0,9 5,15 11,15h71c6,0 11,-6 11,-15 0,-9 -4,-11 -4,-17 0,-6 4,-6 4,-15 0,-9 -4,-11 -4,-17 0,-6 4,-5 4,-16 0,-11 -7,-15 -13,-15z");
            case 13: return PathParser.createPathFromPathData("m23,0h54l23,23v54L77,100L23,100L0,77v-54z");
            case 14: return PathParser.createPathFromPathData("m50.3,2.1c-26.6,0 -47.6,20.7 -47.6,47.6v33.1c0,8.9 6.1,16.2 15,16.2L50,99c26.6,0 47.8,-21.7 47.8,-48.6v-31.8c0,-8.9 -6.9,-16.5 -15.8,-16.5z");
        }
        return PathParser.createPathFromPathData("M50,0L70,0A30,30,0,0 1 100,30 L100,70 A30,30,0,0 1 70,100 L30,100 A30,30,0,0 1 0,70 L 0,30 A30,30,0,0 1 30,0z");
    }

    /**
     * Rebuilds maskPath, paints it opaque black into maskBitmap and derives shadowBitmap from it:
     * the blurred alpha is drawn once faint at its own offset and once darker, shifted down. Must
     * run again after iconShape changes, since composeAdaptiveIcon masks and shadows with these
     * two bitmaps.
     */
    public final void initShadow() {
        synchronized (SCRATCH_CANVAS) {
            Path mask;
            // Shape 0 means the system mask where adaptive icons are supported, otherwise the
            // shape 2 path data.
            if (iconShape != 0)
                mask = PathParser.createPathFromPathData(getIconMaskSvg(iconShape));
            else {
                if (FeatureFlags.supportsAdaptive) {
                    mask = new AdaptiveIconDrawable(new ColorDrawable(), new ColorDrawable()).getIconMask(); // Use the system's icon mask
                } else
                    mask = PathParser.createPathFromPathData("M50,0L70,0A30,30,0,0 1 100,30 L100,70 A30,30,0,0 1 70,100 L30,100 A30,30,0,0 1 0,70 L 0,30 A30,30,0,0 1 30,0z");
            }
            maskPath = fitPath(iconBounds, mask, iconSize, 0);
            SCRATCH_CANVAS.setBitmap(maskBitmap);
            // Erased because the bitmap is reused; without this the previous shape would stay
            // visible under the new one.
            maskBitmap.eraseColor(Color.TRANSPARENT);
            SCRATCH_CANVAS.drawColor(Color.TRANSPARENT);
            fillPaint.setColor(Color.BLACK);
            SCRATCH_CANVAS.drawPath(maskPath, fillPaint);
            SCRATCH_CANVAS.setBitmap(shadowBitmap);
            shadowBitmap.eraseColor(Color.TRANSPARENT);
            SCRATCH_CANVAS.drawColor(Color.TRANSPARENT);
            // extractAlpha applies shadowPaint's blur to the mask's alpha and writes the drawing
            // offset into tmpOffset.
            Bitmap extPath = maskBitmap.extractAlpha(shadowPaint, tmpOffset);
            fillPaint.setAlpha(32);
            // fillPaint is still black from the mask fill, so the alpha-only bitmap draws as black
            // at alpha 32 here and 64 below.
            SCRATCH_CANVAS.drawBitmap(extPath, tmpOffset[0], tmpOffset[1], fillPaint);
            fillPaint.setAlpha(64);
            // The second pass is shifted down by iconSize times 0.0208; for iconSize 192 that is 4
            // pixels.
            SCRATCH_CANVAS.drawBitmap(extPath, tmpOffset[0], tmpOffset[1]+iconSize*0.020833334f, fillPaint);
            // The extracted bitmap is only needed for these two draws and is released right after.
            extPath.recycle();
            // Full alpha is restored because fillPaint is shared with every later draw.
            fillPaint.setAlpha(255);
            // Detached so the static canvas no longer refers to shadowBitmap once the lock is
            // released.
            SCRATCH_CANVAS.setBitmap(null);
        }
    }
    /**
     * Same steps as initShadow, but writing maskPathAlt, maskBitmapAlt and borderBitmap, which
     * composeWithBackground and createShortcutBitmap use. initialize redraws these only when the
     * border flag is set, so the two sets can reflect different moments.
     */
    public final void initBorderShadow() {
        synchronized (SCRATCH_CANVAS) {
            Path mask;
            if (iconShape != 0)
                mask = PathParser.createPathFromPathData(getIconMaskSvg(iconShape));
            else {
                if (FeatureFlags.supportsAdaptive) {
                    mask = new AdaptiveIconDrawable(new ColorDrawable(), new ColorDrawable()).getIconMask(); // Use the system's icon mask
                } else
                    mask = PathParser.createPathFromPathData("M50,0L70,0A30,30,0,0 1 100,30 L100,70 A30,30,0,0 1 70,100 L30,100 A30,30,0,0 1 0,70 L 0,30 A30,30,0,0 1 30,0z");
            }
            maskPathAlt = fitPath(iconBounds, mask, iconSize, 0);
            SCRATCH_CANVAS.setBitmap(maskBitmapAlt);
            maskBitmapAlt.eraseColor(Color.TRANSPARENT);
            SCRATCH_CANVAS.drawColor(Color.TRANSPARENT);
            fillPaint.setColor(Color.BLACK);
            SCRATCH_CANVAS.drawPath(maskPathAlt, fillPaint);
            SCRATCH_CANVAS.setBitmap(borderBitmap);
            borderBitmap.eraseColor(Color.TRANSPARENT);
            SCRATCH_CANVAS.drawColor(Color.TRANSPARENT);
            Bitmap extPath = maskBitmapAlt.extractAlpha(shadowPaint, tmpOffset);
            fillPaint.setAlpha(32);
            SCRATCH_CANVAS.drawBitmap(extPath, tmpOffset[0], tmpOffset[1], fillPaint);
            fillPaint.setAlpha(64);
            SCRATCH_CANVAS.drawBitmap(extPath, tmpOffset[0], tmpOffset[1]+iconSize*0.020833334f, fillPaint);
            extPath.recycle();
            fillPaint.setAlpha(255);
            SCRATCH_CANVAS.setBitmap(null);
        }
    }

    /**
     * Scales path data from its 0 to 100 range to 95 percent of bounds, centers it and nudges it
     * up slightly. Example with bounds 0 to 192, iconSize 192 and stroke 0: inset (192 - 182.4) /
     * 2 = 4.8, scale 1.824, tx 4.8 and ty 4.8 - 2 = 2.8, so a point at 100,100 lands at
     * 187.2,185.2.
     */
    public static Path fitPath(@NonNull Rect bounds, @NonNull Path path, int iconSize, float strokeWidth) {
        // The input path is only read; the result is written into this copy.
        Path translated = new Path(path);
        float inset = (bounds.width() - bounds.width() * 0.95000005f) + strokeWidth / 2;
        inset /= 2;
        Matrix scale = new Matrix();
        float scaleW = (float) (bounds.width() - strokeWidth / 2) * 0.95000005f / 100;
        float scaleH = (float) (bounds.height() - strokeWidth / 2) * 0.95000005f / 100;
        scale.setScale(scaleW, scaleH);
        // Anchor the drawing to the top left corner.
        float tx = inset + bounds.left;
        float ty = inset - iconSize * 0.0104166666667f + bounds.top;
        path.transform(scale, translated);
        translated.reset();
        // postTranslate applies the shift after scaling, so the inset and offsets are in pixels,
        // not path units.
        scale.postTranslate(tx, ty);
        path.transform(scale, translated);
        return translated;
    }

    /**
     * An immutable bitmap is copied first because the canvas can draw only into a mutable one, so
     * the returned bitmap may be a new object.
     */
    public static Bitmap addShortcutBadge(Context context, Bitmap iconBitmap) {
        if (!iconBitmap.isMutable())
            iconBitmap = iconBitmap.copy(iconBitmap.getConfig(), true);
        // The badge is rendered at its intrinsic size and then scaled into the corner by
        // drawOverlay.
        Bitmap badgeBitmap = drawableToBitmap(AppCompatResources.getDrawable(context, R.drawable.ic_shortcut));
        drawOverlay(iconBitmap, badgeBitmap);
        return iconBitmap;
    }
    public static void drawOverlay(@NonNull Bitmap iconBitmap, Bitmap badgeBitmap) {
        if (badgeBitmap != null) {
            // The badge fills the bottom-right square from 60 percent of each side to the edge;
            // for a 192 pixel icon that is 115.2 to 192. A null badge leaves the icon untouched.
            RectF badgeBounds = new RectF(iconBitmap.getWidth() * 0.6f, iconBitmap.getHeight() * 0.6f, iconBitmap.getWidth(), iconBitmap.getHeight());
            synchronized (SCRATCH_CANVAS) {
                try {
                    SCRATCH_CANVAS.setBitmap(iconBitmap);
                    SCRATCH_CANVAS.drawBitmap(badgeBitmap, null, badgeBounds, null);
                    SCRATCH_CANVAS.setBitmap(null);
                } catch (IllegalStateException ise) {
                    //Might happen if iconBitmap is not mutable. We can silently ignore it.
                }
            }
        }
    }

    /**
     * Picks the first opaque color among the dominant, vibrant, muted and dark vibrant swatches,
     * keeps its hue, cuts saturation to at most 0.1 and raises brightness. The array named hsl
     * holds HSV values.
     */
    public static ColorDrawable createTintBackground(Bitmap iconBitmap) {
        Palette swatch = Palette.from(iconBitmap).generate();
        int color = 0;
        if (swatch.getDominantSwatch() != null)
            color = swatch.getDominantSwatch().getRgb();
        // A missing swatch yields 0, whose alpha fails this opaque test, so the next swatch is
        // tried.
        if ((color & 0xFF000000) != 0xFF000000)
            color = swatch.getColorForTarget(Target.VIBRANT, 0);
        if ((color & 0xFF000000) != 0xFF000000)
            color = swatch.getColorForTarget(Target.MUTED, 0);
        if ((color & 0xFF000000) != 0xFF000000)
            color = swatch.getColorForTarget(Target.DARK_VIBRANT, 0);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float[] hsl = new float[3];
        Color.RGBToHSV(red, green, blue, hsl);
        // Example: brightness 0.5 with saturation 0.6 gives saturation 0.1 and brightness 0.6;
        // saturation 0.05 stays below 0.1, so brightness becomes 0.5 + 0.1 + 0.3 = 0.9. Values
        // past 1 are clamped below.
        hsl[1] = (float) Math.min(0.1, hsl[1]);
        hsl[2] = hsl[2] + 0.1f;
        if (hsl[1] < 0.1)
            hsl[2] = hsl[2] + 0.3f;
        if (hsl[2] > 1)
            hsl[2] = 1;
        // HSVToColor returns an opaque color, so the background is never see-through, even when no
        // swatch was found and color started as 0.
        color = Color.HSVToColor(hsl);
        return new ColorDrawable(color);
    }
    /**
     * Same swatch search as createTintBackground, but the result keeps its hue at full brightness
     * with saturation at most 0.1, a near-white tint. The two exact colors tested below are
     * returned unchanged, and when no swatch is found color 0 becomes white.
     */
    public static ColorDrawable createLightBackground (Bitmap iconBitmap) {
        Palette swatch = Palette.from(iconBitmap).generate();
        int color = 0;
        if (swatch.getDominantSwatch() != null)
            color = swatch.getDominantSwatch().getRgb();
        if ((color & 0xFF000000) != 0xFF000000)
            color = swatch.getColorForTarget(Target.VIBRANT, 0);
        if ((color & 0xFF000000) != 0xFF000000)
            color = swatch.getColorForTarget(Target.MUTED, 0);
        if ((color & 0xFF000000) != 0xFF000000)
            color = swatch.getColorForTarget(Target.DARK_VIBRANT, 0);

        if (color != 0xFFF5F5F5 && color != 0xfff0f0f0) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            float[] hsl = new float[3];
            Color.RGBToHSV(red, green, blue, hsl);
            if (hsl[1] > 0.1f)
                hsl[1] = 0.1f;
            hsl[2] = 1f;
            color = Color.HSVToColor(hsl);
        }
        return new ColorDrawable(color);
    }

    /**
     * A BitmapDrawable with a bitmap returns that bitmap itself, not a copy, so it may be
     * immutable or shared. A null drawable gives a blank 1 by 1 bitmap, and a drawable without
     * intrinsic size, such as a ColorDrawable, is drawn into 1 by 1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable == null)
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        else if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        else
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap, or the drawable draws at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }
    /**
     * Draws into a sizeW by sizeH bitmap; a BitmapDrawable still returns its own bitmap at its own
     * size, ignoring the requested size.
     */
    public static Bitmap drawableToBitmapSized(Drawable drawable, int sizeW, int sizeH) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable == null)
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        else
            bitmap = Bitmap.createBitmap(sizeW, sizeH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * Draws both layers over paddedBounds, which overflows the icon square; DST_IN with maskBitmap
     * then keeps only pixels inside the mask, and DST_OVER puts shadowBitmap behind them.
     * initShadow must already have drawn the current mask.
     */
    public final Bitmap composeAdaptiveIcon(Drawable foreground, Drawable background) {
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        synchronized (SCRATCH_CANVAS) {
            // A missing layer is drawn as transparent instead of being skipped, so an icon with
            // only one layer still composes.
            if (background == null)
                background = new ColorDrawable(Color.TRANSPARENT);
            if (foreground == null)
                foreground = new ColorDrawable(Color.TRANSPARENT);
            // Both layers share the padded rectangle, so their edges fall outside the mask and are
            // cut off by the DST_IN step.
            background.setBounds(paddedBounds);
            foreground.setBounds(paddedBounds);
            SCRATCH_CANVAS.setBitmap(bitmap);
            background.draw(SCRATCH_CANVAS);
            foreground.draw(SCRATCH_CANVAS);
            // Mask off the extra bits
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            SCRATCH_CANVAS.drawBitmap(maskBitmap, null, iconBounds, fillPaint);
            // Draw the custom mask shadow underneath
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            SCRATCH_CANVAS.drawBitmap(shadowBitmap, null, iconBounds, fillPaint);
            SCRATCH_CANVAS.setBitmap(null);
            // Normal blending is restored for later users of the shared fillPaint.
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
        return bitmap;
    }
    /**
     * Limits a bitmap icon to twice iconSize before PackageManager adds the badge for userHandle.
     * Example with iconSize 192: a 500 by 300 bitmap is scaled to exactly 384 by 384, losing its
     * aspect ratio, while a 300 by 300 one keeps its size and is only copied if immutable.
     */
    public final Bitmap toBadgedBitmap(Resources resources, PackageManager packageManager, UserHandle userHandle, Drawable icon) {
        if (icon instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            if (bitmap.getWidth() <= iconSize*2 && bitmap.getHeight() <= iconSize*2) {
                if (!bitmap.isMutable())
                    bitmap = bitmap.copy(bitmap.getConfig(), true);
            } else
                bitmap = Bitmap.createScaledBitmap(bitmap, iconSize*2, iconSize*2, true);
            icon = new BitmapDrawable(resources, bitmap);
        }
        return drawableToBitmap(packageManager.getUserBadgedIcon(icon, userHandle));
    }
    /**
     * Fits the drawable's aspect ratio into iconSize, scales by the clamped factor and centers the
     * result. Example: iconSize 192, a 100 by 200 drawable and scale 1 give ratio 2, scaleH 96, so
     * the bounds are 96 wide and 192 tall starting at x 48.
     */
    public final Bitmap scaleDrawableToBitmap(Drawable drawable, float scale) {
        // Factors below 0.25 or above 1.5 are clamped here.
        scale = Math.min(1.5f, Math.max(0.25f, scale)); // clamp
        float aspectRatio = (float)drawable.getIntrinsicHeight() / (float)drawable.getIntrinsicWidth();
        float scaleW = iconSize, scaleH = iconSize;
        if (aspectRatio > 1)
            scaleH /= aspectRatio;
        else if (aspectRatio < 1)
            scaleW *= aspectRatio;
        int dx = (int) (scaleH * scale);
        int dy = (int) (scaleW * scale);
        // Goes negative when the factor makes the drawable larger than the bitmap: scale 1.5 on a
        // square 192 icon gives 288 and origin -48, and the overflow is clipped by the bitmap.
        int originX = (iconSize - dx) / 2;
        int originY = (iconSize - dy) / 2;
        drawable.setBounds(originX, originY, originX + dx, originY + dy);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        synchronized (SCRATCH_CANVAS) {
            SCRATCH_CANVAS.setBitmap(bitmap);
            drawable.draw(SCRATCH_CANVAS);
            SCRATCH_CANVAS.setBitmap(null);
        }
        return bitmap;
    }
    /**
     * Same layering as composeAdaptiveIcon, but masked by maskBitmapAlt with borderBitmap as the
     * shadow, so the result follows the shape drawn by initBorderShadow. Both drawables must be
     * non-null.
     */
    public final Bitmap composeWithBackground(BitmapDrawable foreground, ColorDrawable background) {
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        synchronized (SCRATCH_CANVAS) {
            background.setBounds(paddedBounds);
            foreground.setBounds(paddedBounds);
            SCRATCH_CANVAS.setBitmap(bitmap);
            background.draw(SCRATCH_CANVAS);
            foreground.draw(SCRATCH_CANVAS);
            // Mask off the extra bits
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            SCRATCH_CANVAS.drawBitmap(maskBitmapAlt, null, iconBounds, fillPaint);
            // Draw the custom mask shadow underneath
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            SCRATCH_CANVAS.drawBitmap(borderBitmap, null, iconBounds, fillPaint);
            SCRATCH_CANVAS.setBitmap(null);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        }
        return bitmap;
    }

    /**
     * Rebuilds iconPacks from the activities answering three known icon-pack intents; the method
     * is synchronized on this, so two reloads do not interleave. A package found by several
     * intents is added once, and one whose application info can't be resolved is logged and
     * skipped.
     */
    public final synchronized void loadIconPacks(Context context) {
        iconPacks.clear();
        PackageManager pm = context.getPackageManager();
        ArrayList<ResolveInfo> iconPackList = new ArrayList<>();
        iconPackList.addAll(pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA));
        iconPackList.addAll(pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA));
        // This third query matches an action with a category and requests no meta-data, unlike the
        // other two.
        iconPackList.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN, null).addCategory("com.anddoes.launcher.THEME"), 0));
        for (ResolveInfo resolveInfo: iconPackList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (iconPacks.containsKey(packageName))
                continue;
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                String label = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
                Drawable icon = pm.getApplicationIcon(applicationInfo);
                iconPacks.put(packageName, new IconPack(context, label, packageName, icon));
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("LYNX_LAUNCHER", "Error Loading Icon Pack. It was not found!");
                logError("loadIconPacks error: Not found!");
            }
        }
    }
    /**
     * Adds the key once; a key equal to one already held is ignored.
     */
    public final void addListener(@NonNull AppUserKey listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    /**
     * Resolves an app icon to a badged bitmap. An empty or unknown iconPack uses the system icon:
     * adaptive icons are masked directly, legacy ones are scaled to fit maskPath, and with
     * forceAdaptive legacy icons are shrunk onto a tinted or white background. With a pack,
     * iconResource is tried first, then the pack's component map, then a drawable named after the
     * component, then an icon the pack generates.
     */
    public final Bitmap getAppIcon(Context context, ComponentName componentName, UserHandle userHandle, String iconPack, String iconResource, boolean forceAdaptive) {
        if (defaultIcon == null)
            defaultIcon = AppCompatResources.getDrawable(context, R.drawable.app_loading);
        // If iconPack is non-empty, check if it exists
        if (!iconPack.isEmpty() && (IconPack) iconPacks.get(iconPack) == null) {
            logLoadError("Manager:getAppIcon", "theme", 4);
            iconPack = "";
        }
        PackageManager pm = context.getPackageManager();
        Resources resources = context.getResources();
        if (iconPack.isEmpty()) {
            // Standard Icon Pack or non existing pack
            Drawable icon = getDefaultActivityIcon(context, componentName, userHandle);
            // Without forcing, only real adaptive icons get this launcher's mask and shadow;
            // legacy icons keep their own outline, only scaled.
            if (!forceAdaptive) {
                if (Build.VERSION.SDK_INT >= 26 && (icon instanceof AdaptiveIconDrawable)) {
                    // The adaptive layers are composed with this launcher's mask, so the system's
                    // own shape is replaced.
                    Bitmap bitmap = composeAdaptiveIcon(((AdaptiveIconDrawable) icon).getForeground(), ((AdaptiveIconDrawable) icon).getBackground());
                    return toBadgedBitmap(resources, pm, userHandle, new BitmapDrawable(context.getResources(), bitmap));
                }
                // Adjust icon
                RectF legacyBounds = new RectF(iconBounds);
                // computeIconScale gives the factor that fits the icon to maskPath;
                // scaleDrawableToBitmap then clamps it to 0.25 to 1.5.
                float resultScale = IconBoundsCalculator.getInstance(context).computeIconScale(icon, legacyBounds, maskPath);
                Bitmap iconBitmap = scaleDrawableToBitmap(icon, resultScale);
                return toBadgedBitmap(resources, pm, userHandle, new BitmapDrawable(context.getResources(), iconBitmap));
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    if (icon instanceof AdaptiveIconDrawable) {
                        return toBadgedBitmap(resources, pm, userHandle, new BitmapDrawable(context.getResources(), composeAdaptiveIcon(((AdaptiveIconDrawable) icon).getForeground(), ((AdaptiveIconDrawable) icon).getBackground())));
                    }
                    // Adjust icon
                    RectF legacyBounds = new RectF(iconBounds);
                    float resultScale = IconBoundsCalculator.getInstance(context).computeIconScale(icon, legacyBounds, maskPath);
                    // Dividing by 1.6 shrinks the legacy icon so the background shows around it: a
                    // factor of 1.0 becomes 0.625.
                    resultScale /= 1.6f;
                    Bitmap iconBitmap = scaleDrawableToBitmap(icon, resultScale);
                    boolean googleIcon = false;
                    // Packages matching this prefix get a plain white background; all others get a
                    // tint derived from the scaled icon.
                    if (componentName.getPackageName().startsWith("com.google"))
                        googleIcon = true;
                    ColorDrawable background = googleIcon ? new ColorDrawable(Color.WHITE) : createTintBackground(iconBitmap);
                    return toBadgedBitmap(resources, pm, userHandle, new BitmapDrawable(context.getResources(), composeAdaptiveIcon(new BitmapDrawable(context.getResources(), iconBitmap), background)));
                } else {
                    // Below API 26 the scale is measured against paddedBounds instead of
                    // iconBounds, and a second package prefix also gets the white background.
                    RectF bounds = new RectF(paddedBounds);
                    float resultScale = IconBoundsCalculator.getInstance(context).computeIconScale(icon, bounds, maskPath);
                    resultScale /= 1.6f;
                    Bitmap iconBitmap = scaleDrawableToBitmap(icon, resultScale);
                    boolean googleIcon = componentName.getPackageName().startsWith("com.google");
                    if (componentName.getPackageName().startsWith("com.android"))
                        googleIcon = true;
                    ColorDrawable background = googleIcon ? new ColorDrawable(Color.WHITE) : createTintBackground(iconBitmap);
                    BitmapDrawable foreground = new BitmapDrawable(context.getResources(), iconBitmap);
                    return toBadgedBitmap(resources, pm, userHandle, new BitmapDrawable(context.getResources(), composeAdaptiveIcon(foreground, background)));

                }
            }
        } else {
            IconPack pack = (IconPack) iconPacks.get(iconPack);
            if (pack != null) {
                Drawable icon = null;
                // A user-chosen resource name takes precedence over the pack's own mapping.
                if (!iconResource.isEmpty()) {
                    icon = pack.loadDrawable(context, iconResource);
                }
                if (icon == null) {
                    String componentString = componentName.toString();
                    DrawableSupplier drawableSupplier = new DrawableSupplier(this, context, componentName, userHandle);
                    synchronized (pack) {
                        // The pack's mapping is loaded on first use, under the pack's own lock, so
                        // two threads don't both load it.
                        if (!pack.loaded)
                            pack.load(context);
                    }
                    String packPackage = pack.packageName;
                    // Map keys are in the ComponentName.toString() form of the component.
                    String drawableName = (String) pack.drawableMap.get(componentString);
                    Drawable packIcon = null;
                    if (drawableName != null) {
                        packIcon = pack.loadDrawable(context, drawableName);
                    } else if (componentString != null) {
                        // Derive a drawable name from the component inside the braces
                        int start = componentString.indexOf("{") + 1;
                        int end = componentString.indexOf("}", start);
                        if (end > start) {
                            String resourceName = componentString.substring(start, end).toLowerCase(Locale.getDefault()).replace(".", "_").replace("/", "_");
                            try {
                                Resources packResources = pack.resources;
                                // The pack's Resources are fetched once and cached on the pack for
                                // later lookups.
                                if (packResources == null) {
                                    packResources = context.getPackageManager().getResourcesForApplication(packPackage);
                                    pack.resources = packResources;
                                }
                                // getIdentifier returns 0 when the pack has no such drawable, so
                                // loadDrawable is asked only for names that exist.
                                if (packResources.getIdentifier(resourceName, "drawable", packPackage) > 0)
                                    packIcon = pack.loadDrawable(context, resourceName);
                            } catch (PackageManager.NameNotFoundException e) {
                                logError("iconPack::getApplicationIconIfExists resources not found!");
                            }
                        }
                    }
                    // With no matching drawable the pack builds one from componentString and the
                    // DrawableSupplier for this component and user.
                    return toBadgedBitmap(resources, pm, userHandle, packIcon == null ? pack.generateDrawable(context, componentString, drawableSupplier) : packIcon);
                }
                return toBadgedBitmap(resources, pm, userHandle, icon);
            } else { //Selected Icon Pack not found
                // Reached when the map no longer holds the pack at this second lookup; logged as
                // load error 5, and the system icon is badged without reshaping.
                logLoadError("Manager:getAppIcon", iconPack, 5);
                Drawable icon = getDefaultActivityIcon(context, componentName, userHandle);
                return toBadgedBitmap(resources, pm, userHandle, icon);
            }
        }
    }
    /**
     * Starts from the global pack and adaptive setting; an app with a custom icon uses its own
     * pack and resource name. With an empty custom pack the name acts as a marker: FORCE_ADAPTIVE
     * or FORCE_NON_ADAPTIVE override the adaptive setting, and getAppIcon ignores the name because
     * no pack is used.
     */
    public final Bitmap loadAppIcon(Context context, AppEntry appEntry) {
        String iconPack = this.iconPackPackage;
        boolean forceAdaptive = this.forceAdaptive;
        String iconResource;
        if (appEntry.hasCustomIcon()) {
            iconPack = appEntry.iconPack;
            iconResource = appEntry.iconName;
            if (iconPack.isEmpty()) {
                logError("loadApplicationIcon: Custom icon is default for: "+appEntry.label);
                if (iconResource.equals("FORCE_ADAPTIVE"))
                    forceAdaptive = true;
                else if (iconResource.equals("FORCE_NON_ADAPTIVE"))
                    forceAdaptive = false;
            }
        } else
            iconResource = "";
        return getAppIcon(context, appEntry.componentName, appEntry.user, iconPack, iconResource, forceAdaptive);
    }

    /**
     * Resolves the launcher activity for the component and user through LauncherApps and takes its
     * icon. A RuntimeException from the lookup is reported once per instance; after that, or when
     * the service is missing, defaultIcon is returned.
     */
    public final Drawable getDefaultActivityIcon(Context context, ComponentName component, UserHandle userHandle) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcherApps != null) {
            try {
                boolean supportsLauncherApps = FeatureFlags.supportsLauncherApps;
                // The intent names the component with the launcher category, so resolveActivity
                // returns that activity's info for the given user, or null when it does not
                // resolve.
                LauncherActivityInfo activityInfo = launcherApps.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED), userHandle);
                return getActivityIcon(activityInfo, context);
            } catch (RuntimeException exception) {
                if (!loggedException) {
                    this.loggedException = true;
                    // Only the exception's message is passed on to AppComponents.scrollToApp;
                    // nothing is rethrown, and the method continues to defaultIcon.
                    AppComponents.getOrCreate(context).scrollToApp("Exception getting application standard icon: \n" + exception.getMessage());
                }
            }
        }
        return defaultIcon;
    }
    /**
     * This launcher's own HomeActivity gets the bundled settings icon, wrapped as an adaptive icon
     * on a solid background where adaptive icons are supported. Other activities give their icon
     * at density 0, the default; null info or a RuntimeException falls back to defaultIcon.
     */
    public final Drawable getActivityIcon(LauncherActivityInfo activityInfo, Context context) {
        if (activityInfo == null)
            return defaultIcon;
        if (activityInfo.getComponentName().getClassName().equals("org.n277.lynxlauncher.HomeActivity")) {
            // Build the settings icon as an adaptive icon with a solid background color
            if (FeatureFlags.supportsAdaptive) {
                Drawable settingsIcon = AppCompatResources.getDrawable(context, R.drawable.ic_launcher_settings);
                return (Drawable) ApiCompat.createAdaptiveIcon(new ColorDrawable(0xFF849EC7), settingsIcon);
            } else
                return AppCompatResources.getDrawable(context, R.drawable.ic_launcher_settings);
        } else {
            try {
                return activityInfo.getIcon(0);
            } catch (RuntimeException ignored) {
            }
        }
        return defaultIcon;
    }
    public final ArrayList<IconPack> getIconPacks() {
        // Returns a new list in the map's index order, so callers can't change iconPacks through
        // it.
        ArrayList<IconPack> result = new ArrayList<>(iconPacks.size());
        for (int i = 0; i < iconPacks.size(); i++)
            result.add((IconPack) iconPacks.valueAt(i));
        return result;
    }

    /**
     * Folder settings read by createFolderIcon and createFolderPreviewIcon; set by the constructor
     * and by initialize.
     */
    public int folderIconColor;
    public int folderPreview;
    public int folderIconShape;
    public boolean showFolderHint;

    /**
     * Fills mask with color in a new iconSize bitmap, then strokes the mask outline with a
     * transparent SRC paint, clearing a band of folder_stroke_width along the edge, half of it
     * inside the fill. Before that the shared folderMaskBitmap is redrawn with the clipped mask
     * and its two blurred shadow passes.
     */
    public final Bitmap createFolderBackground(@NonNull Context context, @NonNull Path mask, int color) {
        Bitmap bitmap = Bitmap.createBitmap(iconBounds.width(), iconBounds.height(), Bitmap.Config.ARGB_8888);
        synchronized (SCRATCH_CANVAS) {
            folderMaskBitmap.eraseColor(Color.TRANSPARENT);
            SCRATCH_CANVAS.setBitmap(folderMaskBitmap);
            SCRATCH_CANVAS.clipPath(mask);
            // The white fill inside the clip gives extractAlpha the mask shape to blur.
            SCRATCH_CANVAS.drawColor(Color.WHITE);
            SCRATCH_CANVAS.setBitmap(folderMaskBitmap);
            Bitmap extPath = folderMaskBitmap.extractAlpha(shadowPaint, tmpOffset);
            fillPaint.setAlpha(32);
            SCRATCH_CANVAS.drawBitmap(extPath, tmpOffset[0], tmpOffset[1], fillPaint);
            fillPaint.setAlpha(64);
            SCRATCH_CANVAS.drawBitmap(extPath, tmpOffset[0], tmpOffset[1]+iconSize*0.020833334f, fillPaint);
            extPath.recycle();
            fillPaint.setAlpha(255);
            SCRATCH_CANVAS.setBitmap(bitmap);
            // save and restore keep this clip from limiting the outline stroke drawn after it.
            SCRATCH_CANVAS.save();
            SCRATCH_CANVAS.clipPath(mask);
            // SRC writes the color including its alpha instead of blending, so a translucent
            // folder color stays translucent.
            SCRATCH_CANVAS.drawColor(color, PorterDuff.Mode.SRC);
            SCRATCH_CANVAS.restore();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(context.getResources().getDimension(R.dimen.folder_stroke_width));
            p.setColor(Color.TRANSPARENT);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            SCRATCH_CANVAS.drawPath(mask, p);
            SCRATCH_CANVAS.setBitmap(null);
        }
        return bitmap;
    }
    /**
     * An empty title means a generated folder: the configured shape and color as background with
     * up to four item icons or one symbol. A non-empty title names an icon source, either
     * FOLDER_APPLICATION with a flattened component in the subtitle or an icon pack package with a
     * drawable name. If that icon can't be loaded the titles are cleared and the folder is built
     * again as a generated one.
     */
    public final FolderIcon createFolderIcon(FolderEntry entry, Context context) {
        Resources res = context.getResources();
        int color = this.folderIconColor;
        boolean showHint = this.showFolderHint;
        int folderPreview = this.folderPreview;
        String[] searchText = new String[]{entry.titleText, entry.subtitleText};
        FolderIcon folderIcon = null;
        if (searchText[0].isEmpty()) { //We have an empty icon, so generate a folder
            int retColor = color;
            // A folder whose title was changed uses its own default color instead of the setting.
            if (entry.titleChanged)
                retColor = entry.defaultColor;
            // A fresh Path per call: fitPath scales a copy of it to iconBounds for the background,
            // while the unscaled path is handed to FolderIcon.
            Path path = ShortcutHelper.getIconMask2(folderIconShape);
            Bitmap background = createFolderBackground(context, ShortcutHelper.fitPath(iconBounds, path, iconSize, 0), retColor);
            ArrayList<Drawable> items = new ArrayList<>(4);
            // A symbol name in the subtitle selects one bundled drawable and preview mode 5; an
            // unrecognized name leaves the items empty but still sets mode 5. Without a symbol, at
            // most the first four items are shown.
            if (!searchText[1].isEmpty()) {
                switch (searchText[1]) {
                    case "FOLDER_SYMBOL_TRAVEL":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_travel));
                        break;
                    case "FOLDER_SYMBOL_INTERNET":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_internet));
                        break;
                    case "FOLDER_SYMBOL_SETTINGS":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_settings));
                        break;
                    case "FOLDER_SYMBOL_SHOP":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_shop));
                        break;
                    case "FOLDER_SYMBOL_GAMES":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_games));
                        break;
                    case "FOLDER_SYMBOL_MEDIA":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_photo));
                        break;
                    case "FOLDER_SYMBOL_TOOLS":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_tools));
                        break;
                    case "FOLDER_SYMBOL_COMMUNICATION":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_communication));
                        break;
                    case "FOLDER_SYMBOL_GOOGLE":
                        items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_google));
                        break;
                }
                folderPreview = 5;
            } else
                for (int j = 0; j < Math.min(4, entry.items.size()); j++)
                    items.add(entry.getItem(j).getIconDrawable(context));
            folderIcon = new FolderIcon(context, background, path, retColor, folderPreview, items, null, entry.titleEditable);

        } else {
            // Create folder icon from other shortcut
            boolean forceAdaptive = SettingsStore.getBoolean("icon_force_adaptive", false);
            // -1 is opaque white as an int; it is replaced by the entry's own color when the title
            // was changed.
            int retColor = -1;
            if (entry.titleChanged)
                retColor = entry.defaultColor;
            Drawable hint = null;
            if (showHint) {
                hint = AppCompatResources.getDrawable(context, R.drawable.ic_hint_folder);
                if (hint != null) {
                    // The hint takes its alpha from retColor and is multiplied by the opaque form
                    // of it; with -1 the hint is fully opaque and its own colors are kept.
                    hint.setAlpha(Color.alpha(retColor));
                    hint.setColorFilter(0xFF000000 | retColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            ArrayList<Drawable> items = new ArrayList<>(1);
            Drawable icon = null;
            if (searchText[0].equals("FOLDER_APPLICATION")) {
                ComponentName component = ComponentName.unflattenFromString(searchText[1]);
                // An unparsable component string leaves icon null and leads to the fallback below;
                // otherwise the app icon is rendered for the current user with no pack.
                if (component != null)
                    icon = new BitmapDrawable(res, getAppIcon(context, component, android.os.Process.myUserHandle(), "", "", forceAdaptive));
            } else {
                IconPack pack = (IconPack) iconPacks.get(searchText[0]);
                if (pack != null)
                    icon = pack.loadDrawable(context, searchText[1]);
            }
            if (icon != null) {
                items.add(icon);
                // Mode 6 with no background or path shows the borrowed icon as it is, together
                // with the hint.
                folderIcon = new FolderIcon(context, null, null, retColor, 6, items, hint, true);
            } else {
                // Failed to get icon from other shortcut, fall back to empty folder
                entry.setTitles("", "", true);
                // With the titles cleared, this recursive call takes the generated branch once the
                // title reads empty.
                folderIcon = createFolderIcon(entry, context);
            }
        }
        // Every folder icon is bounded to the icon square before it is returned.
        folderIcon.setBounds(0, 0, iconSize, iconSize);
        return folderIcon;
    }
    /**
     * Builds a generated folder icon for preview: 0 shows the entry's first four items in the
     * configured preview mode, 1 to 9 show one symbol in mode 4, and any other value an empty
     * folder in mode 4. The entry's own color is used only when its title was changed and is
     * empty.
     */
    public final FolderIcon createFolderPreviewIcon(Context context, FolderEntry entry, int preview) {
        int shape = this.folderIconShape;
        int color = this.folderIconColor;
        int retColor = color;
        if (entry.titleChanged && entry.titleText.isEmpty())
            retColor = entry.defaultColor;
        Path path = ShortcutHelper.getIconMask2(shape);
        Bitmap background = createFolderBackground(context, ShortcutHelper.fitPath(iconBounds, path, iconSize, 0), retColor);
        ArrayList<Drawable> items = new ArrayList<>(4);
        int mode = 4;
        switch (preview) {
            case 0:
                mode = this.folderPreview;
                for (int j = 0; j < Math.min(4, entry.items.size()); j++)
                    items.add(entry.getItem(j).getIconDrawable(context));
            break;
            case 1:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_communication));
                break;
            case 2:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_photo));
                break;
            case 3:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_internet));
                break;
            case 4:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_travel));
                break;
            case 5:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_tools));
                break;
            case 6:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_google));
                break;
            case 7:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_shop));
                break;
            case 8:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_games));
                break;
            case 9:
                items.add(AppCompatResources.getDrawable(context, R.drawable.ic_folder_settings));
        }
        FolderIcon folderIcon = new FolderIcon(context, background, path, retColor, mode, items, null, entry.titleEditable);
        folderIcon.setBounds(0, 0, iconSize, iconSize);
        return folderIcon;
    }
    /**
     * Draws the icon at 75 percent, centered, in a square of half appIconSize, then puts it on a
     * light tint of itself in the shape from initBorderShadow. Example: appIconSize 96 gives a 48
     * square and a 36 pixel icon at offset 6, spanning 6 to 42. The local iconSize hides the field
     * here.
     */
    public final Bitmap createSmallIcon(@NonNull Context context, Drawable icon) {
        int iconSize = (int) context.getResources().getDimension(R.dimen.appIconSize) / 2;
        float scaled = iconSize * 0.75f;
        int offset = (int) (iconSize - scaled) / 2;
        float displaySize = scaled;
        // Rendered no smaller than the square; larger drawables keep their intrinsic size and are
        // scaled down when drawn into the target rectangle.
        Bitmap bitmap = drawableToBitmapSized(icon, Math.max(iconSize, icon.getIntrinsicWidth()), Math.max(iconSize, icon.getIntrinsicHeight()));
        Bitmap tmpBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        synchronized (SCRATCH_CANVAS) {
            SCRATCH_CANVAS.setBitmap(tmpBitmap);
            SCRATCH_CANVAS.drawBitmap(bitmap, null, new Rect(offset, offset, offset + (int) displaySize, offset + (int) displaySize), fillPaint);
            SCRATCH_CANVAS.setBitmap(null);
        }
        // composeWithBackground stretches this small square over paddedBounds in a bitmap of the
        // field's iconSize.
        return composeWithBackground(new BitmapDrawable(context.getResources(), tmpBitmap), createLightBackground(tmpBitmap));
    }
    /**
     * A shortcut with a custom icon takes it from an app (FOLDER_APPLICATION) or from a pack; if
     * that fails the custom icon is cleared and saved in the background. Without one the
     * launcher's shortcut icon or a stored bitmap is used, and ic_unknown when both are missing.
     * adaptShape is false only for a pack icon that loaded, which is drawn at iconSize without
     * reshaping.
     */
    public final Bitmap loadShortcutIcon(Context context, ShortcutEntry entry, LauncherApps launcherApps, Bitmap overlay) {
        boolean empty = entry.iconPack.isEmpty();
        Drawable icon = null;
        boolean adaptShape;
        if (!empty) {
            Resources res = context.getResources();
            String[] iconData = {entry.iconPack, entry.iconName};
            adaptShape = false;
            boolean forceAdaptive = SettingsStore.getBoolean("icon_force_adaptive", false);
            if (iconData[0].equals("FOLDER_APPLICATION")) {
                ComponentName component = ComponentName.unflattenFromString(iconData[1]);
                if (component != null)
                    icon = new BitmapDrawable(res, getAppIcon(context, component, android.os.Process.myUserHandle(), "", "", forceAdaptive));
                adaptShape = true;
            } else {
                IconPack pack = (IconPack) iconPacks.get(iconData[0]);
                if (pack != null)
                    icon = pack.loadDrawable(context, iconData[1]);
            }
            if (icon == null) {
                // Custom icon unavailable, reset it
                entry.setCustomIcon("", "");
                // The reset is saved through AppComponents.runTask, so later loads of this entry
                // take the default path.
                AppComponents.runTask(context, db -> IconBitmapLoader.saveShortcut(context, db, entry));
                adaptShape = true;
            }
        } else
            adaptShape = true;
        if (icon == null) {
            // Where adaptive icons are supported and the entry carries ShortcutInfo, the icon
            // comes from LauncherApps, and only with shortcut host permission; otherwise the
            // stored bitmap for itemId is loaded.
            if (FeatureFlags.supportsAdaptive && entry.shortcutInfo != null) {
                if (launcherApps.hasShortcutHostPermission())
                    icon = launcherApps.getShortcutIconDrawable(entry.shortcutInfo, context.getResources().getDisplayMetrics().densityDpi);
            } else
                icon = new BitmapDrawable(context.getResources(), IconBitmapLoader.loadShortcutIcon(context, entry.itemId));
        }
        // ic_unknown is drawn when no icon was found by any path above.
        Bitmap result = createShortcutBitmap(context, icon == null ? AppCompatResources.getDrawable(context, R.drawable.ic_unknown) : icon, adaptShape);
        if (result != null) {
            drawOverlay(result, overlay);
            return result;
        }
        // Returned when createShortcutBitmap gives null, which only a failed bitmap copy can
        // produce.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
    /**
     * With adaptShape the icon is scaled to fit maskPathAlt, shrunk further and put on a light
     * tint of itself in the initBorderShadow shape; otherwise it is drawn plain at iconSize. The
     * bitmap is returned mutable, copied when needed, so drawOverlay can draw the badge on it.
     */
    public final Bitmap createShortcutBitmap(Context context, Drawable icon, boolean adaptShape) {
        Bitmap bitmap;
        if (adaptShape) {
            RectF bounds = new RectF(paddedBounds);
            // Measured against paddedBounds and maskPathAlt, then divided by 1.2: a fitted factor
            // of 1.2 becomes 1.0.
            Bitmap iconBitmap = scaleDrawableToBitmap(icon, IconBoundsCalculator.getInstance(context).computeIconScale(icon, bounds, maskPathAlt) / 1.2f);
            ColorDrawable background = createLightBackground(iconBitmap);
            bitmap = composeWithBackground(new BitmapDrawable(context.getResources(), iconBitmap), background);
        } else
            bitmap = drawableToBitmapSized(icon, iconSize, iconSize);
        if (bitmap.isMutable())
            return bitmap;
        return bitmap.copy(bitmap.getConfig(), true);
    }
    /**
     * Deep shortcuts are badged with their target app's icon, or with none if the app is not in
     * the list. Other shortcuts get the generic shortcut badge.
     */
    // Other names callers use for the members above.

    public static ShortcutHelper get(Context context) {
        return getInstance(context);
    }

    public static void log(String message) {
        logError(message);
    }

    public static Path getShape(int shape) {
        return getIconMask2(shape);
    }

    public final Bitmap loadIcon(Context context, AppEntry appEntry) {
        return loadAppIcon(context, appEntry);
    }

    public final Bitmap renderIcon(Context context, Drawable icon, boolean adaptShape) {
        return createShortcutBitmap(context, icon, adaptShape);
    }

    public final Bitmap createBitmap(Context context, Drawable icon) {
        return createSmallIcon(context, icon);
    }

    public final Bitmap createNormalizedIcon(Context context, Drawable icon, boolean adaptShape) {
        return createShortcutBitmap(context, icon, adaptShape);
    }

    /**
     * Records an app whose icon the user chose.
     */
    public final void addCustomIcon(AppUserKey key) {
        // Like invalidate and invalidateIcon, this only records the key in listeners; no icon is
        // reloaded here.
        addListener(key);
    }

    public final void invalidate(AppUserKey key) {
        addListener(key);
    }

    public final void invalidateIcon(AppUserKey key) {
        addListener(key);
    }

    /**
     * Loads the installed icon packs before the apps' icons are loaded, so that the chosen pack is
     * found. After a change of the icon look or pack the icon settings are read again; the
     * folders' icons are drawn anew when a folder icon setting differs, and every app's icon is
     * loaded anew when the pack, shape or adaptive setting differs or the user said to overwrite
     * the icons of their choice.
     */
    public final void initialize(Context context, AppComponents components) {
        // Packs are reloaded on every call, whether or not any setting changed.
        loadIconPacks(context);
        ShortcutHelper helper = this;
        // Each of the first two flags is also raised by the same shared mask value, so one
        // setting change can force both paths at once.
        boolean borderChanged = SettingsStore.isChanged(32L) || SettingsStore.isChanged(1152921504061587455L);
        // Neither flag alone decides a reload: the comparisons with the fields below pick what is
        // actually redrawn.
        boolean iconsChanged = SettingsStore.isChanged(64L) || SettingsStore.isChanged(1152921504061587455L);
        // Only the settings' reload of the icon packs forces the icons to be loaded anew. A start
        // marks every setting changed and keeps the icons the loader has just made: the
        // comparisons below find nothing changed then.
        boolean forceReload = SettingsStore.hasPendingAction(8);
        // The pending action is consumed here, so a later call without a new request does not
        // force another reload.
        SettingsStore.setPendingAction(8, false);
        AppListCache appList = components.appFilter;
        FolderStore folderStore = components.shortcutStore;
        // Nothing below runs unless one of the flags is set or a reload was requested.
        if (borderChanged || iconsChanged || forceReload) {
            boolean loaded = SettingsStore.isLoaded();
            boolean forceAdaptive = SettingsStore.getBoolean("icon_force_adaptive", false);
            String iconPack = SettingsStore.getString("icon_pack", "");
            int iconOutline;
            // Outline, folder color and folder shape fall back to fixed defaults when settings are
            // not loaded, as the constructor's do.
            if (loaded) {
                iconOutline = SettingsStore.getInt("icon_outline", 0);
            } else {
                iconOutline = 0;
            }

            boolean overwriteCustom = SettingsStore.getBoolean("icon_overwrite_custom", false);
            int folderColor;
            if (loaded) {
                folderColor = SettingsStore.getInt("folder_icon_color", -1593835521);
            } else {
                folderColor = -1593835521;
            }

            boolean showFolderHint = SettingsStore.getBoolean("folder_icon_show_hint", true);
            int folderShape;
            if (loaded) {
                folderShape = SettingsStore.getInt("folder_icon_shape", 0);
            } else {
                folderShape = 0;
            }

            int folderPreview = SettingsStore.getInt("folder_icon_preview", 0);
            // The overwrite request is one-shot: it was read above and is reset in the stored
            // settings before being acted on.
            SettingsStore.putBoolean("icon_overwrite_custom", false, 0L);
            boolean packChanged;
            // A forced reload counts as a pack change even when the name is the same, so the
            // pack's presence is checked again below.
            if (iconPack.equals(helper.iconPackPackage) && !forceReload) {
                packChanged = false;
            } else {
                packChanged = true;
            }

            StringBuilder message = new StringBuilder("Icon Preferences changed: ");
            message.append(forceAdaptive);
            message.append(", ");
            message.append(iconPack);
            message.append(", ");
            message.append(iconOutline);
            message.append(", ");
            message.append(packChanged);
            ShortcutHelper.logError(message.toString());
            boolean reloadIcons;
            // App icons are reloaded when the adaptive setting, pack or outline differ from the
            // fields, or on overwrite or forced reload; folder-only settings don't trigger this.
            if (forceAdaptive == helper.forceAdaptive && iconPack.equals(helper.iconPackPackage) && iconOutline == helper.iconShape && !overwriteCustom && !forceReload) {
                reloadIcons = false;
            } else {
                reloadIcons = true;
            }

            boolean reloadFolders;
            // Folders are redrawn for any folder setting change, and also when the adaptive
            // setting or outline differ, or on a forced reload.
            if (folderShape == helper.folderIconShape && folderColor == helper.folderIconColor && showFolderHint == helper.showFolderHint && folderPreview == helper.folderPreview && forceAdaptive == helper.forceAdaptive && iconOutline == helper.iconShape && !forceReload) {
                reloadFolders = false;
            } else {
                reloadFolders = true;
            }

            // The fields are updated before regenerating because createFolderIcon and loadAppIcon
            // read them.
            helper.iconPackPackage = iconPack;
            helper.forceAdaptive = forceAdaptive;
            helper.iconShape = iconOutline;
            helper.folderIconShape = folderShape;
            helper.folderIconColor = folderColor;
            helper.showFolderHint = showFolderHint;
            helper.folderPreview = folderPreview;
            if (reloadFolders) {
                ArrayList folders;
                // The folders are copied under the store's lock and their icons built outside it,
                // so icon work doesn't hold the lock.
                synchronized(folderStore) {
                    folders = new ArrayList(folderStore.folders.size());

                    for(int index = 0; index < folderStore.folders.size(); ++index) {
                        folders.add((FolderEntry)folderStore.folders.valueAt(index));
                    }
                }

                Iterator folderIterator = folders.iterator();

                while(folderIterator.hasNext()) {
                    String[] iconSource = new String[2];
                    FolderEntry folder = (FolderEntry)folderIterator.next();
                    String folderIconPack = iconSource[0] = folder.titleText;
                    iconSource[1] = folder.subtitleText;
                    // Only folders without a custom icon pack icon get a new generated icon
                    if (!folderIconPack.isEmpty() && !iconSource[0].equals("FOLDER_APPLICATION")) {
                        continue;
                    }

                    // The new icon is stored on the folder here; its listener is told on the main
                    // thread.
                    folder.iconDrawable = helper.createFolderIcon(folder, context);
                    // The folder's holder (dock or desktop page) shows the new icon.
                    AppExecutors.runOnMainThread(() -> {
                        // The listener is read on the main thread, so a folder without a listener
                        // at that moment is skipped.
                        if (folder.listener != null)
                            folder.listener.onIconChanged(folder, folder.iconDrawable);
                    });
                }
            }

            // The border shadow is redrawn only on its own flag, independent of reloadIcons.
            if (borderChanged) {
                helper.initBorderShadow();
            }

            if (reloadIcons) {
                // The mask and shadow must be redrawn before any app icon below, since getAppIcon
                // draws with maskPath and maskBitmap.
                helper.initShadow();
                // A pack that is no longer installed is dropped, so getAppIcon uses system icons
                // instead of looking it up for every app.
                if (packChanged && !helper.iconPacks.containsKey(helper.iconPackPackage)) {
                    helper.iconPackPackage = "";
                }

                Iterator appIterator = ((ArrayList)appList.getAllApps()).iterator();

                while(appIterator.hasNext()) {
                    AppEntry app = (AppEntry)appIterator.next();
                    // This condition reduces to overwriteCustom and hasCustomIcon: custom icons
                    // are cleared only when the user asked to overwrite them.
                    if ((overwriteCustom || !app.hasCustomIcon()) && app.hasCustomIcon()) {
                        app.clearCustomIcon(context);
                        // The app's row no longer holds the icon of the user's choice.
                        AppComponents.runTask(context, db -> CustomAppTable.save(db, app));
                    }

                    // Each icon is loaded on this thread and handed to the main thread in a
                    // MultiTask with code 8.
                    Bitmap icon = helper.loadAppIcon(context, app);
                    AppExecutors.runOnMainThread(new MultiTask(app, context, icon, 8));
                }

                // Once custom icons are overwritten, the recorded keys no longer describe any app.
                if (overwriteCustom) {
                    helper.listeners.clear();
                }
            }
        }
    }

    public final void prepare(Context context) {
        // Only the packs are reloaded; settings, masks and icons are left as they are.
        loadIconPacks(context);
    }

    /**
     * Loads the app's icon again, with the icon the user chose, and hands it to the entry.
     */
    public final void updateAppIcon(Context context, AppEntry appEntry) {
        // Uses the app's custom pack and name if it has one, else the global settings, through
        // loadAppIcon.
        appEntry.setIcon(context, loadAppIcon(context, appEntry));
    }

    public final void updateShortcutIcon(Context context, ShortcutEntry entry) {
        AppComponents components = AppComponents.getOrCreate(context);
        // LauncherApps and the app list come from the shared AppComponents.
        entry.setIcon(context, getShortcutIcon(context, entry, components.launcherApps, components.appFilter));
    }

    /**
     * Whether any app has an icon that the user chose.
     */
    public final boolean hasCustomIcons() {
        // True while listeners holds any key; initialize clears the list when custom icons are
        // overwritten.
        return !listeners.isEmpty();
    }

    /**
     * The loaded icon pack of the package, or null.
     */
    public final IconPack getIconPack(String packageName) {
        return (IconPack) iconPacks.get(packageName);
    }

    public final Bitmap getShortcutIcon(Context context, ShortcutEntry entry, LauncherApps launcherapps, AppListCache finder) {
        ShortcutInfo shortcutInfo;
        Bitmap overlay;
        if (FeatureFlags.supportsAdaptive && (shortcutInfo = entry.shortcutInfo) != null) {
            ComponentName activity = shortcutInfo.getActivity();
            overlay = null;
            AppEntry appEntry = null;
            // The target app is looked up by the shortcut's activity and user; drawOverlay skips a
            // null overlay, so a shortcut without an activity or a found app stays unbadged.
            if (activity != null)
                appEntry = finder.findApp(activity, shortcutInfo.getUserHandle());
            if (appEntry != null)
                overlay = drawableToBitmap(appEntry.getIconDrawable(context));
        } else {
            // Without ShortcutInfo, or where adaptive icons aren't supported, the generic shortcut
            // drawable becomes the badge.
            overlay = drawableToBitmap(AppCompatResources.getDrawable(context, R.drawable.ic_shortcut));
        }
        return loadShortcutIcon(context, entry, launcherapps, overlay);
    }
}
