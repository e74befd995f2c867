/*
 * Binds one app entry to an EntryView in the app grid or list, and turns taps and entry change
 * callbacks into view updates or launcher actions. The constructor styles the view once from the
 * adapter's settings. The adapter's RemovableEntryView callbacks then reach every holder. Most of
 * them act only when the reported item is the same object as this holder's `entry`, so a holder
 * whose view has been recycled to show another entry ignores changes meant for its old entry.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.n277.lynxlauncher.views.EntryView;

public final class EntryViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, RemovableEntryView {

    /**
     * Shared adapter. It supplies display settings, the touch listener, the item menu and the path
     * to the all-apps view used for launching.
     */
    public final AppBaseAdapter adapter;
    /**
     * Entry shown by this holder. It is assigned outside the constructor, and the callbacks
     * compare it by identity, not with equals.
     */
    public AppEntry entry;
    public final EntryView view;

    /**
     * isList only decides orientation: when it is false, setOrientation(1) is applied. The
     * background is chosen separately from adapter.gridColumns, so a one-column grid gets the list
     * background even when isList is false.
     */
    public EntryViewHolder2(View view, AppBaseAdapter allAppsAdapter, boolean isList) {
        super(view);
        this.adapter = allAppsAdapter;
        this.view = (EntryView)view;
        this.view.setOnClickListener(this);
        this.view.setOnLongClickListener(this);
        if(!isList){
            this.view.setOrientation(1);
        }
        this.view.setIconScaling(allAppsAdapter.iconScaling);
        this.view.setTextScaling(allAppsAdapter.textScaling);
        this.view.setShowLabel(allAppsAdapter.showLabels);
        EntryView view1 = this.view;
        boolean b = allAppsAdapter.twoLineLabels;
        // Label lines: 2 when twoLineLabels is set, otherwise 1.
        int I = 2;
        if(b == false){
            I = 1;

        }
        view1.setMaxLines(I);
        if(this.adapter.gridColumns == 1){
            ThemeManager.applyBackground(this.view, ThemeDrawableKey.MAIN_LIST_ITEM_BACKGROUND, false, false);
        }else {
            ThemeManager.applyBackground(this.view, ThemeDrawableKey.MAIN_GRID_ITEM_BACKGROUND, false, false);
        }
        // Uses the adapter's shared touch listener in addition to the click and long-click
        // listeners registered on the view above.
        this.view.setOnTouchListener(this.adapter.itemTouchListener);
        this.view.setTextColor(ThemeManager.getInstance(this.view.getContext()).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
    }

    @Override
    public final void onItemSelected(LauncherEntry item, boolean selected) {
        if (item == this.entry) {
            this.view.setEntryEnabled(selected);
        }
    }

    @Override
    public final void onItemIndexChanged(LauncherEntry item, int index) {
        // Applies to whichever entry is currently bound. There is no identity check against item
        // here, unlike onItemSelected.
        this.view.updateIndex(index, this.entry, true);
    }

    @Override
    public final void onItemRemoved(LauncherEntry item) {
    }

    @Override
    public final void onItemMoved(LauncherEntry launcherEntry, BadgeInfo badgeInfo) {
        // Applies the badge style to this holder's own entry, whatever launcherEntry was reported.
        this.view.setBadgeStyle(badgeInfo, this.entry);
    }



    @Override
    public final void onClick(View view) {
        AppEntry appEntry = this.entry;
        AllAppsView allAppsView = this.adapter.allAppsView;
        if (allAppsView != null) {
            Object settings = allAppsView.listener;
            if (settings != null) {
                ((HomeListener) settings).launchApp(appEntry);
            }
        }
    }


    @Override
    public final boolean onLongClick(View view) {
        AppBaseAdapter adapter = this.adapter;
        adapter.showItemMenu(entry,view);
        return true;
    }

    @Override
    public final void onItemRenamed(LauncherEntry item, String title) {
        if (item == this.entry) {
            this.view.setText(title);
        }
        Objects.requireNonNull(this.adapter);
        AppExecutors.runInBackground(new TaskRunner2(4,adapter));

    }
    @Override
    public final void onDragStarted(AppEntry appEntry) {
        if(appEntry == this.entry){
            this.view.setIsNew(appEntry.isNew());
        }
    }

    @Override
    public final void onIconUpdated(Context context, LauncherEntry item,Bitmap bitmap ) {
        if (item != this.entry) {
            return;
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),bitmap);
        this.view.setIcon(bitmapDrawable);
    }



}
