/*
 * Serves both buttons of an IconThemeDialogFragment. Switcher 0 only dismisses; any other value
 * first reports the selected package and label to the fragment's listener under its dialog id,
 * then dismisses.
 */
package unnamed;

import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {

    public final int switcher;
    public final IconThemeDialogFragment owner;

    public PermissionClickListener(IconThemeDialogFragment frag, int i) {
        this.switcher = i;
        this.owner = frag;
    }

    @Override
    public final void onClick(View view) {
        IconThemeDialogFragment fragment = owner;
        int action = switcher;

        switch(action) {
            case 0: {
                fragment.dismiss();
                return;
            }
            default: {
                // The result array holds the package first, then the label.
                fragment.listener.onDialogResult(fragment.dialogId, new String[]{fragment.selectedPackage, fragment.selectedLabel});
                fragment.dismiss();
            }
        }
    }
}
