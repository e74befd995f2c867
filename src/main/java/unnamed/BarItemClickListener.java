/*
 * Forwards a click on one icon of a popup's top bar to the popup's listener and then closes the
 * popup.
 */
package unnamed;

import android.view.View;

/**
 * Click on an icon of a PopupMenuWindow's top bar: the popup closes and its listener gets the
 * item with the action id.
 */
public final class BarItemClickListener implements View.OnClickListener {
    public final PopupMenuWindow popup;
    public final LauncherEntry item;
    public final int actionId;

    public BarItemClickListener(PopupMenuWindow popup, LauncherEntry item, int actionId) {
        this.popup = popup;
        this.item = item;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click only closes the popup; the dismiss runs either way.
        if (this.popup.popupEntry != null) {
            this.popup.popupEntry.onItemClicked(this.item, this.actionId);
        }
        this.popup.dismiss(true);
    }
}
