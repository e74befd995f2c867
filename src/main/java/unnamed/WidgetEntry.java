/*
 * Mutable launcher model for one placed app widget. The provider info supplies the minimum size,
 * component, label, profile and whether configuration is needed. The bound widget id and the
 * database row id start at -1 and are filled in later, the row id by WidgetTable. Matching uses
 * the bound widget id and the key uses the row id, so each must be set before the entry is
 * compared or looked up by key. Views that register as listeners are kept in an ObserverList
 * guarded by its own lock.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Size;

/**
 * Launcher entry for an app widget placed by the launcher. appWidgetId and id (the row in the
 * Widgets table) are -1 while they are not assigned.
 */
public final class WidgetEntry implements LauncherEntry {

    public final AppWidgetProviderInfo providerInfo;
    /**
     * -1 until bound; two unbound entries match each other, because matches compares only this id.
     */
    public int appWidgetId = -1;
    /**
     * Row id in the Widgets table; WidgetTable.save writes the returned row id back here.
     */
    public long id = -1;
    /** {minWidth, minHeight, maxWidth, maxHeight} the widget was last laid out with, 0 before. */
    public float[] sizes = new float[4];
    /** True once the widget's configuration activity returned (or it has none). */
    public boolean configured;
    /** True while the configuration activity is open. */
    public boolean configuring;
    public final Point minSize = new Point();
    public final Point cellPosition = new Point();
    /** The size on the grid in sub-cells, 0 while it is not placed. */
    public final Point span = new Point();
    public final Point viewSize = new Point();
    public AppWidgetHostView hostView;
    public Bitmap preview;
    /**
     * Accessed under its own monitor in addListener and removeListener.
     */
    public final ObserverList listeners = new ObserverList();

    public WidgetEntry(Context context, AppWidgetProviderInfo providerInfo, int appWidgetId) {
        // Delegates so the provider-dependent fields are set in one place; the widget id is
        // assigned afterwards.
        this(providerInfo, context);
        this.appWidgetId = appWidgetId;
    }

    public WidgetEntry(AppWidgetProviderInfo providerInfo, Context context) {
        this.providerInfo = providerInfo;
        // A null provider leaves minSize at 0x0 and configured false.
        if (providerInfo != null) {
            minSize.set(providerInfo.minWidth, providerInfo.minHeight);
            // A widget without a configuration activity counts as configured from the start.
            configured = providerInfo.configure == null;
        }
    }

    public int getWidgetId() {
        return appWidgetId;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public AppWidgetHostView getHostView() {
        return hostView;
    }

    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }

    @Override
    public void loadIconAsync(Context context, DragSource source) {
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public boolean matches(LauncherEntry other) {
        // Widget entries are equal only by bound id; an entry of any other type never matches.
        return other instanceof WidgetEntry && ((WidgetEntry) other).appWidgetId == appWidgetId;
    }

    @Override
    public void addListener(RemovableEntryView listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RemovableEntryView listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public ComponentName getComponentName() {
        return providerInfo == null ? null : providerInfo.provider;
    }

    /** The database key, e.g. "W:7" for row 7; null while the widget is not stored. */
    @Override
    public String getKey() {
        return id == -1 ? null : "W:" + id;
    }

    @Override
    public String getLabel() {
        return providerInfo == null ? "" : providerInfo.label;
    }

    /**
     * The widget's size on the grid in sub-cells (cellWidth / scale wide): its placed size, else
     * its minimum size rounded up to whole sub-cells.
     */
    @Override
    public Size getIconSize(int cellWidth, int cellHeight, int scale) {
        if (span.x > 0 && span.y > 0) {
            return new Size(span.x, span.y);
        }
        // The multiplication is done in int before the float division. Example: a 250 px minimum
        // width with 100 px cells and scale 2 gives ceil(500 / 100) = 5 sub-cells, and 260 px
        // gives ceil(5.2) = 6.
        int width = (int) Math.ceil(minSize.x * scale / (float) cellWidth);
        int height = (int) Math.ceil(minSize.y * scale / (float) cellHeight);
        return new Size(width, height);
    }

    @Override
    public UserHandle getUser() {
        return providerInfo == null ? null : providerInfo.getProfile();
    }

    @Override
    public int getIndex() {
        return 4;
    }

    @Override
    public boolean matchesPackage(String packageName, UserHandle userHandle) {
        // Both package and profile must match, so the same app in another profile does not match.
        return providerInfo != null && providerInfo.provider.getPackageName().equals(packageName)
                && providerInfo.getProfile().equals(userHandle);
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        // Returns null until setPreview has supplied a bitmap.
        if (context == null || preview == null) {
            return null;
        }
        // A new drawable wraps the same bitmap on each call.
        return new BitmapDrawable(context.getResources(), preview);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getColor() {
        return 0;
    }
}
