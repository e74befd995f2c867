/*
 * Builds a confirmation dialog with five checkable option rows (main, dock, search bar, folder,
 * menus) plus cancel and apply buttons, all styled through the ThemeManager. onAttach must run
 * first to bind the host context as the DialogSelectionListener. onCreateDialog then reads the
 * dark mode and dialog id from the arguments and gives each row and button an OptionClickListener
 * carrying a fixed code. It finishes by theming backgrounds, check boxes, touch feedback and text
 * colors. The row views, check boxes and enabled flags are kept in public fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public class DarkModeDialog2 extends BaseDialogFragment {
    /**
     * Set in onAttach from the host context; null until then.
     */
    public DialogSelectionListener listener;

    public View mainLayout;
    public View dockLayout;
    public View searchBarLayout;
    public View folderLayout;
    public View menusLayout;
    /**
     * Both stay 0 when the dialog is created without arguments.
     */
    public int darkMode;
    public int dialogId;

    public TextView mainText;
    public TextView dockText;
    public TextView searchBarText;
    public TextView folderText;
    public TextView menusText;

    public CheckBox mainCheck;
    public CheckBox dockCheck;
    public CheckBox searchBarCheck;
    public CheckBox folderCheck;
    public CheckBox menusCheck;

    /**
     * Each row starts enabled; nothing in this class changes these flags.
     */
    public boolean mainEnabled = true;
    public boolean dockEnabled = true;
    public boolean searchBarEnabled = true;
    public boolean folderEnabled = true;
    public boolean menusEnabled = true;

    /**
     * One listener instance is shared by all five rows.
     */
    public final TouchRippleListener touchListener = new TouchRippleListener(1);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement DialogSelectionListener; otherwise the cast fails and is
            // rethrown with the context named in the message, so the fragment cannot attach.
            this.listener = (DialogSelectionListener) context;
            return;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogSelectionListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keys missing from a present bundle also read as 0, since getInt returns 0 by default.
        Bundle arguments = getArguments();
        if (arguments != null) {
            darkMode = arguments.getInt("DARK_MODE");
            dialogId = arguments.getInt("DIALOG_ID");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_confirm_dark_mode, null);

        // The text and check box are searched inside their own row; a missing id gives null, and
        // the following lookup or listener call throws NullPointerException.
        mainLayout = view.findViewById(R.id.layout_main);
        mainText = mainLayout.findViewById(R.id.txt_main);
        mainCheck = mainLayout.findViewById(R.id.check_main);
        // Click codes 0 to 4 map to the option rows in this order, 5 to cancel and 6 to apply;
        // OptionClickListener tells them apart by this number, so keep the numbering in
        // step with it.
        mainLayout.setOnClickListener(new OptionClickListener(this, 0));

        dockLayout = view.findViewById(R.id.layout_dock);
        dockText = dockLayout.findViewById(R.id.txt_dock);
        dockCheck = dockLayout.findViewById(R.id.check_dock);
        dockLayout.setOnClickListener(new OptionClickListener(this, 1));

        searchBarLayout = view.findViewById(R.id.layout_search_bar);
        searchBarText = searchBarLayout.findViewById(R.id.txt_search_bar);
        searchBarCheck = searchBarLayout.findViewById(R.id.check_search_bar);
        searchBarLayout.setOnClickListener(new OptionClickListener(this, 2));

        folderLayout = view.findViewById(R.id.layout_folder);
        folderText = folderLayout.findViewById(R.id.txt_folder);
        folderCheck = folderLayout.findViewById(R.id.check_folder);
        folderLayout.setOnClickListener(new OptionClickListener(this, 3));

        menusLayout = view.findViewById(R.id.layout_menus);
        menusText = menusLayout.findViewById(R.id.txt_menus);
        menusCheck = menusLayout.findViewById(R.id.check_menus);
        menusLayout.setOnClickListener(new OptionClickListener(this, 4));

        Button buttonCancel = view.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new OptionClickListener(this, 5));

        Button buttonAccept = view.findViewById(R.id.button_apply);
        buttonAccept.setOnClickListener(new OptionClickListener(this, 6));

        builder.setView(view);

        // The dialog is created before theming because applyDialogTheme takes it together with the
        // view and both buttons.
        final AlertDialog alertDialog = builder.create();

        final ThemeManager themeManager = ThemeManager.getInstance(getContext());

        applyDialogTheme(themeManager, alertDialog, view, buttonAccept, buttonCancel, R.string.settings_appearance_dark_mode_apply);

        // Each row gets the selectable-item background, and its check box gets the theme's styling
        // from a ThemeManager looked up through the check box's own context.
        ThemeManager.applyBackground(mainLayout, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.getInstance(mainCheck.getContext()).styleCheckBox(mainCheck, true);

        ThemeManager.applyBackground(dockLayout, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.getInstance(dockCheck.getContext()).styleCheckBox(dockCheck, true);

        ThemeManager.applyBackground(searchBarLayout, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.getInstance(searchBarCheck.getContext()).styleCheckBox(searchBarCheck, true);

        ThemeManager.applyBackground(folderLayout, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.getInstance(folderCheck.getContext()).styleCheckBox(folderCheck, true);

        ThemeManager.applyBackground(menusLayout, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.getInstance(menusCheck.getContext()).styleCheckBox(menusCheck, true);

        mainLayout.setOnTouchListener(touchListener);
        dockLayout.setOnTouchListener(touchListener);
        searchBarLayout.setOnTouchListener(touchListener);
        folderLayout.setOnTouchListener(touchListener);
        menusLayout.setOnTouchListener(touchListener);

        // All five labels use the dialog's primary text color, read once per row.
        mainText.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        dockText.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        searchBarText.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        folderText.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        menusText.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        return alertDialog;
    }
}
