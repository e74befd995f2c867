package unnamed;

import android.view.View;

/**
 * optionId picks what a click on this button reports to the fragment.
 */
public final class OptionsClickListener implements View.OnClickListener {
    public final int optionId;

    public final BuyProDialogFragment fragment;

    public OptionsClickListener(BuyProDialogFragment fragment, int id) {
        this.optionId = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Option 0 reports contactId, 1 only dismisses, and any other value reports confirmId;
        // every branch dismisses afterwards.
        switch (optionId) {
            case 0:
                fragment.confirmListener.onOptionSelected(fragment.contactId);
                fragment.dismissDialog(false, false);
                break;
            case 1:
                fragment.dismissDialog(false, false);
                break;
            default:
                fragment.confirmListener.onOptionSelected(fragment.confirmId);
                fragment.dismissDialog(false, false);
                break;
        }
    }
}
