/*
 * Handles clicks on the options of a DarkModeDialog2 host, and actionId picks the behaviour. Ids 0
 * to 4 each toggle one checkbox and copy its new state into the matching host flag. Id 5 closes
 * the dialog. Any other id packs the five flags into a bit mask, sends darkMode and the mask,
 * joined by a colon, to the host's listener under the dialog id, then closes the dialog.
 */
package unnamed;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
    public final int actionId;
    public final DarkModeDialog2 host;

    public OptionClickListener(DarkModeDialog2 host, int actionId) {
        this.actionId = actionId;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        int flags;
        switch (this.actionId) {
            case 0:
                host.mainCheck.toggle();
                host.mainEnabled = host.mainCheck.isChecked();
                return;
            case 1:
                host.dockCheck.toggle();
                host.dockEnabled = host.dockCheck.isChecked();
                return;
            case 2:
                host.searchBarCheck.toggle();
                host.searchBarEnabled = host.searchBarCheck.isChecked();
                return;
            case 3:
                host.folderCheck.toggle();
                host.folderEnabled = host.folderCheck.isChecked();
                return;
            case 4:
                host.menusCheck.toggle();
                host.menusEnabled = host.menusCheck.isChecked();
                return;
            case 5:
                host.dismiss();
                return;
            default:
                // Bits are main 1, dock 2, search bar 4, folder 8 and menus 16, so main plus
                // folder gives 9.
                flags = 0;
                if (host.mainEnabled) {
                    flags |= 1;
                }
                if (host.dockEnabled) {
                    flags |= 2;
                }
                if (host.searchBarEnabled) {
                    flags |= 4;
                }
                if (host.folderEnabled) {
                    flags |= 8;
                }
                if (host.menusEnabled) {
                    flags |= 16;
                }
                DialogSelectionListener settings = host.listener;
                // A darkMode of 2 with mask 9 yields the string "2:9".
                String iconPath = host.darkMode + ":" + flags;
                settings.onDialogResult(host.dialogId, iconPath);
                host.dismiss();
        }
    }
}
