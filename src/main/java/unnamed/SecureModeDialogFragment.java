/*
 * Shows a dialog where the user types a password twice, and enables the apply button just when
 * both entries match and are at least four characters long. onAttach takes the host context as the
 * ConfirmListener. onCreateDialog inflates the layout, keeps the inputs, layouts and apply button
 * in fields, registers this fragment as text watcher on both inputs and themes every view. Each
 * edit in either input runs onTextChanged, which re-reads both fields and sets enabled state,
 * alpha and error text. Button clicks go to SecureModeClickListener with this fragment and a
 * button code.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.n277.lynxlauncher.R;

public class SecureModeDialogFragment extends BaseDialogFragment implements TextWatcher {
    /**
     * Host context cast in onAttach; null until the fragment is attached.
     */
    public ConfirmListener settingsListener;

    /**
     * These views are assigned in onCreateDialog and then read by onTextChanged on each keystroke.
     */
    public TextInputLayout passwordLayout;
    public TextInputEditText passwordInput;

    public TextInputLayout confirmLayout;
    public TextInputEditText confirmInput;

    public Button applyButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement ConfirmListener, rather than at the first
        // click.
        try {
            this.settingsListener = (ConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement ConfirmListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;
        View dialogView;
        Context context = this.requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = View.inflate(this.requireContext(), R.layout.dialog_secure_mode, null);
        passwordInput = dialogView.findViewById(R.id.password);
        passwordInput.addTextChangedListener(this);
        confirmInput = dialogView.findViewById(R.id.passwordConfirm);
        confirmInput.addTextChangedListener(this);
        passwordLayout = dialogView.findViewById(R.id.passwordLayout);
        confirmLayout = dialogView.findViewById(R.id.passwordConfirmLayout);
        // The confirm field starts disabled and dimmed, the same state the empty-password branch
        // of onTextChanged sets, until a password of at least four characters is entered.
        confirmInput.setEnabled(false);
        confirmLayout.setAlpha(0.5F);
        applyButton = dialogView.findViewById(R.id.button_apply);
        applyButton.setText(R.string.action_confirm);
        // Apply starts disabled at 0.4 alpha, the same look onTextChanged gives every state where
        // the passwords are not yet valid and equal.
        applyButton.setEnabled(false);
        applyButton.setAlpha(0.4F);
        // The integer tells SecureModeClickListener which button was pressed: 0 for apply, 1 for
        // cancel.
        applyButton.setOnClickListener(new SecureModeClickListener(this, 0));
        Button buttonCancel = dialogView.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new SecureModeClickListener(this, 1));
        builder.setView(dialogView);

        dialog = builder.create();
        Button buttonToStyle = applyButton;
        View dialogContentView = dialogView;

        ThemeManager themeManager = ThemeManager.getInstance(dialogContentView.getContext());
        int titleResId = R.string.secure_mode;
        applyDialogTheme(themeManager, dialog, dialogContentView, buttonToStyle, buttonCancel, titleResId);

        TextView description = dialogView.findViewById(R.id.description);
        description.setTextColor(themeManager.getTextColor(
                        ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        // Hint and underline use the handle color while the field has focus and the secondary text
        // color otherwise; the empty state set matches any state, so it must stay last or it would
        // hide the focused entry.
        ColorStateList textColorEnabled = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{},
        }, new int[]{
                themeManager.getTextColor(ThemeColorKey.DIALOG_TEXT_HANDLE),
                themeManager.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR),
        });

        // A single entry with an empty state set gives the secondary color in every state.
        ColorStateList textColorDisabled = new ColorStateList(new int[][]{
                new int[]{},
        }, new int[]{
                themeManager.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR),
        });

        passwordInput.setTextColor(
                themeManager.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        passwordInput.setHintTextColor(textColorEnabled);
        passwordInput.setBackgroundTintList(textColorEnabled);
        // The password end icon gets the fixed secondary tint, not the focus-dependent one.
        passwordLayout.setEndIconTintList(textColorDisabled);
        passwordLayout.setDefaultHintTextColor(textColorEnabled);
        passwordLayout.setBackgroundTintList(textColorEnabled);

        confirmInput.setTextColor(
                themeManager.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        confirmInput.setHintTextColor(textColorEnabled);
        confirmInput.setBackgroundTintList(textColorEnabled);
        // The confirm layout gets the themed HIDE widget drawable as its end icon instead of a
        // tint.
        confirmLayout.setEndIconDrawable(
                themeManager.getWidgetDrawable(this.getContext(), IconKey.HIDE));
        confirmLayout.setDefaultHintTextColor(textColorEnabled);
        confirmLayout.setBackgroundTintList(textColorEnabled);

        return dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Ignores its arguments and re-reads both fields, so one check serves either input; null text
     * counts as empty. Cases are tried in order: empty password, password shorter than four, empty
     * confirmation, mismatch, match. For example "abc" fails the length check, "abcd" with
     * confirmation "abce" shows the mismatch error on the confirm field, and "abcd" with "abcd"
     * enables apply.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String pwd = passwordInput.getText() == null ? "" : passwordInput.getText().toString();
        String confirm = confirmInput.getText() == null ? "" : confirmInput.getText().toString();
        // An empty password clears both errors instead of showing the length error.
        if (pwd.isEmpty()) {
            applyButton.setEnabled(false);
            applyButton.setAlpha(0.4F);
            passwordLayout.setError(null);
            confirmLayout.setError(null);
            confirmInput.setEnabled(false);
            confirmLayout.setAlpha(0.5F);
        } else if (pwd.length() < 4) {
            applyButton.setEnabled(false);
            applyButton.setAlpha(0.4F);
            passwordLayout.setError(requireContext().getString(R.string.error_password_lenght));
            confirmLayout.setError(null);
            confirmInput.setEnabled(false);
            confirmLayout.setAlpha(0.5F);
        } else if (confirm.isEmpty()) {
            applyButton.setEnabled(false);
            applyButton.setAlpha(0.4F);
            passwordLayout.setError(null);
            confirmLayout.setError(null);
            confirmInput.setEnabled(true);
            confirmLayout.setAlpha(1F);
        } else if (!pwd.equals(confirm)) {
            applyButton.setEnabled(false);
            applyButton.setAlpha(0.4F);
            passwordLayout.setError(null);
            confirmLayout.setError(requireContext().getString(R.string.error_password));
            confirmInput.setEnabled(true);
            confirmLayout.setAlpha(1F);
        } else {
            applyButton.setAlpha(1F);
            applyButton.setEnabled(true);
            passwordLayout.setError(null);
            confirmLayout.setError(null);
            confirmInput.setEnabled(true);
            confirmLayout.setAlpha(1F);
        }

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
