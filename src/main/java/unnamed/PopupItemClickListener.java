/*
 * Handles a click on one PopupMenuWindow row. A ShortcutInfo item goes to onShortcutClicked, any
 * other item is treated as a LauncherEntry and goes to onItemClicked with its action id. The popup
 * then closes.
 */
package unnamed;

import android.content.pm.ShortcutInfo;
import android.view.View;

/**
 * Click on an item of a PopupMenuWindow: the popup closes and its listener gets the item (a
 * shortcut as onShortcutClicked, anything else with its action id).
 */
public final class PopupItemClickListener implements View.OnClickListener {
    public final PopupMenuWindow popup;
    public final Object item;
    public final int actionId;
    public final String title;

    public PopupItemClickListener(PopupMenuWindow popup, Object item, int actionId, String title) {
        this.popup = popup;
        this.item = item;
        this.actionId = actionId;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        PopupMenuWindow.Listener listener = this.popup.popupEntry;
        // Without a listener the click only closes the popup.
        if (listener != null) {
            if (this.item instanceof ShortcutInfo) {
                listener.onShortcutClicked((ShortcutInfo) this.item);
            } else {
                // A non-shortcut item must be a LauncherEntry, or this cast throws.
                listener.onItemClicked((LauncherEntry) this.item, this.actionId);
            }
        }
        // Runs whether or not a listener was called, so a click always closes the popup.
        this.popup.dismiss(true);
    }
}
