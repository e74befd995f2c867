/*
 * Holds one page of the paged all-apps grid. The constructor fills the page view with equally
 * weighted rows of equally weighted entry views, and the adapter fills entries from the page's
 * slice of the app list. A view and its entry share an index, so entryOf and viewOf map between
 * them for clicks and for the RemovableEntryView callbacks. Callbacks about items not on this page
 * find no view and do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

/**
 * Holder of one page of the paged all-apps grid: rows × columns entry views, filled by
 * PagedAppsAdapter from the page's slice of the app list.
 */
public final class PagedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener, RemovableEntryView {

    /**
     * Gives clicks access to the all-apps listener and to the item menu.
     */
    public final PagedAppsAdapter adapter;
    /**
     * Views in row-major order: with 4 columns, row 1 column 2 is index 6, matching entries index
     * 6.
     */
    public final List<EntryView> views = new ArrayList<>();
    /**
     * May hold fewer items than views, which leaves the trailing views without an entry.
     */
    public final List<AppEntry> entries = new ArrayList<>();

    /**
     * Takes the look of every entry (scaling, labels, touch listener) from owner once, so views
     * built earlier keep their settings when owner changes later.
     */
    public PagedViewHolder(PagedAppsAdapter adapter, View view, AppBaseAdapter owner, int columns, int rows) {
        super(view);
        this.adapter = adapter;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        ViewGroup page = (ViewGroup) view;
        for (int row = 0; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(view.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Zero height with weight 1 gives every row the same share of the page height.
            page.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
            for (int column = 0; column < columns; column++) {
                // Inflated without attaching so it can be added below with equal-width weighted
                // params.
                EntryView entryView = (EntryView) inflater.inflate(R.layout.entry_all_apps_grid_item_application, rowLayout, false);
                entryView.setOrientation(1);
                entryView.setIconScaling(owner.iconScaling);
                entryView.setTextScaling(owner.textScaling);
                entryView.setShowLabel(owner.showLabels);
                entryView.setMaxLines(owner.twoLineLabels ? 2 : 1);
                entryView.setOnClickListener(this);
                entryView.setOnLongClickListener(this);
                entryView.setOnTouchListener(owner.itemTouchListener);
                entryView.setTextColor(ThemeManager.getInstance(view.getContext()).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
                rowLayout.addView(entryView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
                views.add(entryView);
            }
        }
    }

    /** Returns the entry shown by the given view of this page, or null. */
    public final AppEntry entryOf(View view) {
        int index = views.indexOf(view);
        // A view past the end of entries, such as an empty slot, yields null.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public void onClick(View view) {
        AppEntry entry = entryOf(view);
        // A click does nothing while the adapter has no all-apps view or that view has no
        // listener.
        if (entry != null && adapter.allAppsView != null && adapter.allAppsView.listener != null) {
            adapter.allAppsView.listener.launchApp(entry);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        AppEntry entry = entryOf(view);
        if (entry != null) {
            adapter.showItemMenu(entry, view);
        }
        // Returns true even for an empty slot, so a long press never falls through to a click.
        return true;
    }

    /** Returns the view that shows the given entry on this page, or null. */
    public final EntryView viewOf(LauncherEntry item) {
        // Found with indexOf, so it relies on the entry's equals.
        int index = entries.indexOf(item);
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    @Override
    public void onItemSelected(LauncherEntry item, boolean selected) {
        EntryView view = viewOf(item);
        if (view != null) {
            view.setEntryEnabled(selected);
        }
    }

    @Override
    public void onItemIndexChanged(LauncherEntry item, int index) {
        EntryView view = viewOf(item);
        if (view != null) {
            view.updateIndex(index, item, true);
        }
    }

    @Override
    public void onItemRemoved(LauncherEntry item) {
    }

    @Override
    public void onItemMoved(LauncherEntry item, BadgeInfo badge) {
        EntryView view = viewOf(item);
        if (view != null) {
            view.setBadgeStyle(badge, item);
        }
    }

    @Override
    public void onItemRenamed(LauncherEntry item, String label) {
        EntryView view = viewOf(item);
        if (view != null) {
            view.setText(label);
        }
    }

    @Override
    public void onDragStarted(AppEntry item) {
        EntryView view = viewOf((LauncherEntry) item);
        if (view != null) {
            view.setIsNew(item.isNew());
        }
    }

    @Override
    public void onIconUpdated(Context context, LauncherEntry item, Bitmap icon) {
        EntryView view = viewOf(item);
        if (view != null) {
            view.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
    }
}
