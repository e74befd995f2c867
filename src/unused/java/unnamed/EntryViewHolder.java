/*
 * Binds one launcher entry to an EntryView in a list or grid. The constructor applies the shared
 * GridConfig once: orientation, scaling, label, background, touch listener and text color. The
 * ItemCallbacks methods then push later changes into the view: enabled state, icon, badge, label
 * and new flag. Clicks reach HomeActivity through the owner's all-apps view, and long clicks go to
 * the owner config.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.views.EntryView;

public final class EntryViewHolder extends ViewHolderBase implements View.OnClickListener, View.OnLongClickListener, ItemCallbacks {

    public final EntryView entryView;
    public final GridConfig config;
    public final GridConfig owner;
    /**
     * onEnabledChanged and onEntryUpdated act only when their argument is this same object (==);
     * the icon, badge and decoded-icon callbacks apply to it without that check.
     */
    public AppEntry item;

    public EntryViewHolder(GridConfig config,
            View view,
            GridConfig owner
    ) {
        super(view);

        this.config = config;
        this.owner = owner;
        this.entryView = (EntryView) view;

        this.entryView.setOnClickListener(this);
        this.entryView.setOnLongClickListener(this);

        // Orientation 1 is set only in list mode; grid mode keeps the view's default.
        boolean gridLayout = config.gridMode;
        if (!gridLayout) {
            this.entryView.setOrientation(1);
        }

        this.entryView.setIconScaling(config.iconScaling);
        this.entryView.setTextScaling(config.textScaling);
        this.entryView.setShowLabel(config.showLabel);
        this.entryView.setMaxLines(config.twoLineLabels ? 2 : 1);

        // The background key follows the same grid or list choice; both calls pass false twice.
        if (gridLayout) {
            ThemeManager.applyBackground(this.entryView, ThemeDrawableKey.MAIN_GRID_ITEM_BACKGROUND, false, false);
        } else {
            ThemeManager.applyBackground(this.entryView, ThemeDrawableKey.MAIN_LIST_ITEM_BACKGROUND, false, false);
        }

        this.entryView.setOnTouchListener(config.touchListener);
        this.entryView.setLabelColor(ThemeManager.getInstance(this.entryView.getContext()).getTextColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
    }

    @Override
    public final void onEnabledChanged(LauncherEntry item,
        boolean enabled
    ) {
        if (item == this.item) entryView.setEntryEnabled(enabled);
    }

    @Override
    public final void onIconLoaded(LauncherEntry item,
            int code
    ) {
        AppEntry entry = this.item;
        // Uses the held item, not the callback's argument, along with the status code.
        entryView.updateStatus(code, entry, true);
    }

    @Override
    public final void onPageLoaded(LauncherEntry item) {}

    @Override
    public final void onBadgeUpdated(LauncherEntry item, BadgeInfo info) { entryView.setBadge(this.item, info); }

    @Override
    public final void onClick(View view) {
        AppEntry entry = item;
        AllAppsView allApps = owner.allAppsView;

        // Nothing happens without an all-apps view or its settings listener; otherwise the
        // listener is cast to HomeActivity, so any other HomeListener would throw
        // ClassCastException.
        if (allApps != null) {
            HomeListener listener = allApps.settings;
            if (listener != null) {
                ((HomeActivity) listener).onEntryClicked(entry);
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        owner.onEntryLongClick(item, view);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

    @Override
    public final void onLabelChanged(LauncherEntry entry, String label) {
        entryView.setText(label);
        // After the text changes, a kind-2 TaskRunner2 for the config is queued through
        // TaskRunner.execute.
        TaskRunner.execute(new TaskRunner2(2, config));
    }

    @Override
    public final void onEntryUpdated(AppEntry entry) {
        if (entry == item) entryView.setIsNew(entry.isNew());
    }

    @Override
    public final void onIconDecoded(Context context, LauncherEntry item, Bitmap image) {
        // Building the drawable from the context's resources gives it that display's density.
        BitmapDrawable ic = new BitmapDrawable(context.getResources(), image);
        entryView.setEntryIcon(ic, this.item);
    }

}
