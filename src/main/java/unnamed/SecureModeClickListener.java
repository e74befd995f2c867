/*
 * Handles the confirm and cancel buttons of the secure mode dialog, with the button chosen by the
 * mode passed in. On confirm it stores a hash of the typed password rather than the text, enables
 * the setting, and tells the dialog's settings listener so the screen can react. Every click ends
 * by dismissing the dialog.
 */
package unnamed;

import android.view.View;

/**
 * Buttons of SecureModeDialogFragment: mode 0 stores the hash of the entered password, turns
 * secure mode on and reports confirm id 62; any other mode cancels. Both close the dialog.
 */
public final class SecureModeClickListener implements View.OnClickListener {
    public final int mode;
    public final SecureModeDialogFragment dialog;

    public SecureModeClickListener(SecureModeDialogFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // When the field has no text, confirm stores nothing but still closes the dialog.
        if (this.mode == 0 && this.dialog.passwordInput.getText() != null) {
            String password = this.dialog.passwordInput.getText().toString();
            // The hash is written before the flag is turned on.
            SettingsStore.putString("app_parental_control_password", PasswordHash.ofPassword(password), 0L);
            SettingsStore.putBoolean("app_parental_control", true, 0L);
            this.dialog.settingsListener.onConfirm(62);
        }
        this.dialog.dismiss();
    }
}
