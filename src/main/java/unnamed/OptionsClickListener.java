/*
 * Click handler for the options of BuyProDialogFragment. optionId 0 confirms with the fragment's
 * contactId, 1 only dismisses, and any other value confirms with confirmId. Every path dismisses
 * the dialog.
 */
package unnamed;

import android.view.View;

public final class OptionsClickListener implements View.OnClickListener {
    public final int optionId;

    public final BuyProDialogFragment fragment;

    public OptionsClickListener(BuyProDialogFragment fragment, int id) {
        this.optionId = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (optionId) {
            case 0:
                fragment.confirmListener.onConfirm(fragment.contactId);
                fragment.dismiss();
                break;
            case 1:
                fragment.dismiss();
                break;
            default:
                fragment.confirmListener.onConfirm(fragment.confirmId);
                fragment.dismiss();
                break;
        }
    }
}
