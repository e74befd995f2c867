/*
 * Shows a themed dialog that names the permissions to be granted and offers cancel and OK buttons.
 * onAttach keeps the host context as the PermissionsListener in settingsActivity. onCreateDialog
 * reads the permission strings from the ITEMS argument and adds one bold label per string to the
 * inflated layout. It wires both buttons to PermissionsButtonListener instances bound to this
 * fragment, then applies the theme's dialog, title and scrollbar colors.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public class PermissionsDialogFragment extends BaseDialogFragment {
    public PermissionsListener settingsActivity;
    public String[] items;

    /**
     * The host must implement PermissionsListener; any other context triggers the class-cast error.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast fails for any host that does not implement PermissionsListener, and that
            // failure is thrown again with the context in its message.
            settingsActivity = (PermissionsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement ConfirmListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // If there are no arguments, items keeps its earlier value. If it was never set, the loop
        // below throws NullPointerException.
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            Object obj = bundle.get("ITEMS");
            // The ITEMS value must be a String array; any other type throws ClassCastException.
            items = (String[]) obj;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View root = View.inflate(getActivity(), R.layout.dialog_permissions, null);
        LinearLayout layout = root.findViewById(R.id.layout_permissions);
        int padding = (int) getResources().getDimension(R.dimen.icon_theme_dialog_spacing);
        ThemeManager mTheme = ThemeManager.getInstance(getActivity());

        // Each permission string becomes one wrap-content TextView with the dimension padding on
        // all four sides, 16sp bold text and the primary dialog text color.
        for (String permission : this.items) {
            TextView textView = new TextView(getActivity());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(16F);
            Typeface typeface = textView.getTypeface();
            textView.setTypeface(typeface, Typeface.BOLD);

            RadioGroup.LayoutParams params =
                    new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textView.setLayoutParams(params);

            String permText;

            Context context = this.getContext();
            // Only the microphone and contacts permissions map to text. Any other string still
            // adds a label, but it is padded and empty.
            switch (permission) {
                case "android.permission.RECORD_AUDIO":
                    permText = context.getString(R.string.permission_microphone);
                    break;
                case "android.permission.READ_CONTACTS":
                    permText = context.getString(R.string.permission_contacts);
                    break;
                default:
                    permText = "";
            }

            textView.setText(permText);
            textView.setTextColor(mTheme.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
            layout.addView(textView);
        }

        Button mCancelButton = root.findViewById(R.id.button_cancel);
        // PermissionsButtonListener action 0 is cancel and 1 is apply.
        mCancelButton.setOnClickListener(new PermissionsButtonListener(this, 0));
        // The apply button's text is replaced with the platform OK string, whatever the layout
        // sets.
        Button mApplyButton = root.findViewById(R.id.button_apply);
        mApplyButton.setText(android.R.string.ok);
        mApplyButton.setOnClickListener(new PermissionsButtonListener(this, 1));

        builder.setView(root);
        AlertDialog dialog = builder.create();
        ThemeManager theme = ThemeManager.getInstance(getActivity());
        applyDialogTheme(theme, dialog, root, mApplyButton, mCancelButton, R.string.permission_manual_title);
        TextView requestText = root.findViewById(R.id.text_request);
        requestText.setTextColor(theme.getTextColor(ThemeColorKey.DIALOG_TEXT_TITLE_COLOR));
        ScrollView scrollView = root.findViewById(R.id.scroll);

        // API 29 added setVerticalScrollbarThumbDrawable; older devices go through
        // ThemeManager.tintScrollbar with the same color.
        if (Build.VERSION.SDK_INT >= 29) {
            scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(theme.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR)));
        } else {
            ThemeManager.tintScrollbar(scrollView, theme.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR));
        }

        return dialog;
    }

    /**
     * Told when the user chose to grant the missing permissions by hand.
     */
    public interface PermissionsListener {
        void onConfirmed();
    }
}
