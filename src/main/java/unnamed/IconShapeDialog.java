/*
 * Shows 15 clickable icon shape previews in a themed AlertDialog and lets the user pick one. The
 * starting selection and a caller-chosen dialog id come from the fragment arguments. Clicks only
 * move the checked mark and update selectedIndex. Apply hands the id and the chosen index to the
 * host activity's listener, which onAttach must have captured first, and Cancel closes without
 * reporting anything.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.settings.views.IconShapePreview;

/**
 * Dialog for picking one of 15 icon shapes; the chosen index goes back to the host activity,
 * reported through the dialog selection listener along with the caller's dialog id.
 */
public class IconShapeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Position in shapePreviews of the checked shape, which is also the index passed to
     * ShortcutHelper.getShape. It stays 0 when no arguments are supplied.
     */
    public int selectedIndex = 0;
    /**
     * Not interpreted here; it is passed back unchanged so the host can tell which dialog produced
     * the result.
     */
    public int dialogId;
    public DialogSelectionListener listener;
    /**
     * Slot i holds the preview drawn with ShortcutHelper.getShape(i), so an array position doubles
     * as the shape index reported on Apply.
     */
    public final IconShapePreview[] shapePreviews = new IconShapePreview[15];

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // If the host context does not implement DialogSelectionListener, attaching fails at once
        // with a message naming the context, rather than failing later on Apply.
        try {
            listener = (DialogSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogSelectionListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Without arguments both selectedIndex and dialogId keep their current values, 0 on a
        // fresh instance.
        if (arguments != null) {
            selectedIndex = arguments.getInt("SELECTED_ITEM");
            dialogId = arguments.getInt("DIALOG_ID");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View rootView = View.inflate(getContext(), R.layout.dialog_icon_shape, null);

        // Each layout view is bound to the slot matching its shape index, so reordering these
        // blocks would change which index a tap reports.
        shapePreviews[0] = rootView.findViewById(R.id.shape_system);
        shapePreviews[0].setShape(ShortcutHelper.getShape(0));
        shapePreviews[0].setOnClickListener(this);

        shapePreviews[1] = rootView.findViewById(R.id.shape_square);
        shapePreviews[1].setShape(ShortcutHelper.getShape(1));
        shapePreviews[1].setOnClickListener(this);

        shapePreviews[2] = rootView.findViewById(R.id.shape_rounded_square);
        shapePreviews[2].setShape(ShortcutHelper.getShape(2));
        shapePreviews[2].setOnClickListener(this);

        shapePreviews[3] = rootView.findViewById(R.id.shape_squircle);
        shapePreviews[3].setShape(ShortcutHelper.getShape(3));
        shapePreviews[3].setOnClickListener(this);

        shapePreviews[4] = rootView.findViewById(R.id.shape_circle);
        shapePreviews[4].setShape(ShortcutHelper.getShape(4));
        shapePreviews[4].setOnClickListener(this);

        shapePreviews[5] = rootView.findViewById(R.id.shape_teardrop);
        shapePreviews[5].setShape(ShortcutHelper.getShape(5));
        shapePreviews[5].setOnClickListener(this);

        shapePreviews[6] = rootView.findViewById(R.id.shape_sharp_circle);
        shapePreviews[6].setShape(ShortcutHelper.getShape(6));
        shapePreviews[6].setOnClickListener(this);

        shapePreviews[7] = rootView.findViewById(R.id.shape_sharp_circle_2);
        shapePreviews[7].setShape(ShortcutHelper.getShape(7));
        shapePreviews[7].setOnClickListener(this);

        shapePreviews[8] = rootView.findViewById(R.id.shape_hexagon);
        shapePreviews[8].setShape(ShortcutHelper.getShape(8));
        shapePreviews[8].setOnClickListener(this);

        shapePreviews[9] = rootView.findViewById(R.id.shape_shield);
        shapePreviews[9].setShape(ShortcutHelper.getShape(9));
        shapePreviews[9].setOnClickListener(this);

        shapePreviews[10] = rootView.findViewById(R.id.shape_pebble);
        shapePreviews[10].setShape(ShortcutHelper.getShape(10));
        shapePreviews[10].setOnClickListener(this);

        shapePreviews[11] = rootView.findViewById(R.id.shape_sharp_flower);
        shapePreviews[11].setShape(ShortcutHelper.getShape(11));
        shapePreviews[11].setOnClickListener(this);

        shapePreviews[12] = rootView.findViewById(R.id.shape_sharp_barrel);
        shapePreviews[12].setShape(ShortcutHelper.getShape(12));
        shapePreviews[12].setOnClickListener(this);

        shapePreviews[13] = rootView.findViewById(R.id.shape_octagon);
        shapePreviews[13].setShape(ShortcutHelper.getShape(13));
        shapePreviews[13].setOnClickListener(this);

        shapePreviews[14] = rootView.findViewById(R.id.shape_leaf);
        shapePreviews[14].setShape(ShortcutHelper.getShape(14));
        shapePreviews[14].setOnClickListener(this);

        // Checks only the preview at selectedIndex. For example, an argument of 4 checks slot 4,
        // while a value outside 0–14 leaves every preview unchecked.
        for (int i = 0; i < shapePreviews.length; i++) {
            IconShapePreview preview = shapePreviews[i];
            preview.setChecked(i == selectedIndex);
        }

        Button cancelButton = rootView.findViewById(R.id.button_cancel);
        // Closes without calling the listener, so the host's setting is left unchanged.
        cancelButton.setOnClickListener(view -> dismissAllowingStateLoss());

        Button applyButton = rootView.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(view -> {
            // Reports whatever index the last click set, or the initial argument if nothing was
            // tapped.
            listener.onDialogResult(dialogId, selectedIndex);
            dismissAllowingStateLoss();
        });

        builder.setView(rootView);
        AlertDialog dialog = builder.create();

        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        // Runs after create() so the theme is applied to the built dialog and its buttons, with
        // the given string resource passed alongside.
        applyDialogTheme(themeManager, dialog, rootView, applyButton, cancelButton, R.string.settings_appearance_icon_shape_select);

        for (IconShapePreview preview : shapePreviews) {
            ThemeManager.applyBackground(preview, ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND, false, true);
            // Both colors are looked up again on every pass, but each pass gets the same values.
            int normalIconColor = themeManager.getColor(ThemeColorKey.DIALOG_ICON_COLOR);
            int selectedIconColor = themeManager.getColor(ThemeColorKey.DIALOG_ICON_COLOR_SELECTED);
            preview.uncheckedColor = normalIconColor;
            preview.checkedColor = selectedIconColor;
            // Redraw is requested because the colors are written straight into the fields, unlike
            // setChecked.
            preview.invalidate();
        }

        return dialog;
    }

    @Override
    public final void onClick(View view) {
        // Makes the selection exclusive, like a radio group: tapping the preview in slot 2 sets
        // selectedIndex to 2 and unchecks all 14 others. A view that is not in the array unchecks
        // every preview and leaves selectedIndex as it was.
        for (int i = 0; i < shapePreviews.length; i++) {
            IconShapePreview preview = shapePreviews[i];
            if (view == preview) {
                selectedIndex = i;
                preview.setChecked(true);
            } else {
                preview.setChecked(false);
            }
        }
    }
}
