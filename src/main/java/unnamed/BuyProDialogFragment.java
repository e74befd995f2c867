/*
 * Shows a themed dialog offering the paid upgrade. The host is captured as a ConfirmListener on
 * attach. onCreateDialog then reads the confirm id, contact id and price from the arguments and
 * inflates the layout. It wires the contact, cancel and buy buttons to OptionsClickListener with
 * codes 0, 1 and 2, and colours the title, caption, features, price and contact texts from
 * ThemeManager.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public class BuyProDialogFragment extends BaseDialogFragment {
    /**
     * Set from the host context in onAttach, so it is null until the fragment is attached.
     */
    public ConfirmListener confirmListener;
    /**
     * The -1 ids and the empty price stay only when the fragment has no arguments bundle.
     */
    public int confirmId = -1;
    public int contactId = -1;
    public String price = "";

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.confirmListener = (ConfirmListener) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException(context + " must implement ConfirmListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 for a missing key, so a bundle without these keys gives 0 rather
            // than the -1 default; getString gives null for a missing PRICE.
            this.confirmId = arguments.getInt("CONFIRM_ID");
            this.contactId = arguments.getInt("CONTACT_ID");
            this.price = arguments.getString("PRICE");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View viewInflate = View.inflate(requireContext(), R.layout.dialog_buy_enhanced, null);
        ((Button) viewInflate.findViewById(R.id.button_contact)).setOnClickListener(new OptionsClickListener(this, 0));
        TextView textView = (TextView) viewInflate.findViewById(R.id.text_price);
        Object[] priceArgs = {this.price};
        // The price is the single format argument substituted into the pro_prize string.
        textView.setText(getResources().getString(R.string.pro_prize, priceArgs));
        TextView textView2 = (TextView) viewInflate.findViewById(R.id.text_features);
        String string = getString(R.string.pro_version_features);
        // The features string resource holds HTML markup, parsed with the legacy mode so it shows
        // as styled text.
        textView2.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY));
        Button cancelButton = (Button) viewInflate.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new OptionsClickListener(this, 1));
        Button applyButton = (Button) viewInflate.findViewById(R.id.button_apply);
        applyButton.setText(R.string.pro_buy);
        applyButton.setOnClickListener(new OptionsClickListener(this, 2));
        builder.setView(viewInflate);
        AlertDialog dialogCreate = builder.create();
        ThemeManager themeManagerInstance = ThemeManager.getInstance(requireContext());
        // Runs after create() because it needs the built dialog together with the view, both
        // action buttons and the title string resource.
        applyDialogTheme(themeManagerInstance, dialogCreate, viewInflate, applyButton, cancelButton, R.string.settings_buy_pro);
        // The contact button is fetched again and given the content-button background, separately
        // from the apply and cancel buttons styled above.
        Button button = (Button) viewInflate.findViewById(R.id.button_contact);
        ThemeManager.applyBackground(button, ThemeDrawableKey.DIALOG_CONTENT_BUTTON, true, false);
        button.setTextColor(themeManagerInstance.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((TextView) viewInflate.findViewById(R.id.text_title)).setTextColor(themeManagerInstance.getColor(ThemeColorKey.DIALOG_TEXT_TITLE_COLOR));
        ((TextView) viewInflate.findViewById(R.id.text_caption)).setTextColor(themeManagerInstance.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((TextView) viewInflate.findViewById(R.id.text_features)).setTextColor(themeManagerInstance.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((TextView) viewInflate.findViewById(R.id.text_price)).setTextColor(themeManagerInstance.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        ((TextView) viewInflate.findViewById(R.id.text_contact)).setTextColor(themeManagerInstance.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        return dialogCreate;
    }
}
