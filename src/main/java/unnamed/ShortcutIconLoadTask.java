package unnamed;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Loads a shortcut icon in compute and then notifies the entry's observers. The weak
 * references never keep the context or entry alive; if either has been collected, nothing is done.
 */
public final class ShortcutIconLoadTask extends AppExecutors.SecondaryBackgroundTask<Object> {
    public final WeakReference<Context> contextRef;
    public final WeakReference<ShortcutEntry> entryRef;
    public final Bitmap bitmap;

    public ShortcutIconLoadTask(ShortcutEntry entry, Context context, Bitmap bitmap) {
        this.contextRef = new WeakReference<>(context);
        this.entryRef = new WeakReference<>(entry);
        this.bitmap = bitmap;
    }

    @Override
    public final void onResult(Object result) {
        Void ignored = (Void) result;
        Context context = this.contextRef.get();
        ShortcutEntry entry = this.entryRef.get();
        if (context != null && entry != null) {
            ObserverList observers = entry.observers;
            // Live observers are copied out first, pruning cleared references, so callbacks that
            // add or remove observers do not disturb this loop.
            ArrayList list = new ArrayList<>();
            ListIterator iterator = observers.references.listIterator();
            while (iterator.hasNext()) {
                Object observer = ((WeakReference) iterator.next()).get();
                if (observer == null) {
                    // drop observers that were already collected
                    iterator.remove();
                    continue;
                }
                list.add(observer);
            }
            int size = list.size();
            // Every observer must be a RemovableEntryView; any other type throws
            // ClassCastException.
            for (int i = 0; i < size; i++) {
                ((RemovableEntryView) list.get(i)).onIconUpdated(context, entry, entry.icon);
            }
        }

    }

    @Override
    public final Object compute() {
        Context context = this.contextRef.get();
        ShortcutEntry entry = this.entryRef.get();
        if (context != null && entry != null) {
            entry.icon = ShortcutHelper.getInstance(context).loadShortcutIcon(context, entry, (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE), bitmap);
            ShortcutEntry.loadIcon(entry, context);
        }

        // The result carries nothing, and onResult ignores it.
        return null;
    }
}
