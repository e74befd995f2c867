package org.n277.lynxlauncher.screens.home.views;

import app.launcher.ItemRemovalListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import app.gestures.GestureLayout;

import app.model.WidgetItem;

import app.settings.SettingsStore;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.desktop.views.AbstractDesktopView;

public class HomeWidgetGrid extends AbstractDesktopView implements ItemRemovalListener {
    private int dockPosition;
    private float dockIconSize;
    private boolean lockScreen;

    public HomeWidgetGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finalizes resize operations.
     */
    public void completeResize() {
        finishResize();
    }

    /**
     * Applies the stored lock screen state.
     */
    public void restoreLockState() {
        // locked is reset from the stored setting after temporary changes.
        locked = lockScreen;
    }

    /**
     * Apply updated desktop grid options.
     */
    public void applyGridOptions(boolean autoFit, boolean colChanged, boolean rowChanged, boolean itemAdded) {
        // A column change also counts as a row change when the grid change is applied.
        applyGridChange(colChanged, rowChanged | colChanged, itemAdded, autoFit);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void resetGrid() {
        columns = SettingsStore.getInt("home_columns",
                getResources().getInteger(R.integer.home_widget_grid_columns));
        rows = SettingsStore.getInt("home_rows", getResources().getInteger(R.integer.home_widget_grid_rows));
        // Stored value is zero-based; a stored 0 means one sub-step per cell.
        subSteps = SettingsStore.getInt("home_sub_steps", 0) + 1;
        lockScreen = SettingsStore.getBoolean("home_lock_screen", false);
        locked = lockScreen;

        if (gridLayout != null) {
            // Only reported once the grid layout exists, so the first reset before it is built
            // stays silent.
            onKeyChanged("Home update Grid: " + columns + ":" + rows + " Steps: " + subSteps);
        }
        if (entries != null) {
            entries.setSubSteps(subSteps);
        }

        if (SettingsStore.getBoolean("dock_hide", false)) {
            // 2 means the dock is hidden, so neither margin is set; 0 reserves the left side and 1
            // the right side.
            dockPosition = 2;
        } else {
            // Default dock side follows layout direction: 1 when left-to-right, 0 otherwise.
            dockPosition = SettingsStore.getInt("dock_position", getResources().getBoolean(R.bool.isLTR) ?
                    1 : 0);
        }
        dockIconSize = SettingsStore.getFloat("dock_icon_size", 1f);
        showLabels = SettingsStore.getBoolean("home_show_text", true);
        twoLineLabels = SettingsStore.getBoolean("home_multi_lines", false);
        iconScale = SettingsStore.getFloat("home_item_size", 1f);
        textScale = SettingsStore.getFloat("home_text_size", 1f);

        final float margin = getResources().getDimension(R.dimen.home_dock_border);
        final float dockWidth = getResources().getDimension(R.dimen.dash_item_size) * dockIconSize + margin;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.setMargins(dockPosition == 0 ? (int) dockWidth : 0, 0,
                    dockPosition == 1 ? (int) dockWidth : 0, 0);
        }

        // Half the border setting times the screen padding; the default of 2 gives exactly one
        // padding.
        int pad = (int) (0.5f * SettingsStore.getInt("home_border", 2)
                * getResources().getDimension(R.dimen.dashboard_screen_padding));
        setPadding(pad, pad, pad, pad);
        // Clears the cell size so updateCellSize computes it again for the new grid.
        cellSize.set(0f, 0f);
        updateCellSize();
    }

    @Override
    public void onItemAdded(WidgetItem item) {
        super.onItemAdded(item);
    }

    @Override
    public void onTouchScrollChanged(boolean isLocked) {
        // Assumes a grandparent exists; the gesture layout is looked for two levels up.
        ViewParent parent = getParent().getParent();
        if (parent instanceof GestureLayout) {
            ((GestureLayout) parent).setGesturesAllowed(isLocked);
        }
    }

    @Override
    public void onItemRemoved(WidgetItem item) {
        super.onItemRemoved(item);
    }

    @Override
    public boolean isDragEnabled() {
        // Dragging is allowed only while locked is true.
        return locked;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Applies the dock margin again whenever params are replaced, since new params would lose
        // it.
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
