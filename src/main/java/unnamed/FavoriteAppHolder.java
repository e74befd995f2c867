/*
 * Binds one favorites grid cell. The constructor wires the click listeners and copies the
 * adapter's icon size, text size, label visibility and line count into the EntryView, plus the
 * theme's item text color. Taps and long presses reach the adapter's host only for app entries and
 * only while a host is set. The RemovableEntryView callbacks arrive for any entry and act only
 * when the item is the very object this holder shows, compared by identity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.views.EntryView;

/**
 * Holder of one favorite app slot. A tap launches the entry, a long press opens its popup with
 * the favorites as source; entry callbacks update the view while it shows that entry.
 */
public final class FavoriteAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener, RemovableEntryView {

    public final FavoritesAdapter adapter;
    public final EntryView entryView;
    public LauncherEntry entry;

    public FavoriteAppHolder(FavoritesAdapter adapter, View view, FavoritesAdapter source) {
        super(view);
        this.adapter = adapter;
        this.entryView = (EntryView) view;
        entryView.setOnClickListener(this);
        entryView.setOnLongClickListener(this);
        entryView.setIconScaling(adapter.itemSize);
        entryView.setTextScaling(adapter.textSize);
        entryView.setShowLabel(adapter.showText);
        entryView.setMaxLines(adapter.multiLines ? 2 : 1);
        entryView.setTextColor(ThemeManager.getInstance(view.getContext()).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
    }

    @Override
    public void onClick(View view) {
        if (entry instanceof AppEntry && adapter.host != null) {
            adapter.host.launchApp((AppEntry) entry);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (entry instanceof AppEntry && adapter.host != null) {
            adapter.host.onAppLongClick(view, (AppEntry) entry, adapter);
        }
        // Returns true even when nothing happened, so the long press is always consumed and no
        // click follows it.
        return true;
    }

    @Override
    public void onItemSelected(LauncherEntry item, boolean selected) {
        // Identity check: callbacks about any other entry leave this view as it is.
        if (item == entry) {
            entryView.setEntryEnabled(selected);
        }
    }

    @Override
    public void onItemIndexChanged(LauncherEntry item, int index) {
    }

    @Override
    public void onItemRemoved(LauncherEntry item) {
    }

    @Override
    public void onItemMoved(LauncherEntry item, BadgeInfo badge) {
        if (item == entry) {
            entryView.setBadgeStyle(badge, item);
        }
    }

    @Override
    public void onItemRenamed(LauncherEntry item, String label) {
        if (item == entry) {
            entryView.setLabel(label);
        }
    }

    @Override
    public void onDragStarted(AppEntry item) {
        if (item == entry) {
            entryView.setIsNew(item.isNew());
        }
    }

    @Override
    public void onIconUpdated(Context context, LauncherEntry item, Bitmap icon) {
        if (item == entry) {
            // The BitmapDrawable is built with the context's resources, so it takes the display
            // density into account.
            entryView.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
    }
}
