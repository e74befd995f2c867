/*
 * Builds a confirmation dialog for applying an icon pack or icon theme. The host activity supplies
 * the listener in onAttach, and onCreateDialog reads the title, confirm id, package, optional
 * theme name and message from the fragment arguments. The preview icon comes from the icon-pack
 * map when no theme name is given, and otherwise from the theme loader whose package matches. The
 * two buttons get ConfirmButtonListener instances with modes 0 and 1, and the dialog is styled
 * through ThemeManager before it is returned.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

import java.util.ArrayList;
import java.util.Map;

public class ConfirmApplyThemeDialog extends BaseDialogFragment
{
    public ConfirmListener listener;
    public String title = "";
    /**
     * Stays -1 only when the fragment has no arguments; when arguments exist but lack CONFIRM_ID,
     * Bundle.getInt yields 0.
     */
    public int confirmId = -1;
    public String message = "";
    public String packageName = "";
    public String themeName = "";

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The hosting context must implement ConfirmListener; a failed cast is rethrown with a
            // message that names the context.
            listener = (ConfirmListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement ConfirmListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            this.title = arguments.getString("TITLE");
            this.confirmId = arguments.getInt("CONFIRM_ID");
            packageName = arguments.getString("PACKAGE");
            if (arguments.containsKey("NAME"))
            {
                // Only overwritten when the key is present, so without NAME the empty default
                // selects the icon-pack branch below.
                themeName = arguments.getString("NAME");
            }
            this.message = arguments.getString("MESSAGE");
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        final View view = View.inflate(requireContext(), R.layout.dialog_confirm_apply_theme, null);

        final TextView titleView = (TextView) view.findViewById(R.id.text_title);
        titleView.setText(title);

        final View themeIcon = view.findViewById(R.id.theme_icon);
        if (themeName.isEmpty())
        {
            final Map<String, IconPack> iconPacks =
                    ShortcutHelper.getInstance(getContext()).iconPacks;

            final IconPack iconPackEntry = iconPacks.get(packageName);
            if (iconPackEntry != null)
            {
                themeIcon.setBackground(iconPackEntry.getIcon());
            }
        }
        else
        {
            final ArrayList<IconThemeLoader> iconThemes =
                    (ArrayList<IconThemeLoader>) ThemeManager.getInstance(getContext()).themes;
            // The loop does not stop at the first match, so if several loaders share the package,
            // the last one's icon is the one shown.
            for (IconThemeLoader iconTheme : iconThemes)
            {
                if (iconTheme.packageName.equals(packageName))
                {
                    themeIcon.setBackground(iconTheme.getThemeIcon(getContext(), themeName));
                }
            }
        }

        final Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new ConfirmButtonListener(this, 0));

        final Button applyButton = view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new ConfirmButtonListener(this, 1));

        final TextView messageView = view.findViewById(R.id.text_message);
        final View divider = view.findViewById(R.id.bottom_divider);

        // An absent or empty message hides both the message view and its divider instead of
        // leaving a blank area.
        if (message != null && !message.isEmpty())
        {
            messageView.setText(message);
        }
        else
        {
            messageView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        final ThemeManager themeManager =
                ThemeManager.getInstance(requireContext());
        applyDialogTheme(themeManager, dialog, view, applyButton, cancelButton, 0);
        // Set after applyDialogTheme, so this is the last color written to the message view here.
        messageView.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        return dialog;
    }
}
