/*
 * Shows a confirm dialog with a title, an optional message and two buttons, and reports the user's
 * choice as an integer id. Settings come from the public fields or from the arguments read in
 * onCreateDialog. The result goes to the listener taken in onAttach, or to the host activity as a
 * DialogSelectionListener when an item was set. The confirmed flag links onClick to onDismiss: the
 * apply button sets it, and any dismissal that leaves it false reports the decline id if one was
 * given.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public class ConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    public String title = "";
    public String message = "";
    public ConfirmListener listener;
    public Object item;
    public OnConfirmListener onConfirmListener;
    /**
     * Overwritten by the CONFIRM_ID argument whenever arguments exist. Bundle.getInt gives 0 when
     * that key is absent, so -1 survives only when there are no arguments.
     */
    public int confirmId = -1;
    /**
     * -1 means nothing is reported on dismiss. It is read from the arguments only when DECLINE_ID
     * is present.
     */
    public int declineId = -1;
    public boolean yesNo = false;
    /**
     * Set only by the apply button. onDismiss reads it to tell a decline from a confirm.
     */
    public boolean confirmed = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A listener set before attach wins; otherwise the host context must implement
            // ConfirmListener, or attach fails.
            if (this.listener == null) {
                this.listener = (ConfirmListener) context;
            }

        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement ConfirmListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments override any title and message already set on the fields, and a missing
            // key yields null.
            this.title = (String) arguments.get("TITLE");
            this.confirmId = arguments.getInt("CONFIRM_ID");
            if (arguments.containsKey("DECLINE_ID")) {
                this.declineId = arguments.getInt("DECLINE_ID");
            }
            this.message = (String) arguments.get("MESSAGE");

            if (arguments.containsKey("YES_NO")) {
                this.yesNo = arguments.getBoolean("YES_NO");
            }
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());

        // get the layout
        View mView = View.inflate(getContext(), R.layout.dialog_message, null);

        // set the title
        TextView mTitle = (TextView) mView.findViewById(R.id.text_title);
        mTitle.setText(this.title);

        // set button listeners
        Button cancel = mView.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(this);

        Button apply = mView.findViewById(R.id.button_apply);
        apply.setOnClickListener(this);

        TextView mMessage = mView.findViewById(R.id.text_message);
        View bottomDivider = mView.findViewById(R.id.bottom_divider);
        // A null or empty message hides both the message view and the divider under it, leaving
        // only the title and the buttons.
        if (this.message != null && !this.message.isEmpty()) {
            mMessage.setText(this.message);
        }
        else{
            mMessage.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        mBuilder.setView(mView);

        Dialog dialog = mBuilder.create();

        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        // Theming takes the created dialog, so it must come after create. The message text colour
        // is set separately afterwards.
        applyDialogTheme(themeManager, dialog, mView,
                apply, cancel, 0);

        mMessage.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        // Yes/no mode relabels the buttons and disables cancel, so neither the back key nor a tap
        // outside closes the dialog.
        if (this.yesNo) {
            cancel.setText(R.string.no);
            apply.setText(R.string.yes);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Any button other than apply, including cancel, only dismisses; a decline is reported
        // from onDismiss.
        int id = view.getId();

        if (id == R.id.button_apply) {
            this.confirmed = true;
            if (this.item != null && getActivity() instanceof DialogSelectionListener) {
                // A dialog about an item reports the item with the confirm id.
                ((DialogSelectionListener) getActivity()).onDialogResult(this.confirmId, this.item);
            } else {
                this.listener.onConfirm(this.confirmId);
            }
            // Runs after the main result has been reported.
            if (this.onConfirmListener != null) {
                this.onConfirmListener.onConfirmed(this);
            }
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Fires on any dismissal that was not a confirm, such as cancel, back or an outside tap,
        // as long as a decline id was set.
        if (!this.confirmed && this.declineId != -1) {
            this.listener.onConfirm(this.declineId);
        }
    }

    /**
     * Sets the item the dialog asks about; confirming then reports it to the host with the confirm
     * id.
     */
    public void setItem(Object item) {
        this.item = item;
    }

    /**
     * Sets a listener run after the dialog was confirmed.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Told when the user confirmed the dialog.
     */
    public interface OnConfirmListener {
        void onConfirmed(ConfirmDialogFragment dialog);
    }

    /**
     * The activities' form of ConfirmListener.
     */
    public interface MessageListener extends ConfirmListener {
        void onOptionSelected(int id);

        @Override
        default void onConfirm(int id) {
            onOptionSelected(id);
        }
    }

    /**
     * The home screen's form of ConfirmListener.
     */
    public interface ConfirmedListener extends ConfirmListener {
        void onMessageConfirmed(int id);

        @Override
        default void onConfirm(int id) {
            onMessageConfirmed(id);
        }
    }
}
