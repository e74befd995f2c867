/*
 * Turns a long-pressed popup shortcut into a drag: it measures the icon's screen bounds, passes
 * them with the ShortcutInfo to the popup's popupEntry, and then dismisses the popup.
 */
package unnamed;

import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.view.View;

/**
 * Long press on a shortcut of a PopupMenuWindow: the popup closes and its listener starts dragging
 * the shortcut from where its icon is on the screen.
 */
public final class ShortcutLongClickListener implements View.OnLongClickListener {
    public final PopupMenuWindow popup;
    public final View iconView;
    public final ShortcutInfo shortcutInfo;

    public ShortcutLongClickListener(PopupMenuWindow popup, View iconView, ShortcutInfo shortcutInfo) {
        this.popup = popup;
        this.iconView = iconView;
        this.shortcutInfo = shortcutInfo;
    }

    @Override
    public boolean onLongClick(View view) {
        int[] location = new int[2];
        // Measured before the popup is dismissed, while the icon is still laid out where the user
        // sees it.
        this.iconView.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + this.iconView.getWidth(),
                location[1] + this.iconView.getHeight());
        // With no popupEntry nothing is dragged, but the popup still closes.
        if (this.popup.popupEntry != null) {
            this.popup.popupEntry.onShortcutDrag(this.iconView, this.shortcutInfo, bounds);
        }
        this.popup.dismiss(false);
        // Consumed, so the press does not also count as a click.
        return true;
    }
}
