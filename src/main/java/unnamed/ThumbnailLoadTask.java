/*
 * Loads one icon bitmap for an icon picker entry on a background executor, then places it into the
 * picker's item list. compute() asks the ShortcutHelper for the app icon from the chosen icon
 * pack. onResult() wraps the bitmap for the item at the fixed index and notifies the adapter, or
 * parks it in pendingBitmaps while the picker is not attached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.LinkedList;

public final class ThumbnailLoadTask extends AppExecutors.SecondaryBackgroundTask {
    public final IconPickerDialog owner;
    public final ShortcutHelper decoder;
    public final AppEntry request;
    public final IconPack source;
    public final int index;
    public final LinkedList items;

    public ThumbnailLoadTask(IconPickerDialog iconPickerDialog, ShortcutHelper loaderShortcutHelper, AppEntry appEntry, IconPack iconPack, int n, LinkedList linkedList) {
        this.owner = iconPickerDialog;
        this.decoder = loaderShortcutHelper;
        this.request = appEntry;
        this.source = iconPack;
        this.index = n;
        this.items = linkedList;
    }

    @Override
    protected final void onResult(Object object) {
        Bitmap bitmap = (Bitmap) object;
        if (bitmap != null) {
            // The index is checked against the list's current size, so a result for an index past
            // the end is dropped rather than throwing.
            if (this.index < this.items.size()) {
                if (this.owner.attached) {
                    ((IconPickerItem) this.items.get(this.index)).drawable = new BitmapDrawable(this.owner.getResources(), bitmap);

                    SettingsAdapter2 notifier = this.owner.adapter;
                    if (notifier != null) {
                        // Passing a non-null payload lets RecyclerView rebind only part of the row
                        // instead of the whole item.
                        notifier.notifyItemChanged(this.index, 1);
                    }
                } else {
                    // not attached yet: keep the bitmap until the view is ready
                    this.owner.pendingBitmaps.put(this.index, bitmap);
                }
            }
        }
    }

    @Override
    protected final Object compute() {
        Context context = this.owner.getContext();
        // A null context means the dialog has no host, so no icon is loaded and onResult receives
        // null and does nothing.
        if (context != null) {
            String string = this.source.packageName;
            ShortcutHelper shortcutHelper = this.decoder;
            return shortcutHelper.getAppIcon(context, this.request.componentName, this.request.user, string, "", shortcutHelper.forceAdaptive);
        }
        return null;
    }
}
