/*
 * One listener per dialog button, told apart by mode. On a confirming button it packs the dialog's
 * checkboxes into a bitmask and reports it as a string next to the theme name and package.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of ConfirmThemeDialog: mode 0 cancels; any other mode reports the theme name, the
 * theme package and the checked parts as flags (main 1, dock 2, search bar 4, folder 8, menus 16,
 * wallpaper 32) under dialogId. Both close the dialog.
 */
public final class ThemeButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ConfirmThemeDialog dialog;

    public ThemeButtonClickListener(ConfirmThemeDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ConfirmThemeDialog d = this.dialog;
        if (this.mode != 0) {
            // Example: with main and folder checked, the flags are 1 | 8 = 9, sent as {themeName,
            // themePackage, "9"}.
            int flags = 0;
            if (d.mainChecked) {
                flags |= 1;
            }
            if (d.dockChecked) {
                flags |= 2;
            }
            if (d.searchBarChecked) {
                flags |= 4;
            }
            if (d.folderChecked) {
                flags |= 8;
            }
            if (d.menusChecked) {
                flags |= 16;
            }
            if (d.wallpaperChecked) {
                flags |= 32;
            }
            d.listener.onDialogResult(d.dialogId,
                    new String[]{d.themeName, d.themePackage, String.valueOf(flags)});
        }
        // Dismissed after any result is reported, on both paths.
        d.dismiss();
    }
}
