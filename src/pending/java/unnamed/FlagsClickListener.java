package unnamed;

import android.view.View;

public final class FlagsClickListener implements View.OnClickListener
{
    public final int mode;
    public final FlagsDialog owner;

    public FlagsClickListener(FlagsDialog owner, int mode) {
        super();

        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 is the cancel button. Any other mode confirms.
        switch (mode) {
            case 0:
                owner.dismissDialog(false, false);
                return;
            default: {
                int flags = 0;
                FlagsDialog frag = owner;

                // Each checked option sets one bit, so all three checked gives 7 and none gives 0.
                if (frag.firstOptionChecked) flags |= 1;
                if (frag.secondOptionChecked) flags |= 2;
                if (frag.thirdOptionChecked) flags |= 4;

                // The result is delivered before the dialog is dismissed.
                frag.resultListener.onDialogResult(frag.dialogId, flags);
                frag.dismissDialog(false, false);
                return;
            }
        }
    }
}
