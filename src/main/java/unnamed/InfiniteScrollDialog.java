/*
 * Builds an alert dialog with three checkbox rows, for horizontal, vertical and desktop scrolling,
 * whose starting states come from the fragment arguments. onCreateDialog inflates the layout,
 * stores each row's container, label and checkbox in fields, wires clicks and touches, then
 * applies theme backgrounds and colors. onClick toggles the checkbox of the tapped row and copies
 * its new state into the matching allow field, which is where the current choices are kept. The
 * cancel and apply buttons get InfiniteScrollButtonListener instances that carry this fragment and
 * the code 0 or 1.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import org.n277.lynxlauncher.R;

public final class InfiniteScrollDialog extends BaseDialogFragment implements View.OnClickListener {

    public DialogSelectionListener selectionListener;
    /**
     * Read from the DIALOG_ID argument; stays 0 when there are no arguments.
     */
    public int dialogId;

    /**
     * The scroll choices start as true, are overwritten by the arguments, and are then kept in
     * step with the checkboxes by onClick.
     */
    public boolean allowHorizontalScroll = true;
    public boolean allowVerticalScroll = true;
    public boolean allowDesktopScroll = true;
    /**
     * When false, the desktop row is dimmed and gets no click handler, so allowDesktopScroll keeps
     * its argument value.
     */
    public boolean allowDesktop = true;

    public View horizontalView;
    public View verticalView;
    public View desktopView;

    public TextView horizontalText;
    public TextView verticalText;
    public TextView desktopText;

    public CheckBox horizontalCheckBox;
    public CheckBox verticalCheckBox;
    public CheckBox desktopCheckBox;

    /**
     * One touch listener instance is shared by all three rows.
     */
    public final TouchRippleListener touchListener = new TouchRippleListener(1);

    /**
     * Steps run in a fixed order: read arguments, inflate and bind views, wire listeners, create
     * the dialog, then theme it; the theming uses both the created dialog and the bound fields, so
     * it comes last.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // When arguments exist, a missing boolean key reads as false rather than the field's
        // default true; without arguments all four flags stay true.
        if (args != null) {
            this.dialogId = args.getInt("DIALOG_ID");
            this.allowDesktop = args.getBoolean("ALLOW_DESKTOP");
            this.allowHorizontalScroll = args.getBoolean("SCROLL_HORIZONTAL");
            this.allowVerticalScroll = args.getBoolean("SCROLL_VERTICAL");
            this.allowDesktopScroll = args.getBoolean("SCROLL_DESKTOP");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

        View layout = View.inflate(this.getContext(), R.layout.dialog_infinite_scroll, null);

        View hView = layout.findViewById(R.id.layout_horizontal);
        // getClass() on the lookup result throws NullPointerException right away if the layout
        // lacks this id.
        hView.getClass();
        this.horizontalView = hView;

        TextView hText = (TextView) this.horizontalView.findViewById(R.id.txt_horizontal);
        hText.getClass();
        this.horizontalText = hText;

        View hCheckBox = this.horizontalView.findViewById(R.id.check_horizontal);
        CheckBox hCb = (CheckBox) hCheckBox;
        hCb.getClass();
        this.horizontalCheckBox = hCb;

        View hLayoutClick = this.horizontalView;
        // throwUninitializedPropertyAccessException raises an exception naming the property, and
        // throw null only ends the branch; the field was assigned just above, so the check passes
        // here.
        if (hLayoutClick == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalView");
            throw null;
        }
        hLayoutClick.setOnClickListener(this);

        CheckBox hToggle = this.horizontalCheckBox;
        if (hToggle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalCheckBox");
            throw null;
        }
        // The checkbox starts from the argument value, before any click can change it.
        hToggle.setChecked(this.allowHorizontalScroll);

        View vView = layout.findViewById(R.id.layout_vertical);
        vView.getClass();
        this.verticalView = vView;

        TextView vText = (TextView) this.verticalView.findViewById(R.id.txt_vertical);
        vText.getClass();
        this.verticalText = vText;

        View vCheckBox = this.verticalView.findViewById(R.id.check_vertical);
        CheckBox vCb = (CheckBox) vCheckBox;
        vCb.getClass();
        this.verticalCheckBox = vCb;

        View vLayoutClick = this.verticalView;
        if (vLayoutClick == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalView");
            throw null;
        }
        vLayoutClick.setOnClickListener(this);

        CheckBox vToggle = this.verticalCheckBox;
        if (vToggle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalCheckBox");
            throw null;
        }
        vToggle.setChecked(this.allowVerticalScroll);

        View dView = layout.findViewById(R.id.layout_desktop);
        dView.getClass();
        this.desktopView = dView;

        TextView dText = (TextView) this.desktopView.findViewById(R.id.txt_desktop);
        dText.getClass();
        this.desktopText = dText;

        View dCheckBox = this.desktopView.findViewById(R.id.check_desktop);
        CheckBox dCb = (CheckBox) dCheckBox;
        dCb.getClass();
        this.desktopCheckBox = dCb;

        CheckBox dToggle = this.desktopCheckBox;
        if (dToggle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopCheckBox");
            throw null;
        }
        // The desktop checkbox shows its stored value even when the row is disabled.
        dToggle.setChecked(this.allowDesktopScroll);

        // Only an allowed desktop row gets a click listener; otherwise it is faded to half opacity
        // and clicks on it do nothing, though the touch listener below is still attached.
        if (this.allowDesktop) {
            View dLayoutClick = this.desktopView;
            if (dLayoutClick == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDesktopView");
                throw null;
            }
            dLayoutClick.setOnClickListener(this);
        } else {
            View dLayoutFade = this.desktopView;
            if (dLayoutFade == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDesktopView");
                throw null;
            }
            dLayoutFade.setAlpha(0.5f);
        }

        Button cancelBtn = (Button) layout.findViewById(R.id.button_cancel);
        // Both buttons share one listener class; the second argument tells it which button it
        // serves, 0 for cancel and 1 for apply.
        cancelBtn.setOnClickListener(new InfiniteScrollButtonListener(this, 0));

        Button applyBtn = (Button) layout.findViewById(R.id.button_apply);
        applyBtn.setOnClickListener(new InfiniteScrollButtonListener(this, 1));

        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // Null check on the created dialog before it is themed.
        dialog.getClass();

        // This ThemeManager styles the dialog frame, title and buttons through applyDialogTheme,
        // and later supplies the label colors.
        ThemeManager tm = ThemeManager.getInstance(this.getContext());
        this.applyDialogTheme(tm, dialog, layout, applyBtn, cancelBtn, R.string.screen_manage_infinite_scroll);

        View hThemeView = this.horizontalView;
        if (hThemeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalView");
            throw null;
        }
        // Each row gets the selectable-item background, and its checkbox is styled through a
        // ThemeManager fetched for the checkbox's own context.
        ThemeManager.applyBackground(hThemeView, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);

        CheckBox hThemeCheck = this.horizontalCheckBox;
        if (hThemeCheck == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalCheckBox");
            throw null;
        }
        ThemeManager hTm = ThemeManager.getInstance(hThemeCheck.getContext());

        CheckBox hCheckApply = this.horizontalCheckBox;
        if (hCheckApply == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalCheckBox");
            throw null;
        }
        hTm.styleCheckBox(hCheckApply, true);

        View vThemeView = this.verticalView;
        if (vThemeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalView");
            throw null;
        }
        ThemeManager.applyBackground(vThemeView, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);

        CheckBox vThemeCheck = this.verticalCheckBox;
        if (vThemeCheck == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalCheckBox");
            throw null;
        }
        ThemeManager vTm = ThemeManager.getInstance(vThemeCheck.getContext());

        CheckBox vCheckApply = this.verticalCheckBox;
        if (vCheckApply == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalCheckBox");
            throw null;
        }
        vTm.styleCheckBox(vCheckApply, true);

        View dThemeView = this.desktopView;
        if (dThemeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopView");
            throw null;
        }
        ThemeManager.applyBackground(dThemeView, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);

        CheckBox dThemeCheck = this.desktopCheckBox;
        if (dThemeCheck == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopCheckBox");
            throw null;
        }
        ThemeManager dTm = ThemeManager.getInstance(dThemeCheck.getContext());

        CheckBox dCheckApply = this.desktopCheckBox;
        if (dCheckApply == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopCheckBox");
            throw null;
        }
        dTm.styleCheckBox(dCheckApply, true);

        View hTouch = this.horizontalView;
        if (hTouch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalView");
            throw null;
        }
        TouchRippleListener touchListener = this.touchListener;
        hTouch.setOnTouchListener(touchListener);

        View vTouch = this.verticalView;
        if (vTouch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalView");
            throw null;
        }
        vTouch.setOnTouchListener(touchListener);

        View dTouch = this.desktopView;
        if (dTouch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopView");
            throw null;
        }
        dTouch.setOnTouchListener(touchListener);

        TextView hInnerText = this.horizontalText;
        if (hInnerText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalTextView");
            throw null;
        }
        // All three labels use the primary dialog text color.
        hInnerText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        TextView vInnerText = this.verticalText;
        if (vInnerText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalTextView");
            throw null;
        }
        vInnerText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        TextView dInnerText = this.desktopText;
        if (dInnerText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopTextView");
            throw null;
        }
        dInnerText.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        return dialog;
    }

    /**
     * Matches the clicked view by identity against the three rows in order; a view that matches
     * none is ignored.
     */
    @Override
    public final void onClick(View v) {
        // A null view throws NullPointerException before any comparison.
        v.getClass();
        View hView = this.horizontalView;
        if (hView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHorizontalView");
            throw null;
        }
        if (v == hView) {
            CheckBox hToggle = this.horizontalCheckBox;
            if (hToggle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHorizontalCheckBox");
                throw null;
            }
            // The checkbox is toggled first and its state read back, so the field matches what the
            // user sees.
            hToggle.toggle();
            CheckBox hChecked = this.horizontalCheckBox;
            if (hChecked == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mHorizontalCheckBox");
                throw null;
            }
            this.allowHorizontalScroll = hChecked.isChecked();
            return;
        }
        View vView = this.verticalView;
        if (vView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVerticalView");
            throw null;
        }
        if (v == vView) {
            CheckBox vToggle = this.verticalCheckBox;
            if (vToggle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVerticalCheckBox");
                throw null;
            }
            vToggle.toggle();
            CheckBox vChecked = this.verticalCheckBox;
            if (vChecked == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVerticalCheckBox");
                throw null;
            }
            this.allowVerticalScroll = vChecked.isChecked();
            return;
        }
        View dView = this.desktopView;
        if (dView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDesktopView");
            throw null;
        }
        // Desktop-row clicks arrive only when allowDesktop was true, since only then was this
        // listener set on that row.
        if (v == dView) {
            CheckBox dToggle = this.desktopCheckBox;
            if (dToggle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDesktopCheckBox");
                throw null;
            }
            dToggle.toggle();
            CheckBox dChecked = this.desktopCheckBox;
            if (dChecked == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDesktopCheckBox");
                throw null;
            }
            this.allowDesktopScroll = dChecked.isChecked();
            return;
        }
    }
}
