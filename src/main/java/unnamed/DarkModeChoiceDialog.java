/*
 * Shows a titled single-choice radio list in an AlertDialog with cancel and apply buttons, set up
 * entirely from fragment arguments. onCreateDialog reads the arguments into fields and calls
 * createContentView, which builds the rows and stores the apply button; only then is the dialog
 * themed. Apply reports the dialog id and the current selected index to the listener, and either
 * button dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public class DarkModeChoiceDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Receives the apply result. It may be assigned before attach; otherwise onAttach takes it
     * from the host context. It stays null if that context doesn't implement the interface,
     * because the failed cast is only logged.
     */
    public DialogSelectionListener listener;

    /**
     * Index of the option to report on apply. It starts from SELECTED_ITEM and is the value passed
     * to the listener in onClick.
     */
    public int selectedIndex = 0;
    public int dialogId = 0;
    public Button applyButton;
    public String[] options;
    public String title;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The listener is only filled in when none was set, so one assigned by the caller
        // beforehand wins over the host activity.
        try {
            if (listener == null) {
                listener = (DialogSelectionListener) context;
            }
        } catch (ClassCastException e) {
            Log.e("DarkModeChoiceDialog", context + " must implement DialogSelectionListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle b = getArguments();
        int type = 0;
        if (b != null) {
            // OPTIONS must be present, because createContentView iterates over it. TYPE defaults
            // to 0, which keeps the layout's own apply label.
            selectedIndex = b.getInt("SELECTED_ITEM", 0);
            dialogId = b.getInt("DIALOG_ID");
            options = b.getStringArray("OPTIONS");
            title = b.getString("TITLE");
            type = b.getInt("TYPE", 0);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View rootView = createContentView(type);

        builder.setView(rootView);

        AlertDialog d = builder.create();

        // applyButton is assigned inside createContentView, so this read must come after that
        // call, or the theming would receive null.
        Button applyFocusButton = applyButton;

        ThemeManager tm = ThemeManager.getInstance(getContext());
        applyDialogTheme(tm, d, rootView, applyFocusButton, rootView.findViewById(R.id.button_cancel), 0);

        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(tm.getDrawable(this.requireContext(), ThemeDrawableKey.DIALOG_BACKGROUND));
        }

        ScrollView scr = rootView.findViewById(R.id.scroll);

        // API 29 added a setter for the scroll bar thumb. Older versions go through
        // ThemeManager.tintScrollbar with the same colour.
        if (Build.VERSION.SDK_INT >= 29) {
            scr.setVerticalScrollbarThumbDrawable(new ColorDrawable(tm.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR)));
        }
        else {
            ThemeManager.tintScrollbar(scr, tm.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR));
        }

        return d;
    }

    public View createContentView(int type) {
        View rootView = View.inflate(getContext(), R.layout.dialog_selection, null);

        TextView textTitle = rootView.findViewById(R.id.text_title);
        textTitle.setText(title);

        RadioGroup radioGroup = rootView.findViewById(R.id.radio_group);

        Resources res = getResources();
        int spacing = (int) res.getDimension(R.dimen.icon_theme_dialog_spacing);
        int innerSpacing = (int) res.getDimension(R.dimen.iconBorder64);
        int checkedIndex = 0;
        ThemeManager tm = ThemeManager.getInstance(getContext());

        RadioButton button;

        // Each option adds one row. The prefix "E:" selects the enhanced row layout and is
        // stripped from the label, so "E:Auto" shows "Auto". Such rows are not clickable and get
        // no position listener.
        for (int i=0; i < options.length; i++) {
            if (options[i].startsWith("E:")) {
                // Passing radioGroup as root attaches the inflated row to the group. The returned
                // view is the group itself, so the button is looked up from there.
                View child = View.inflate(radioGroup.getContext(), R.layout.entry_dialog_radio_enhanced, radioGroup);
                button = child.findViewById(R.id.radioButton);

                String line = options[i].substring(2);
                button.setText(line);
                button.setClickable(false);
            }
            else {
                button = new RadioButton(getContext());
                // Plain rows carry their own index, so a tap can be tied back to option i.
                button.setOnClickListener(new PositionClickListener(this, i));

                button.setText(options[i]);

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                button.setLayoutParams(params);

                radioGroup.addView(button);
            }

            button.setPaddingRelative(innerSpacing, spacing, innerSpacing, spacing);
            button.setTextSize(16f);

            tm.styleRadioButton(button);

            // checkedIndex ends as selectedIndex when that lies within the options, else 0. For
            // example, SELECTED_ITEM 5 with three options leaves 0.
            if (i == selectedIndex) {
                checkedIndex = i;
            }
        }

        // The child at checkedIndex is checked. If that child isn't a RadioButton, the first child
        // is checked instead, and it must then be a RadioButton.
        View child = radioGroup.getChildAt(checkedIndex);

        if (child instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) child;
            radioButton.setChecked(true);
        }
        else {
            ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
        }

        Button cancelButton = rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        applyButton = rootView.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);

        // TYPE 1 and 2 swap the apply label for add-screen or show text. Any other value keeps the
        // layout's label.
        if (type == 1) {
            applyButton.setText(R.string.screen_manager_add_screen_dialog);
        }
        else if (type == 2) {
            applyButton.setText(R.string.action_show);
        }

        return rootView;
    }

    @Override
    public final void onClick(View view) {
        if (view == applyButton) {
            // Only the apply button reports a result. Cancel, or any other view using this
            // listener, just dismisses.
            listener.onDialogResult(dialogId, selectedIndex);
        }

        dismiss();
    }
}
