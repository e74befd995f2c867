/*
 * Gives the launcher's dialogs one shared step, applyDialogTheme, which a subclass calls after
 * inflating its layout to paint the background, title, divider and buttons from the ThemeManager.
 * Views the layout lacks are skipped, so layouts without a title row or divider still work.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.n277.lynxlauncher.R;

/**
 * Base of the launcher's dialogs: a DialogFragment whose content view is themed by the current
 * launcher theme.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Themes a dialog built from one of the dialog layouts: the window gets the theme's dialog
     * background, the title row (text_title) its header colours and, if titleRes is not 0, that
     * title, and each given button the dialog button style. Either button may be null.
     */
    public void applyDialogTheme(ThemeManager themeManager, Dialog dialog, View root,
            Button applyButton, Button cancelButton, int titleRes) {
        Context context = root.getContext();
        Window window = dialog.getWindow();
        if (window != null) {
            // The themed background is drawn by the content, so the window frame stays clear.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The background comes from the theme as a drawable, so shaped or bordered dialog
        // backgrounds show, not just a flat colour.
        root.setBackground(themeManager.getDrawable(context, ThemeDrawableKey.DIALOG_BACKGROUND));

        // findViewById returns null for a layout without the view, which is why each themed view
        // is checked first.
        TextView title = root.findViewById(R.id.text_title);
        if (title != null) {
            // A titleRes of 0 keeps the text the layout already holds and only recolours it.
            if (titleRes != 0) {
                title.setText(titleRes);
            }
            title.setTextColor(themeManager.getThemeColor(ThemeColorKey.DIALOG_TEXT_TITLE_COLOR));
        }
        View divider = root.findViewById(R.id.bottom_divider);
        if (divider != null) {
            divider.setBackgroundColor(themeManager.getThemeColor(ThemeColorKey.DIALOG_DIVIDER));
        }
        // Each button is styled on its own, so a dialog with only one button passes null for the
        // other.
        if (applyButton != null) {
            themeManager.styleDialogButton(applyButton);
        }
        if (cancelButton != null) {
            themeManager.styleDialogButton(cancelButton);
        }
    }
}
