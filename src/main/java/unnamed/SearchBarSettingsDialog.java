/*
 * Dialog with three checkable rows that choose whether the search bar shows on the home screen, in
 * the app list and in favorites. onAttach binds the host as DialogSelectionListener and loads the
 * three flags from SettingsStore. onCreateDialog, which the fragment lifecycle runs after attach,
 * seeds the checkboxes from those flags, themes rows, checkboxes and labels, and wires the
 * buttons. Tapping a row toggles its checkbox and copies the new state into the matching flag, so
 * the flags track each row toggle.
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

public class SearchBarSettingsDialog extends BaseDialogFragment implements View.OnClickListener {
    public final TouchRippleListener touchListener = new TouchRippleListener(1);
    public DialogSelectionListener listener;
    public boolean showHomeSearch = true;
    public boolean showAppsSearch = true;
    public boolean showFavoritesSearch = false;
    public int dialogId;
    public CheckBox homeCheck;
    public View homeRow;
    public TextView homeLabel;
    public View appsRow;
    public TextView appsLabel;
    public CheckBox appsCheck;
    public CheckBox favoritesCheck;
    public View favoritesRow;
    public TextView favoritesLabel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context must implement DialogSelectionListener. Otherwise attaching
            // fails and the settings are not loaded.
            this.listener = (DialogSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogSelectionListener");
        }
        // The stored values replace the field defaults, and each key falls back to true when
        // unset.
        showHomeSearch = SettingsStore.getBoolean("home_show_search", true);
        showAppsSearch = SettingsStore.getBoolean("app_list_show_search", true);
        showFavoritesSearch = SettingsStore.getBoolean("favorites_show_search", true);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments dialogId keeps its previous value, 0 on a new instance.
        if (args != null) {
            dialogId = args.getInt("DIALOG_ID");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View content = View.inflate(requireContext(), R.layout.dialog_show_search_bar, null);
        homeRow = content.findViewById(R.id.layout_home);
        homeLabel = homeRow.findViewById(R.id.txt_home);
        homeCheck = homeRow.findViewById(R.id.check_home);
        // The checkbox state comes from the flags loaded in onAttach, so attach must run first.
        homeCheck.setChecked(showHomeSearch);
        // The whole row is the tap target, and onClick tells the rows apart by identity.
        homeRow.setOnClickListener(this);

        appsRow = content.findViewById(R.id.layout_apps);
        appsLabel = appsRow.findViewById(R.id.txt_apps);
        appsCheck = appsRow.findViewById(R.id.check_apps);
        appsCheck.setChecked(showAppsSearch);
        appsRow.setOnClickListener(this);

        favoritesRow = content.findViewById(R.id.layout_favorites);
        favoritesLabel = favoritesRow.findViewById(R.id.txt_favorites);
        favoritesCheck = favoritesRow.findViewById(R.id.check_favorites);
        favoritesCheck.setChecked(showFavoritesSearch);
        favoritesRow.setOnClickListener(this);

        Button negativeButton = content.findViewById(R.id.button_cancel);
        // Cancel and apply share one listener class, told apart by codes 0 and 1.
        negativeButton.setOnClickListener(new FlagsClickListener(this, 0));
        Button positiveButton = content.findViewById(R.id.button_apply);
        positiveButton.setOnClickListener(new FlagsClickListener(this, 1));
        builder.setView(content);

        AlertDialog dialog = builder.create();

        ThemeManager manager = ThemeManager.getInstance(requireContext());
        this.applyDialogTheme(manager, dialog, content, positiveButton, negativeButton, R.string.settings_show_search_bar);

        ThemeManager.applyBackground(homeRow, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        ThemeManager themeManager = ThemeManager.getInstance(homeCheck.getContext());
        themeManager.styleCheckBox(homeCheck, true);
        ThemeManager.applyBackground(appsRow, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        themeManager = ThemeManager.getInstance(appsCheck.getContext());
        themeManager.styleCheckBox(appsCheck, true);

        ThemeManager.applyBackground(favoritesRow, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        themeManager = ThemeManager.getInstance(favoritesCheck.getContext());
        themeManager.styleCheckBox(favoritesCheck, true);

        // All three rows share a single TouchRippleListener.
        homeRow.setOnTouchListener(touchListener);
        appsRow.setOnTouchListener(touchListener);
        favoritesRow.setOnTouchListener(touchListener);

        homeLabel.setTextColor(manager.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        appsLabel.setTextColor(manager.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        favoritesLabel.setTextColor(manager.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the three rows is ignored.
        if (v == homeRow) {
            // Toggling the box first and reading it back keeps flag and box equal. For example, a
            // checked home box becomes unchecked and showHomeSearch becomes false.
            homeCheck.toggle();
            showHomeSearch = homeCheck.isChecked();
        } else if (v == appsRow) {
            appsCheck.toggle();
            showAppsSearch = appsCheck.isChecked();
        } else if (v == favoritesRow) {
            favoritesCheck.toggle();
            showFavoritesSearch = favoritesCheck.isChecked();
        }
    }
}
