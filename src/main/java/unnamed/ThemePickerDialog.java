/*
 * Builds a dialog for choosing the search bar theme, starting from a (theme name, pack package)
 * pair and a dialog id given in the fragment arguments. It adds five built-in rows and then one
 * row for each theme name of each theme pack loader held by ThemeManager. Each row's click
 * listener gets the row's position. The position also indexes radioButtons, so row order and list
 * order must stay the same. The row matching the current selection is checked, the dialog is
 * themed, and applySearchBarStyle draws a live preview from selectedItem into
 * searchBackgroundView.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

public class ThemePickerDialog extends BaseDialogFragment {

  /**
   * Index 0 holds the theme name and index 1 the pack package, where an empty package means a
   * built-in theme. Both are read without null checks, so the arguments must supply SELECTED_ITEM
   * with at least two entries.
   */
  public final String[] selectedItem = new String[2];
  public int dialogId = 0;
  public DialogSelectionListener selectionListener;
  public ArrayList entries;
  public View searchBackgroundView;
  /**
   * Rows 0 to 4 are the built-in themes and pack rows start at 5, in the order the rows are added.
   */
  public final ArrayList radioButtons = new ArrayList<>();

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    // Verify that the calling context implements the callback interface
    try {
      // If the cast fails, selectionListener stays null and only a log line is written; the dialog
      // still opens.
      selectionListener = (DialogSelectionListener) context;
    } catch (ClassCastException e) {
      // The calling context doesn't implement the interface, report it.
      Log.e("ThemePickerDialog", context + " must implement DialogSelectionListener");
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle g = getArguments();
    if (g != null) {

      // The elements are copied into the fixed two-element field instead of keeping the passed
      // array.
      String[] sel = (String[]) g.get("SELECTED_ITEM");
      if (sel != null) {
        selectedItem[0] = sel[0];
        selectedItem[1] = sel[1];
      }

      dialogId = g.getInt("DIALOG_ID");
    }

    Resources resources = getResources();

    if (getContext() != null) {
      // entries is the theme manager's list of theme pack loaders, walked further down to add the
      // pack rows.
      entries = (ArrayList) ThemeManager.getInstance(getContext()).themes;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    View dialog = View.inflate(requireContext(), R.layout.dialog_search_bar_theme, null);
    View buttonView;
    ViewGroup parentView = (LinearLayout) dialog.findViewById(R.id.group);
    final int iconSize = (int) (resources.getDimension(R.dimen.icon_theme_dialog_icon_size));
    ThemeManager themeManager = ThemeManager.getInstance(requireContext());

    // i runs from 0 to 4 only, so the default branch of the switch is never taken here.
    for (int i = 0; i < 5; i++) {
      String title;
      String resName;
      Drawable d;

      View root = View.inflate(getContext(), R.layout.entry_dialog_radio, null);
      root.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
      themeManager.styleRadioItem(root, R.id.radioButton_text, R.id.radioButton);

      switch (i) {
        case 1:

          title = resources.getString(R.string.theme_rectangle);
          d = ResourcesCompat.getDrawable(resources, R.drawable.theme_search_preview_2, null);
          resName = "d_2";
          break;

        case 2:

          title = resources.getString(R.string.theme_rounded);
          d = ResourcesCompat.getDrawable(resources, R.drawable.theme_search_preview_3, null);
          resName = "d_3";
          break;

        case 3:

          title = resources.getString(R.string.theme_border);
          d = ResourcesCompat.getDrawable(resources, R.drawable.theme_search_preview_4, null);
          resName = "d_4";
          break;

        case 4:

          title = resources.getString(R.string.theme_transparent);
          d = ResourcesCompat.getDrawable(resources, R.drawable.theme_search_preview_6, null);
          resName = "d_6";
          break;

        case 0:

          title = resources.getString(R.string.settings_appearance_default);
          d = ResourcesCompat.getDrawable(resources, R.drawable.theme_search_preview_1, null);
          resName = "d_1";
          break;

        default:

          title = "";
          d = ResourcesCompat.getDrawable(resources, R.drawable.ic_default_theme, null);
          resName = "";
          break;
      }

      if (d != null) {
        // The multiply tint with the dialog icon color is applied only to built-in previews; pack
        // previews below keep their own colors and only get bounds.
        d.setColorFilter(themeManager.getTextColor(ThemeColorKey.DIALOG_ICON_COLOR), PorterDuff.Mode.MULTIPLY);
        d.setBounds(0, 0, iconSize, iconSize);
      }

      ImageView radioButtonImage = root.findViewById(R.id.radioButton_image);
      radioButtonImage.setMinimumHeight(iconSize);
      radioButtonImage.setMinimumWidth(iconSize);
      radioButtonImage.setImageDrawable(d);

      ((TextView)root.findViewById(R.id.radioButton_text)).setText(title);
      radioButtons.add((RadioButton) root.findViewById(R.id.radioButton));
      parentView.addView(root);
      // An empty package marks a built-in row, and i is its position in radioButtons.
      root.setOnClickListener(new RadioOptionClickListener(this, "", resName, i, 2));
      // A built-in row is checked only when no pack is selected and the name matches; "d_b" also
      // checks row 0, the same as the fallback in applySearchBarStyle.
      if (selectedItem[1] .isEmpty() && (selectedItem[0].equals(resName) || (i == 0 && selectedItem[0].equals("d_b")))) {
        ((RadioButton) radioButtons.get(i)).setChecked(true);
      }
    }

    Context ctx = getContext();

    // entries of the theme packs follow the five built-in ones
    int position = 5;
    // position carries on after the built-in rows. For example, if the first pack has three names
    // they take positions 5, 6 and 7, and the next pack starts at 8.
    for (IconThemeLoader entry: (ArrayList<IconThemeLoader>) entries) {

      ArrayList icons = entry.getThemeNames();
      String iconPAckage = entry.packageName;

      for (String icon: (ArrayList<String>) icons) {
        Drawable d = entry.getPreview(ctx, icon);
        // A missing preview falls back to the ic_unknown drawable. If ctx is null, d stays null
        // and the image view shows nothing.
        if (d == null && ctx != null) d = AppCompatResources.getDrawable(ctx, R.drawable.ic_unknown);
        if (d != null) {
          d.setBounds(0, 0, iconSize, iconSize);
        }

        View root = View.inflate(getContext(), R.layout.entry_dialog_radio, null);
        root.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        themeManager.styleRadioItem(root, R.id.radioButton_text, R.id.radioButton);

        ImageView radioButtonImage = root.findViewById(R.id.radioButton_image);
        radioButtonImage.setMinimumHeight(iconSize);
        radioButtonImage.setMinimumWidth(iconSize);
        radioButtonImage.setImageDrawable(d);

        ((TextView)root.findViewById(R.id.radioButton_text)).setText(icon);
        radioButtons.add((RadioButton) root.findViewById(R.id.radioButton));
        root.setOnClickListener(new RadioOptionClickListener(this, iconPAckage, icon, position, 2));
        // A pack row is checked only when both the package and the theme name match, so the same
        // name in two packs does not clash.
        if (selectedItem[1].equals(iconPAckage) && selectedItem[0].equals(icon)) {
          ((RadioButton) radioButtons.get(position)).setChecked(true);
        }
        parentView.addView(root);
        position++;
      }
    }

    buttonView = dialog.findViewById(R.id.button_cancel);
    // Action 0 is given to cancel and 1 to apply.
    buttonView.setOnClickListener(new DialogButtonClickListener(this, 0));
    final Button okButton = dialog.findViewById(R.id.button_apply);
    okButton.setOnClickListener(new DialogButtonClickListener(this, 1));

    // Must be set before applySearchBarStyle is called at the end, since that method draws into
    // this view.
    this.searchBackgroundView = dialog.findViewById(R.id.search_background);
    builder.setView(dialog);

    AlertDialog alertDialog = builder.create();

    ThemeManager tm = ThemeManager.getInstance(requireContext());
    applyDialogTheme(tm, alertDialog, dialog, okButton, (Button) buttonView, R.string.settings_appearance_choose_theme);

    // set the custom preview background into the container, that displays the icons and text
    dialog.findViewById(R.id.search_preview).setBackground(new PreviewBackgroundDrawable(getContext()));
    ScrollView scrollView = dialog.findViewById(R.id.scroll);
    if (Build.VERSION.SDK_INT >= 29) {
      // set a drawable in the dialog's scroll bar color directly as the scrollbar thumb
      scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(tm.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR)));
    } else {
      // otherwise let the theme manager tint the scrollbar
      ThemeManager.tintScrollbar(scrollView, tm.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR));
    }
    // Draws the preview for the selection taken from the arguments.
    applySearchBarStyle();

    return alertDialog;
  }

  /**
   * Redraws the preview search bar from selectedItem. It requires searchBackgroundView, which
   * onCreateDialog assigns before calling this.
   */
  public final void applySearchBarStyle() {

    ThemeManager themeManager = ThemeManager.getInstance(getContext());
    final View searchBg = searchBackgroundView;

    // get the currently selected theme and theme-pack
    String pt = selectedItem[0];
    String po = selectedItem[1];

    Context context = searchBg.getContext();
    ThemeProvider theme = null;

    // try to load the requested theme (this will happen, if a non-default theme is set)
    if (!po.isEmpty()) {

      // A linear search by package where the first match wins. If no pack matches, or loadTheme
      // returns null, theme stays null and the built-in fallback below is used.
      ArrayList themes = (ArrayList) themeManager.themes;
      for (int i = 0; i < themes.size(); i++) {
        if (((IconThemeLoader) themes.get(i)).packageName.equals(po)) {
          theme = ((IconThemeLoader) themes.get(i)).loadTheme(context, pt, ((boolean[]) themeManager.appliedStates)[2]);
          break;
        }
      }
    }
    // if theme is still null, the default theme is used
    if (theme == null) {
      // Inverse of the row order in onCreateDialog. For example, "d_4" maps to row 3. Any unknown name falls
      // back to row 0.
      int defaultTheme = switch (pt) {
        case "d_2" -> 1;
        case "d_3" -> 2;
        case "d_4" -> 3;
        case "d_6" -> 4;
        // includes case "d_b"
        default -> 0;

      };

      // The built-in theme is built from the row index worked out above, for example "d_6" gives 4
      // and "d_b" gives 0. The other values passed are the same applied-state flag and fixed
      // constants.
      theme = new LauncherTheme(context, ((boolean[]) themeManager.appliedStates)[2], defaultTheme, 0, false);
    }

    // These views are looked up inside searchBg, so the dialog layout must contain them under the
    // search background view.
    final ImageView abortButton = searchBg.findViewById(R.id.search_abort);
    final ImageView actionButton = searchBg.findViewById(R.id.search_action);
    final TextView text = searchBg.findViewById(R.id.search_text);

    // change actual colors
    searchBg.setBackground(theme.getDrawable(context, ThemeDrawableKey.SEARCH_BACKGROUND));
    abortButton.setImageDrawable(theme.getIconDrawable(context, IconKey.SEARCH, ((boolean[]) themeManager.appliedStates)[2]));
    actionButton.setImageDrawable(theme.getIconDrawable(context, IconKey.SEARCH_VOICE, ((boolean[]) themeManager.appliedStates)[2]));
    // The text takes the theme's hint color, so the preview always shows the empty-query look.
    text.setTextColor(theme.getColor(ThemeColorKey.SEARCH_BAR_TEXT_HINT));
  }
}
