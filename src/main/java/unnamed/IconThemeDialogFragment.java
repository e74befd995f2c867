/*
 * Builds a themed dialog of radio entries for choosing an icon theme: a fixed system-default entry
 * first, then one entry per icon pack that still resolves to an installed package. onAttach stores
 * the host context as the selection listener. onCreateDialog then reads the preselected package
 * and dialog id from the arguments, builds the rows, checks the row matching the preselection and
 * styles the dialog and its scrollbar. Each row's click listener and both buttons are given the
 * fragment itself along with their own arguments.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.res.ResourcesCompat;

import org.n277.lynxlauncher.R;

import java.util.ArrayList;
import java.util.ListIterator;

public class IconThemeDialogFragment extends BaseDialogFragment {
    /**
     * Package of the chosen icon pack; an empty string stands for the system default, matching the
     * empty package given to the default row's listener.
     */
    public String selectedPackage = "";
    /**
     * Set only when the preselected package matches a row, so it stays empty if no row matches.
     */
    public String selectedLabel = "";
    public DialogSelectionListener listener;
    public ArrayList<IconPack> iconPacks;
    /**
     * Taken from the DIALOG_ID argument and left at 0 when the fragment has no arguments.
     */
    public int dialogId = 0;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement DialogSelectionListener; otherwise raise at once instead of failing
        // later when the listener is used.
        try {
            listener = (DialogSelectionListener) context;
        } catch (ClassCastException ignored) {
            throw new ClassCastException(context + " must implement DialogSelectionListener");
        }
    }

    /**
     * Radio buttons in display order: index 0 is the default row and index n is the same number
     * handed to that row's click listener.
     */
    public final ArrayList<RadioButton> radioButtons = new ArrayList<>();

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the field defaults remain, which preselects the system default.
        Bundle g = getArguments();
        if (g != null) {
            selectedPackage = g.getString("SELECTED_ITEM");
            dialogId = g.getInt("DIALOG_ID");
        }

        Resources res = getResources();
        if (getContext() != null) {
            // The loop below removes unresolvable packs from this returned list through its
            // iterator.
            iconPacks = ShortcutHelper.getInstance(getContext()).getIconPacks();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = View.inflate(requireContext(), R.layout.dialog_selection, null);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        // Despite the name, this value is used as both the width and the height of every row
        // icon's bounds.
        int padding = (int) res.getDimension(R.dimen.icon_theme_dialog_icon_size);
        ThemeManager themeManager = ThemeManager.getInstance(requireContext());

        //add default item
        {
            View dialogEntry = View.inflate(getContext(), R.layout.entry_dialog_radio, null);
            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so each row spans the
            // full group width and wraps its height.
            LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT
            );
            dialogEntry.setLayoutParams(layoutParams);
            themeManager.styleRadioItem(dialogEntry, R.id.radioButton_text, R.id.radioButton);
            Drawable drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_default_theme, null);
            if (drawable != null) {
                drawable.setBounds(0, 0, padding, padding);
            }
            ((ImageView) dialogEntry.findViewById(R.id.radioButton_image)).setImageDrawable(drawable);
            String label = res.getString(R.string.settings_appearance_icon_theme_system);
            ((TextView) dialogEntry.findViewById(R.id.radioButton_text)).setText(label);
            RadioButton radioButton = dialogEntry.findViewById(R.id.radioButton);
            radioButtons.add(radioButton);
            radioGroup.addView(dialogEntry);
            // The default row always uses index 0 and an empty package.
            dialogEntry.setOnClickListener(new RadioOptionClickListener(this, "", label, 0, 1));
            if (selectedPackage.isEmpty()) {
                radioButtons.get(0).setChecked(true);
                selectedLabel = label;
            }
        }

        // Stays 0 when no pack matches the preselected package, so the default row is then
        // checked.
        int selectedLayoutId = 0;
        // Starts at 1 because index 0 belongs to the default row.
        int dialogLayoutId = 1;
        Context context = requireContext();
        // A ListIterator allows removing dropped packs during iteration without a
        // ConcurrentModificationException.
        for (ListIterator<IconPack> itr = iconPacks.listIterator(); itr.hasNext();) {
            IconPack entry = itr.next();

            ShortcutHelper shortcutHelper = ShortcutHelper.getInstance(context);
            PackageManager packageManager = context.getPackageManager();
            PackageItemInfo appInfo = null;
            // Packages missing from iconPacks are never looked up and get removed just
            // like unresolved ones.
            if (shortcutHelper.iconPacks.containsKey(entry.packageName)) {
                try {
                    appInfo = packageManager.getApplicationInfo(entry.packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    ShortcutHelper.logError("getIconPackInfo error: Not found!");
                }
            }
            // icon packs that can no longer be resolved are dropped from the list
            if (appInfo == null) {
                itr.remove();
                continue;
            }

            // Only packs that resolved to application info reach this point.
            Drawable drawable = appInfo.loadIcon(context.getPackageManager());
            drawable.setBounds(0, 0, padding, padding);
            View dialogEntry = View.inflate(getContext(), R.layout.entry_dialog_radio, null);
            LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            dialogEntry.setLayoutParams(layoutParams);
            themeManager.styleRadioItem(dialogEntry, R.id.radioButton_text, R.id.radioButton);
            ((ImageView) dialogEntry.findViewById(R.id.radioButton_image)).setImageDrawable(drawable);
            ((TextView) dialogEntry.findViewById(R.id.radioButton_text)).setText(entry.getName());
            RadioButton radioButton = dialogEntry.findViewById(R.id.radioButton);
            radioButtons.add(radioButton);
            // Example: with packs A (unresolvable) and B, A is removed without consuming an index,
            // so B gets index 1 and sits at radioButtons[1].
            dialogEntry.setOnClickListener(new RadioOptionClickListener(this, entry.packageName, entry.getName(), dialogLayoutId, 1));
            // The preselected pack records its label and row index here; the check is applied
            // after the loop.
            if (selectedPackage.equals(entry.packageName)) {
                selectedLabel = entry.getName();
                selectedLayoutId = dialogLayoutId;
            }
            radioGroup.addView(dialogEntry);
            // Incremented only for rows actually added, which keeps it equal to the radioButtons
            // index.
            dialogLayoutId++;
        }

        // Applied once after all rows exist, using the index found in the loop or 0.
        radioButtons.get(selectedLayoutId).setChecked(true);

        Button cancelButton = view.findViewById(R.id.button_cancel);
        // Cancel and apply share one listener class and are told apart by the second argument, 0
        // or 1.
        cancelButton.setOnClickListener(new PermissionClickListener(this, 0));
        Button applyButton = view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new PermissionClickListener(this, 1));
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        ThemeManager dialogThemeManager = ThemeManager.getInstance(requireContext());
        // Themes the dialog with the given title, the buttons and the inflated view together.
        applyDialogTheme(dialogThemeManager, dialog, view, applyButton, cancelButton, R.string.settings_appearance_choose_icon_theme);
        ScrollView scrollView = view.findViewById(R.id.scroll);
        // setVerticalScrollbarThumbDrawable exists from API 29; older versions tint the scrollbar
        // through the ThemeManager helper instead.
        if (Build.VERSION.SDK_INT >= 29) {
            ((ScrollView) scrollView)
                    .setVerticalScrollbarThumbDrawable(new ColorDrawable(dialogThemeManager.getColor(ThemeColorKey.DIALOG_SCROLL_BAR)));
        } else {
            ThemeManager.tintScrollbar(scrollView,
                    dialogThemeManager.getColor(ThemeColorKey.DIALOG_SCROLL_BAR));
        }

        return dialog;
    }

}
