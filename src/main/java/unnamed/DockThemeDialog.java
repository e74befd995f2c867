/*
 * Builds a radio-list dialog for picking a dock style and shows a live preview of the choice. The
 * first five rows are fixed built-in styles keyed "d_1", "d_2", "d_4", "d_5" and "d_6", followed
 * by one row per theme name from each loader in ThemeManager's theme list. Each row's RadioButton
 * is appended to radioButtons in the order rows are added, so a row's position in that list equals
 * the index handed to its click listener. The current choice is held in selection as theme name
 * and package name, where an empty package means a built-in style, and updatePreview redraws the
 * dock preview from it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import org.n277.lynxlauncher.R;

import java.util.ArrayList;

public class DockThemeDialog extends BaseDialogFragment
{

    /**
     * Two slots, theme name at 0 and package name at 1, seeded from the "SELECTED_ITEM" argument
     * and read by updatePreview.
     */
    public final String[] selection;
    public int dialogId;
    /**
     * Positions 0 to 4 hold the built-in rows' buttons; positions from 5 onward hold the theme
     * rows' buttons.
     */
    public final ArrayList radioButtons;
    public ArrayList themeEntries;
    public DialogSelectionListener listener;
    /**
     * Assigned in onCreateDialog and dereferenced by updatePreview, so updatePreview may only run
     * after the dialog view is built.
     */
    public View dockBackgroundView;

    public DockThemeDialog()
    {
        selection = new String[2];
        dialogId = 0;
        radioButtons = new ArrayList();
    }

    /**
     * The host context must implement DialogSelectionListener; otherwise the failed cast is
     * rethrown with a message naming the context.
     */
    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try {
            listener = (DialogSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogSelectionListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        BaseBundle arguments = getArguments();
        if(arguments != null)
        {
            // Only the first two entries of the argument array are copied; without the argument
            // both slots stay null.
            String[] selectedItem = (String[]) arguments.get("SELECTED_ITEM");
            if(selectedItem != null)
            {
                selection[0] = selectedItem[0];
                selection[1] = selectedItem[1];
            }
            // Bundle.getInt returns 0 when "DIALOG_ID" is absent.
            dialogId = arguments.getInt("DIALOG_ID");
        }
        Resources res = getResources();

        if(getContext() != null) themeEntries = (ArrayList) ThemeManager.getInstance(getContext()).themes;

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialog_view = View.inflate(requireContext(), R.layout.dialog_dock_theme, null);

        ViewGroup group = (LinearLayout) dialog_view.findViewById(R.id.group);
        int icon_size = (int)res.getDimension(R.dimen.icon_theme_dialog_icon_size);

        ThemeManager manager = ThemeManager.getInstance(requireContext());
        // One row per built-in style; each case pairs a label, a preview drawable and the key that
        // updatePreview maps to a style number.
        for(int i=0;i<5;i++)
        {
            Drawable iconDrawable;
            View item = View.inflate(getContext(), R.layout.entry_dialog_radio, null);
            item.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            manager.styleRadioItem(item, R.id.radioButton_text, R.id.radioButton);
            String entry_name = "";
            String entry_key = "";
            switch(i)
            {
                case 1:
                    entry_name = res.getString(R.string.theme_rectangle);
                    iconDrawable = ResourcesCompat.getDrawable(res, R.drawable.theme_search_preview_2, null);
                    entry_key = "d_2";
                    break;
                case 2:
                    entry_name = res.getString(R.string.theme_border);
                    iconDrawable = ResourcesCompat.getDrawable(res, R.drawable.theme_search_preview_4, null);
                    entry_key = "d_4";
                    break;
                case 3:
                    entry_name = res.getString(R.string.theme_angled);
                    iconDrawable = ResourcesCompat.getDrawable(res, R.drawable.theme_search_preview_5, null);
                    entry_key = "d_5";
                    break;
                case 4:
                    entry_name = res.getString(R.string.theme_transparent);
                    iconDrawable = ResourcesCompat.getDrawable(res, R.drawable.theme_search_preview_6, null);
                    entry_key = "d_6";
                    break;
                case 0:
                    entry_name = res.getString(R.string.settings_appearance_default);
                    iconDrawable = ResourcesCompat.getDrawable(res, R.drawable.theme_search_preview_3, null);
                    entry_key = "d_1";
                    break;
                default:
                    iconDrawable = ResourcesCompat.getDrawable(res, R.drawable.ic_default_theme, null);
            }
            // Built-in previews are tinted with the dialog icon color by multiplying;
            // theme-package icons added below get no tint.
            int iconColor = manager.getTextColor(ThemeColorKey.DIALOG_ICON_COLOR);
            if(iconDrawable != null)
            {
                iconDrawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                iconDrawable.setBounds(0, 0, icon_size, icon_size);
            }
            ((ImageView) item.findViewById(R.id.radioButton_image)).setMinimumHeight(icon_size);
            ((ImageView) item.findViewById(R.id.radioButton_image)).setMinimumWidth(icon_size);
            ((ImageView) item.findViewById(R.id.radioButton_image)).setImageDrawable(iconDrawable);
            ((TextView) item.findViewById(R.id.radioButton_text)).setText(entry_name);
            radioButtons.add(item.findViewById(R.id.radioButton));
            group.addView(item);
            item.setOnClickListener(new RadioOptionClickListener(this, "", entry_key, i, 0));
            // A built-in row is checked only when no package is selected and its key matches;
            // "d_b" also checks row 0, so selection {"d_b", ""} checks the default row.
            if((selection[1].isEmpty()) && (selection[0].equals(entry_key) || (i==0 && selection[0].equals("d_b"))))
            {

                ((RadioButton)radioButtons.get(i)).setChecked(true);
            }
        }
        // Theme rows continue the numbering after the five built-ins, so the first theme name gets
        // index 5.
        int ctr = 5;
        Context context = getContext();
        for(IconThemeLoader themeDetails : (ArrayList<IconThemeLoader>) themeEntries)
        {
            Drawable iconDrawable;
            ArrayList names = themeDetails.getThemeNames();
            String packageName = themeDetails.packageName;
            for(String name : (ArrayList<String>) names)
            {
                iconDrawable = themeDetails.getThemeIcon(context, name);
                // A generic icon is used when the loader has none for this name.
                if(iconDrawable == null && context != null) iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_unknown);
                if(iconDrawable != null) iconDrawable.setBounds(0, 0, icon_size, icon_size);
                View item = View.inflate(getContext(), R.layout.entry_dialog_radio, null);
                item.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                manager.styleRadioItem(item, R.id.radioButton_text, R.id.radioButton);

                ((ImageView) item.findViewById(R.id.radioButton_image)).setMinimumHeight(icon_size);
                ((ImageView) item.findViewById(R.id.radioButton_image)).setMinimumWidth(icon_size);
                ((ImageView) item.findViewById(R.id.radioButton_image)).setImageDrawable(iconDrawable);
                ((TextView) item.findViewById(R.id.radioButton_text)).setText(name);
                radioButtons.add(item.findViewById(R.id.radioButton));
                item.setOnClickListener(new RadioOptionClickListener(this, packageName, name, ctr, 0));
                // A theme row is checked only when both the package and the name match the
                // selection.
                if(selection[1].equals(packageName) && selection[0].equals(name)) ((RadioButton)radioButtons.get(ctr)).setChecked(true);

                group.addView(item);
                ctr++;
            }
        }
        Button cancel_button = (Button) dialog_view.findViewById(R.id.button_cancel);
        // Cancel and apply share one listener class, told apart by 0 and 1.
        cancel_button.setOnClickListener(new DialogButtonClickListener(this, 0));

        Button apply_button = (Button) dialog_view.findViewById(R.id.button_apply);
        apply_button.setOnClickListener(new DialogButtonClickListener(this, 1));
        // Must be assigned before updatePreview runs at the end of this method.
        dockBackgroundView = dialog_view.findViewById(R.id.dock_background);
        builder.setView(dialog_view);
        AlertDialog dialog = builder.create();
        ThemeManager manager2 = ThemeManager.getInstance(requireContext());
        applyDialogTheme(manager2, dialog, dialog_view, apply_button, cancel_button, R.string.settings_appearance_choose_theme);
        View preview = dialog_view.findViewById(R.id.search_preview);
        preview.setBackground(new PreviewBackgroundDrawable(getContext()));
        ScrollView scrollView = dialog_view.findViewById(R.id.scroll);
        // setVerticalScrollbarThumbDrawable exists from API 29; older versions tint the scrollbar
        // through ThemeManager instead.
        if(Build.VERSION.SDK_INT >= 29) scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(manager2.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR)));
        else ThemeManager.tintScrollbar(scrollView, manager2.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR));
        // Draws the preview for the initial selection before the dialog is returned.
        updatePreview();
        return dialog;
    }

    /**
     * Resolves the selected theme and paints the dock preview's background and its three slot
     * views from it; the third element of ThemeManager.appliedStates is passed through to
     * whichever theme gets built.
     */
    public final void updatePreview() {
        ThemeManager manager = ThemeManager.getInstance(getContext());
        String themeName = selection[0];
        String packageName = selection[1];
        boolean[] flags = (boolean[]) manager.appliedStates;
        Context context = dockBackgroundView.getContext();
        ThemeProvider theme = null;
        // Themes from an installed theme package are looked up by package name
        if (!packageName.isEmpty()) {
            // The first loader whose package matches wins; if none matches, theme stays null and
            // the built-in path below runs.
            for (int i = 0; i < ((ArrayList) manager.themes).size(); i++) {
                IconThemeLoader loader = (IconThemeLoader) ((ArrayList) manager.themes).get(i);
                if (loader.packageName.equals(packageName)) {
                    theme = loader.loadTheme(context, themeName, flags[2]);
                    break;
                }
            }
        }
        // Built-in keys map to style numbers 1 to 4 and any other name, including "d_1" and "d_b",
        // gives style 0; for example "d_5" gives style 3.
        if (theme == null) {
            int style;
            switch (themeName) {
                case "d_2":
                    style = 1;
                    break;
                case "d_4":
                    style = 2;
                    break;
                case "d_5":
                    style = 3;
                    break;
                case "d_6":
                    style = 4;
                    break;
                default:
                    style = 0;
                    break;
            }
            theme = new LauncherTheme(context, flags[2], 0, style, false);
        }
        // All three slot views share the applications background; only the all-apps slot also gets
        // an icon.
        ImageView lHotseat1 = dockBackgroundView.findViewById(R.id.search_item_1);
        ImageView lHotseat2 = dockBackgroundView.findViewById(R.id.search_item_2);
        ImageView lHotseatAll = dockBackgroundView.findViewById(R.id.search_item_all_apps);
        dockBackgroundView.setBackground(theme.getDrawable(context, ThemeDrawableKey.DOCK_BACKGROUND_RIGHT));
        lHotseat1.setBackground(theme.getDrawable(context, ThemeDrawableKey.DOCK_APPLICATIONS_BACKGROUND));
        lHotseat2.setBackground(theme.getDrawable(context, ThemeDrawableKey.DOCK_APPLICATIONS_BACKGROUND));
        lHotseatAll.setBackground(theme.getDrawable(context, ThemeDrawableKey.DOCK_APPLICATIONS_BACKGROUND));
        lHotseatAll.setImageDrawable(theme.getDrawable(context, ThemeDrawableKey.DOCK_ALL_APPS_ICON));
    }
}
