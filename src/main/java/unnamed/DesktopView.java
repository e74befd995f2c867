/*
 * A desktop page: loadConfig reads grid size, sub-steps, lock, padding and label settings from
 * SettingsStore and recomputes the cells, touch and long press go to listeners set in the
 * constructor, and the theme's screen border becomes a transparent background.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.n277.lynxlauncher.R;

public final class DesktopView extends DesktopLayout implements GestureToggle {

    public boolean lockScreenEnabled;
    public final int[] touchPoint;
    public boolean gesturesEnabled;

    public DesktopView(Context context) {
        super(context, null);
        this.touchPoint = new int[2];
        this.gesturesEnabled = true;
        setOnTouchListener(new TouchPositionListener(0, this.touchPoint));
        setOnLongClickListener(new LongPressListener(this, 0));
    }

    @Override
    public final void loadConfig() {
        this.cellsX = SettingsStore.getInt("desktop_columns_portrait",
                getResources().getInteger(R.integer.desktop_widget_grid_columns));
        this.cellsY = SettingsStore.getInt("desktop_rows_portrait",
                getResources().getInteger(R.integer.desktop_widget_grid_rows));
        // Sub-steps are stored off by one: setting 0 gives scale 1, setting 2 gives 3; the model,
        // when present, gets the same value.
        this.scale = SettingsStore.getInt("desktop_sub_steps", 0) + 1;
        this.lockScreenEnabled = SettingsStore.getBoolean("desktop_lock_screen", false);
        // Drag blocking mirrors the lock setting, and isLocked reports dragBlocked.
        this.dragBlocked = this.lockScreenEnabled;
        if (this.model != null) {
            this.model.subSteps = this.scale;
        }
        // Padding is the dimension times half the setting: the default 2 keeps it as is, 0 removes
        // it, 4 doubles it.
        float borderScaling = SettingsStore.getInt("desktop_screen_padding", 2) * 0.5F;
        // Widget padding counts as on until the settings are loaded.
        this.useWidgetPadding = !SettingsStore.isLoaded() || SettingsStore.getBoolean("desktop_widget_padding", true);
        this.showLabel = SettingsStore.getBoolean("desktop_item_show_text", true);
        this.iconScaling = SettingsStore.getFloat("desktop_item_size", 1.0F);
        this.textScaling = SettingsStore.getFloat("desktop_item_text_size", 1.0F);
        this.twoLineLabels = SettingsStore.getBoolean("desktop_multi_lines", false);
        int border = (int) (getResources().getDimension(R.dimen.dashboard_screen_padding) * borderScaling);
        setPadding(border, border, border, border);
        this.cellSize.set(0.0F, 0.0F);
        updateCellSizes();
    }

    @Override
    public final void setGesturesEnabled(boolean enable) {
        this.gesturesEnabled = enable;
    }

    // bit mask of the gestures this screen accepts
    public int getAllowedGestures() {
        if (this.gesturesEnabled) {
            // 511 has the low nine bits set and 31 only the low five, so turning gestures off
            // keeps just the first five.
            return 511;
        }
        return 31;
    }

    @Override
    public int getFullMessage() {
        return R.string.out_of_space_desktop;
    }

    @Override
    public String getListenerClass() {
        return "DesktopScreen";
    }

    @Override
    public int getSource() {
        return 5;
    }

    @Override
    public final boolean isLocked() {
        // Follows desktop_lock_screen as of the last loadConfig.
        return this.dragBlocked;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemeManager themeCache = ThemeManager.getInstance(getContext());
        Drawable border = themeCache.getDrawable(getContext(), ThemeDrawableKey.MAIN_SCREEN_BORDER);
        if (border != null) {
            // The border drawable is kept fully transparent; without one, setBackground(null)
            // removes the background.
            border.setAlpha(0);
        }
        setBackground(border);
    }
}
