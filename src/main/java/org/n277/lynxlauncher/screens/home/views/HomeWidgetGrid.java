/*
 * Configures the inherited DesktopLayout for the home screen from SettingsStore: grid size,
 * sub-steps, labels, scaling, padding, and a side margin that keeps widgets clear of the dock. The
 * lock setting is copied into dragBlocked, which isLocked reports and restoreLockState reinstates.
 * The dock margin is applied both in loadConfig and whenever layout params are set, so it is
 * reapplied whenever params are replaced.
 */
package org.n277.lynxlauncher.screens.home.views;

import unnamed.ItemRemovalListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import unnamed.GestureToggle;
import unnamed.HomeScreenView;

import unnamed.WidgetEntry;

import unnamed.SettingsStore;

import org.n277.lynxlauncher.R;
import unnamed.DesktopLayout;

public class HomeWidgetGrid extends DesktopLayout implements ItemRemovalListener, GestureToggle {
    /**
     * 0 or 1 from the dock_position setting, or 2 when the dock is hidden; 0 puts the margin on
     * the left, 1 on the right, and 2 puts none.
     */
    private int dockPosition;
    private float dockIconSize;
    /**
     * Lock setting as last loaded, kept so restoreLockState can put dragBlocked back after it has
     * been changed.
     */
    private boolean lockScreen;

    public HomeWidgetGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finalizes resize operations.
     */
    public void completeResize() {
        finishDrag();
    }

    /**
     * Applies the stored lock screen state.
     */
    public void restoreLockState() {
        dragBlocked = lockScreen;
    }

    /**
     * Apply updated desktop grid options.
     */
    public void applyGridOptions(boolean autoFit, boolean colChanged, boolean rowChanged, boolean itemAdded) {
        // The second flag is set when either rows or columns changed, so a column-only change
        // passes true twice.
        refreshViews(colChanged, rowChanged | colChanged, itemAdded, autoFit);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void loadConfig() {
        cellsX = SettingsStore.getInt("home_columns",
                getResources().getInteger(R.integer.home_widget_grid_columns));
        cellsY = SettingsStore.getInt("home_rows", getResources().getInteger(R.integer.home_widget_grid_rows));
        // The stored sub-step count is zero-based, so the default 0 gives a scale of 1.
        scale = SettingsStore.getInt("home_sub_steps", 0) + 1;
        lockScreen = SettingsStore.getBoolean("home_lock_screen", false);
        dragBlocked = lockScreen;

        // The history entry is added only once a grid model exists, and model receives the new
        // sub-step count only when present.
        if (gridModel != null) {
            addHistory("Home update Grid: " + cellsX + ":" + cellsY + " Steps: " + scale);
        }
        if (model != null) {
            model.subSteps = scale;
        }

        if (SettingsStore.getBoolean("dock_hide", false)) {
            dockPosition = 2;
        } else {
            // The default dock side follows layout direction: 1 when isLTR, otherwise 0.
            dockPosition = SettingsStore.getInt("dock_position", getResources().getBoolean(R.bool.isLTR) ?
                    1 : 0);
        }
        dockIconSize = SettingsStore.getFloat("dock_icon_size", 1f);
        showLabel = SettingsStore.getBoolean("home_show_text", true);
        twoLineLabels = SettingsStore.getBoolean("home_multi_lines", false);
        iconScaling = SettingsStore.getFloat("home_item_size", 1f);
        textScaling = SettingsStore.getFloat("home_text_size", 1f);

        final float margin = getResources().getDimension(R.dimen.home_dock_border);
        // Dock width is the scaled dock item size plus the border, e.g. an item size of 60 at
        // scale 1.5 with a border of 8 gives 98.
        final float dockWidth = getResources().getDimension(R.dimen.dash_item_size) * dockIconSize + margin;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        // Params can be null before the view has a parent; setLayoutParams applies the same margin
        // once params arrive.
        if (lp != null) {
            lp.setMargins(dockPosition == 0 ? (int) dockWidth : 0, 0,
                    dockPosition == 1 ? (int) dockWidth : 0, 0);
        }

        // Padding is half the border setting times the screen padding dimension, so the default 2
        // gives one full dimension on each side.
        int pad = (int) (0.5f * SettingsStore.getInt("home_border", 2)
                * getResources().getDimension(R.dimen.dashboard_screen_padding));
        setPadding(pad, pad, pad, pad);
        cellSize.set(0f, 0f);
        updateCellSizes();
    }

    @Override
    public void onItemAdded(WidgetEntry item) {
        super.onItemAdded(item);
    }

    @Override
    public void setGesturesEnabled(boolean isLocked) {
        // Needs a parent. The flag is forwarded unchanged to the grandparent as the
        // gesture-allowed value, and only when that grandparent is a HomeScreenView.
        ViewParent parent = getParent().getParent();
        if (parent instanceof HomeScreenView) {
            ((HomeScreenView) parent).setGesturesAllowed(isLocked);
        }
    }

    @Override
    public void onItemRemoved(WidgetEntry item) {
        super.onItemRemoved(item);
    }

    @Override
    public boolean isLocked() {
        return dragBlocked;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Reapplies the dock margin to any LinearLayout params using dockPosition and dockIconSize
        // from the last loadConfig.
        super.setLayoutParams(params);
        if (params instanceof LinearLayout.LayoutParams) {
            final float margin = getResources().getDimension(R.dimen.home_dock_border);
            final int dockWidth = (int) (getResources().getDimension(R.dimen.dash_item_size) * dockIconSize + margin);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            lp.setMargins(dockPosition == 0 ? dockWidth : 0,
                    0, dockPosition == 1 ? dockWidth : 0, 0);
        }
    }

    @Override
    public String getListenerClass() {
        return "HomeScreen";
    }

    @Override
    public int getSource() {
        return 7;
    }

    @Override
    public int getFullMessage() {
        return R.string.out_of_space_home;
    }
}
