/*
 * Handles clicks in a password dialog: mode 0 checks the typed password and any other mode just
 * dismisses the dialog. The check wraps the input in fixed prefix and suffix strings, hashes the
 * result and compares it with the stored hash, which defaults to the literal "Password" when none
 * is saved. A match delivers a result code to the owner's listener and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import org.n277.lynxlauncher.R;

public final class ConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final PasswordDialog owner;

    public ConfirmClickListener(PasswordDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (this.owner.passwordInput.getText() != null) {
                    String input = this.owner.passwordInput.getText().toString();
                    String stored = SettingsStore.getString("app_parental_control_password", "Password");
                    String salted = "a9(dcq3" + input + "AC8#7n";
                    if (PasswordHash.hash(salted).equals(stored)) {
                        this.owner.resultListener.deliverResult(412488);
                        this.owner.dismissDialog();
                        break;
                    }
                }

                // Reached on a null input text or a hash mismatch; the dialog stays open.
                Toast.makeText(this.owner.getHostContext(), R.string.wrong_password, 0).show();
                break;
            default:
                this.owner.dismissDialog();
                break;
        }
    }
}
