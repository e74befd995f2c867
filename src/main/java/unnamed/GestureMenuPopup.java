/*
 * Builds a small popup menu of text rows in code and reports which row was tapped. The constructor
 * fills a themed vertical list, ties each row to its action code, and wraps the list in a
 * focusable PopupWindow sized to its content. The caller sets the select listener, shows the
 * window at a point, and dismisses it when done. Rows only report a tap: running the action and
 * closing the menu are left to the listener's owner.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;

/**
 * Menu shown where a long press on an empty part of home or a desktop happened: widgets (only on
 * home), wallpaper, settings, and the upgrade while the enhanced version is not owned. The chosen
 * item's action code goes to the select listener: 253 widgets, 494 wallpaper, 384 settings,
 * 13 upgrade.
 */
public final class GestureMenuPopup {
    public interface OnSelectListener {
        void onSelect(int action);
    }

    public final Context context;
    public final AppComponents controller;
    public final boolean showWidgets;
    public final PopupWindow window;
    public OnSelectListener listener;

    public GestureMenuPopup(Context context, AppComponents controller, boolean showWidgets) {
        this.context = context;
        this.controller = controller;
        this.showWidgets = showWidgets;

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ThemeManager theme = ThemeManager.getInstance(context);
        list.setBackground(theme.getDrawable(context, ThemeDrawableKey.POPUP_BACKGROUND));
        if (showWidgets) {
            // Rows appear in the order added, so widgets, when present, comes first and the
            // upgrade row comes last.
            addItem(list, R.string.gesture_menu_widgets, 253);
        }
        addItem(list, R.string.gesture_menu_wallpaper, 494);
        addItem(list, R.string.settings, 384);
        // Ownership is checked once, when the menu is built.
        if (!BillingManager.getInstance(context).isEnhanced()) {
            addItem(list, R.string.settings_buy_pro, 13);
        }
        this.window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        this.window.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    private void addItem(LinearLayout list, int label, int action) {
        TextView item = new TextView(this.context);
        // 14 dp converted to pixels for this display. Rows get that above and below and twice it
        // at the sides, for example 42 px and 84 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                this.context.getResources().getDisplayMetrics());
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setText(label);
        item.setTextColor(ThemeManager.getInstance(this.context).getThemeColor(ThemeColorKey.POPUP_ITEM_TEXT_COLOR));
        item.setBackground(ThemeManager.getInstance(this.context).getDrawable(this.context, ThemeDrawableKey.POPUP_ITEM_BACKGROUND));
        // With no listener set a tap does nothing, and the menu stays open either way.
        item.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onSelect(action);
            }
        });
        list.addView(item);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return this.window.isShowing();
    }

    /**
     * Shows the menu at x, y of the layout.
     */
    public void show(DragContainerFrameLayout layout, int x, int y) {
        // START|TOP gravity makes x and y offsets from the top-left of the window holding the
        // layout, in a left-to-right layout.
        this.window.showAtLocation(layout, Gravity.START | Gravity.TOP, x, y);
    }

    /**
     * Closes the menu; without animate it disappears at once.
     */
    public void dismiss(boolean animate) {
        if (!animate) {
            // The style change reaches a showing window only after update(); without that step,
            // dismiss would still play the exit animation.
            this.window.setAnimationStyle(0);
            this.window.update();
        }
        this.window.dismiss();
    }
}
