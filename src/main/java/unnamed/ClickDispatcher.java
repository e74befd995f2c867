/*
 * Turns a click into an IconShapeDialog action: action 0 only dismisses the dialog, and any other
 * value first reports a result.
 */
package unnamed;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    public final IconShapeDialog host;

    public ClickDispatcher(IconShapeDialog host, int i) {
        this.action = i;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.host.dismiss();
                break;
            default:
                // Sends the dialog id and selected index to the host's listener before dismissing,
                // so any action other than 0, such as 1, confirms the current selection.
                this.host.listener.onDialogResult(this.host.dialogId, this.host.selectedIndex);
                this.host.dismiss();
                break;
        }
    }
}
