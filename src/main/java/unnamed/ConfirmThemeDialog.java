/*
 * Shows a confirmation dialog before a theme is applied, where the user picks which of six parts
 * (main, dock, search bar, folder, menus, wallpaper) are included, each part being a row with a
 * label and a checkbox. onAttach binds the host context as the DialogSelectionListener.
 * onCreateDialog then reads the theme name, package and flags from the fragment arguments,
 * inflates the layout, wires each row and styles it through ThemeManager. A tap on a row goes to
 * onClick, which toggles that row's checkbox and copies the new state into the matching boolean
 * field. The cancel and apply buttons get a ThemeButtonClickListener that holds this dialog, so
 * the selection fields are the state shared with that listener.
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

public class ConfirmThemeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Row container, checkbox and label for each of the six parts, filled in by onCreateDialog;
     * they stay null until the dialog is created.
     */
    public View mainLayout, dockLayout, searchBarLayout, folderLayout, menusLayout, wallpaperLayout;
    public CheckBox mainCheck, dockCheck, searchBarCheck, folderCheck, menusCheck, wallpaperCheck;
    public TextView mainText, dockText, searchBarText, folderText, menusText, wallpaperText;

    /**
     * Set in onAttach from the host context, so it is null until the fragment is attached.
     */
    public DialogSelectionListener listener;

    public int dialogId;

    public String themeName, themePackage;

    /**
     * Selection flags start true, so every part counts as chosen until its row is tapped; after
     * each toggle, onClick sets the flag to match its checkbox.
     */
    public boolean mainChecked = true;
    public boolean dockChecked = true;
    public boolean searchBarChecked = true;
    public boolean folderChecked = true;
    public boolean menusChecked = true;
    public boolean wallpaperChecked = true;
    /**
     * Read from THEME_ENHANCED; when true, the folder and menus rows respond to taps and the
     * enhanced_1 and enhanced_2 views are hidden.
     */
    public boolean enhanced = false;

    /**
     * A single ripple touch listener instance is shared by all six rows.
     */
    public final TouchRippleListener touchListener = new TouchRippleListener(1);

    /**
     * Empty constructor; every input arrives through the arguments Bundle that onCreateDialog
     * reads.
     */
    public ConfirmThemeDialog() {

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            listener = (DialogSelectionListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context + " must implement DialogSelectionListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults to false, so without arguments the wallpaper row is hidden and left out of the
        // selection.
        boolean wallpaperFlag = false;

        Bundle mArguments = getArguments();
        // A missing key yields null, false or 0, so an absent DIALOG_ID leaves dialogId at 0.
        if (mArguments != null) {
            themeName = mArguments.getString("THEME_NAME");
            themePackage = mArguments.getString("THEME_PACKAGE");
            wallpaperFlag = mArguments.getBoolean("THEME_WALLPAPER");
            enhanced = mArguments.getBoolean("THEME_ENHANCED");
            dialogId = mArguments.getInt("DIALOG_ID");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View dialog = View.inflate(getContext(), R.layout.dialog_confirm_theme, null);

        // Each row is found in the inflated layout, and its label and checkbox are found inside
        // the row; the whole row gets this fragment as click listener, so a tap anywhere on it
        // reaches onClick.
        mainLayout = dialog.findViewById(R.id.layout_main);
        mainText = mainLayout.findViewById(R.id.txt_main);
        mainCheck = mainLayout.findViewById(R.id.check_main);
        mainLayout.setOnClickListener(this);

        dockLayout = dialog.findViewById(R.id.layout_dock);
        dockText = dockLayout.findViewById(R.id.txt_dock);
        dockCheck = dockLayout.findViewById(R.id.check_dock);
        dockLayout.setOnClickListener(this);

        searchBarLayout = dialog.findViewById(R.id.layout_search_bar);
        searchBarText = searchBarLayout.findViewById(R.id.txt_search_bar);
        searchBarCheck = searchBarLayout.findViewById(R.id.check_search_bar);
        searchBarLayout.setOnClickListener(this);

        folderLayout = dialog.findViewById(R.id.layout_folder);
        folderText = folderLayout.findViewById(R.id.txt_folder);
        folderCheck = folderLayout.findViewById(R.id.check_folder);
        folderLayout.setOnClickListener(this);

        menusLayout = dialog.findViewById(R.id.layout_menus);
        menusText = menusLayout.findViewById(R.id.txt_menus);
        menusCheck = menusLayout.findViewById(R.id.check_menus);
        menusLayout.setOnClickListener(this);

        wallpaperLayout = dialog.findViewById(R.id.layout_wallpaper);
        wallpaperText = wallpaperLayout.findViewById(R.id.txt_wallpaper);
        wallpaperCheck = wallpaperLayout.findViewById(R.id.check_wallpaper);
        wallpaperLayout.setOnClickListener(this);
        // Hiding the row alone would leave wallpaperChecked at its default true, so the flag is
        // cleared as well to keep the wallpaper out of the selection.
        if (!wallpaperFlag) {
            wallpaperLayout.setVisibility(View.GONE);
            wallpaperChecked = false;
        }

        // Inverted: enhanced true hides these two views, false shows them.
        dialog.findViewById(R.id.enhanced_1).setVisibility(enhanced ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.enhanced_2).setVisibility(enhanced ? View.GONE : View.VISIBLE);

        // Cancel is given index 0 and apply index 1, and both listeners keep a reference to this
        // dialog.
        final Button cancel = dialog.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new ThemeButtonClickListener(this, 0));
        final Button apply = dialog.findViewById(R.id.button_apply);
        apply.setOnClickListener(new ThemeButtonClickListener(this, 1));

        // Build the dialog and return it
        builder.setView(dialog);

        // The styling below comes after create() because applyDialogTheme needs the built
        // AlertDialog together with its content view and both buttons.
        final AlertDialog alert = builder.create();

        final ThemeManager tm = ThemeManager.getInstance(getContext());
        applyDialogTheme(tm, alert, dialog, apply, cancel, R.string.settings_appearance_theme_apply);

        // Each row gets the dialog's selectable-item background, and its checkbox is styled by the
        // ThemeManager for the checkbox's own context.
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

        ThemeManager.applyBackground(wallpaperLayout, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager.getInstance(wallpaperCheck.getContext()).styleCheckBox(wallpaperCheck, true);

        mainLayout.setOnTouchListener(touchListener);
        dockLayout.setOnTouchListener(touchListener);
        searchBarLayout.setOnTouchListener(touchListener);
        folderLayout.setOnTouchListener(touchListener);
        menusLayout.setOnTouchListener(touchListener);
        wallpaperLayout.setOnTouchListener(touchListener);

        // All six labels use the dialog's primary text colour, which is looked up again for each
        // label.
        mainText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        dockText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        searchBarText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        folderText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        menusText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        wallpaperText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        return alert;
    }

    @Override
    public final void onClick(View v) {
        // Rows are matched by identity against the stored row views. Folder and menus taps only
        // toggle when enhanced is true; otherwise their checkboxes and flags stay as they were.
        if (v == mainLayout) {
            mainCheck.toggle();
            mainChecked = mainCheck.isChecked();
        } else if (v == dockLayout) {
            dockCheck.toggle();
            dockChecked = dockCheck.isChecked();
        } else if (v == searchBarLayout) {
            searchBarCheck.toggle();
            searchBarChecked = searchBarCheck.isChecked();
        } else if (v == wallpaperLayout) {
            wallpaperCheck.toggle();
            wallpaperChecked = wallpaperCheck.isChecked();
        } else if (enhanced) {
            if (v == folderLayout) {
                folderCheck.toggle();
                folderChecked = folderCheck.isChecked();
            } else if (v == menusLayout) {
                menusCheck.toggle();
                menusChecked = menusCheck.isChecked();
            }
        }
    }
}
