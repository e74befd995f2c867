/*
 * A RecyclerView view holder that binds one EntryView in a folder list and forwards the view's
 * input to the owning FolderAdapter's listener. A click launches the bound app. A long click tags
 * the view with its adapter position, notifies the listener, then records that position as the
 * adapter's drag position. The other callbacks update the view's enabled state, index, badge,
 * text, new marker or icon, and some of them act only while an entry is bound.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

public final class FolderEntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, RemovableEntryView {
    public final FolderAdapter owner;
    /**
     * Holds the bound entry. Nothing in this class assigns it; while it is null, clicks do nothing
     * and long clicks only consume the press.
     */
    public AppEntry currentEntry;
    public final EntryView entryView;

    public FolderEntryHolder(FolderAdapter folderAdapter, View view) {
        super(view);
        this.owner = folderAdapter;
        EntryView entryView = (EntryView) view;
        this.entryView = entryView;
        entryView.setOnClickListener(this);
        entryView.setOnLongClickListener(this);
        // The adapter gets to configure the view once, when the holder is created.
        folderAdapter.setupEntryView(entryView);
    }

    @Override
    public final void onClick(View view) {
        // -1 is RecyclerView's NO_POSITION, which a holder reports while it is being removed or
        // rebound; taps in that state are ignored.
        if (getAdapterPosition() != -1) {
            AppEntry appEntry = this.currentEntry;
            if (appEntry != null) {
                this.owner.listener.launchApp(appEntry);
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        int c = getAdapterPosition();
        if (c != -1) {
            // The position is stored on the view before the listener runs, so a listener that
            // reads this tag already sees it.
            view.setTag(R.id.tag_folder_entry_position, Integer.valueOf(c));
            AppEntry appEntry = this.currentEntry;
            if (appEntry != null) {
                FolderAdapter folderAdapter = this.owner;
                folderAdapter.listener.onAppLongClick(view, appEntry, folderAdapter);
                // This is assigned after the listener returns, so during the callback dragPosition
                // still holds its previous value.
                folderAdapter.dragPosition = c;
            }
        }
        // The long press is always consumed, even when there is no position or entry, so no click
        // follows it.
        return true;
    }

    @Override
    public final void onItemSelected(LauncherEntry entry, boolean z) {
        // Compares references, so only the holder showing this exact entry object changes its
        // enabled state.
        if (entry == this.currentEntry) {
            this.entryView.setEntryEnabled(z);
        }
    }

    @Override
    public final void onItemIndexChanged(LauncherEntry entry, int color) {
        // Ignores the passed entry and uses the bound one, so any bound holder that receives this
        // call updates.
        AppEntry appEntry = this.currentEntry;
        if (appEntry != null) {
            this.entryView.updateIndex(color, appEntry, true);
        }
    }

    @Override
    public final void onItemRemoved(LauncherEntry entry) {
    }

    @Override
    public final void onItemMoved(LauncherEntry entry, BadgeInfo badgeInfo) {
        AppEntry appEntry = this.currentEntry;
        if (appEntry != null) {
            this.entryView.setBadgeStyle(badgeInfo, appEntry);
        }
    }

    @Override
    public final void onItemRenamed(LauncherEntry entry, String str) {
        // Unlike onItemSelected, this sets the text without checking which entry is bound.
        this.entryView.setText(str);
    }

    @Override
    public final void onDragStarted(AppEntry appEntry) {
        this.entryView.setIsNew(appEntry.isNew());
    }

    @Override
    public final void onIconUpdated(Context context, LauncherEntry launcherEntry, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        EntryView entryView = this.entryView;
        entryView.setIcon(bitmapDrawable);
    }
}
