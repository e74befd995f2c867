/*
 * Bottom sheet view for arranging launcher screens: it switches between one- and two-finger
 * editing, applies layout presets and sets infinite scrolling. Taps arrive at onItemClicked, which
 * either toggles the mode itself or opens a preset or infinite-scroll dialog whose arguments carry
 * a DIALOG_ID. The dialog answers through onDialogResult with that same id, and the chosen values
 * are written into mLayoutView or screenLayout. setAlpha also acts as the show and hide animation,
 * sliding and shrinking mBottomSheet as it fades.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;
import org.n277.lynxlauncher.views.ScreenLayout;

/**
 * Bottom sheet for arranging screens. It gets dialog results through onDialogResult and button
 * taps through onItemClicked.
 */
public final class ScreenManageSheet extends BaseGestureView implements PopupMenuWindow.Listener, DialogSelectionListener {

    /**
     * Used only to reach a fragment manager for the dialogs, by casting it to HomeActivity.
     */
    public HomeListener listener;

    public View mBottomSheet;

    /**
     * onDetachedFromWindow dismisses and clears this when its popup is still showing.
     */
    public PopupMenuWindow dialog;

    public ScreenLayoutView mLayoutView;

    public Button mModeButton;
    public ImageButton mModeImageButton;
    public TextView mModeView;
    public Button mAddButton;
    public Button mSettingsButton;
    public Button mMoreButton;
    public Button mResetButton;
    public ImageButton mApplyButton;
    public ScreenLayout screenLayout;


    /**
     * Flipped by action 1 in onItemClicked, and only when mProEnabled is true; the mode button
     * takes clicks only while this is true.
     */
    public boolean mOneFingerMode;
    public boolean advanced;
    public boolean mProEnabled;
    /**
     * True while the arrangement differs from the stored one (apply and reset are offered).
     */
    public boolean currentMode;

    public boolean mPendingRefresh;

    public ScreenManageSheet(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * Besides fading, slides the sheet down by the hidden fraction of its height and scales it
     * from 0.75 up to 1. For example, alpha 0.5 on a 400 px sheet gives a 200 px downward shift
     * and scale 0.875, and alpha 1 leaves it in place at full size.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Before the sheet has been laid out its height is 0, so no shift is applied.
        mBottomSheet.setTranslationY((1f - alpha) * mBottomSheet.getHeight());

        float scale = 0.75f + (0.25f * alpha);
        mBottomSheet.setScaleX(scale);
        mBottomSheet.setScaleY(scale);
    }


    /**
     * Replaces only the bottom padding and keeps the other three sides as they are.
     */
    public void setBottomPadding(int padding) {
        mBottomSheet.setPadding(mBottomSheet.getPaddingLeft(), mBottomSheet.getPaddingTop(),
                mBottomSheet.getPaddingRight(), padding);
    }

    /**
     * The advanced icon and label appear only when both advanced and mOneFingerMode are true; in
     * every other case the normal ones are used.
     */
    public void updateModeButton() {
        Drawable drawable;

        if (advanced && mOneFingerMode) {
            drawable = ThemeManager.getInstance(getContext())
                    .getWidgetDrawable(getContext(), IconKey.MANAGE_ADVANCED);
            mModeButton.setText(R.string.screen_manage_advanced);
        } else {
            drawable = ThemeManager.getInstance(getContext())
                    .getWidgetDrawable(getContext(), IconKey.MANAGE_NORMAL);
            mModeButton.setText(R.string.screen_manage_normal);
        }

        // In two-finger mode the button is dimmed to half opacity and stops taking clicks.
        mModeButton.setAlpha(mOneFingerMode ? 1f : 0.5f);
        mModeButton.setClickable(mOneFingerMode);
        mModeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Shortcut events are not handled by this sheet.
     */
    @Override
    public void onShortcutClicked(ShortcutInfo shortcutInfo) {

    }

    @Override
    public void onShortcutDrag(View view, ShortcutInfo shortcutInfo, Rect spaceRect) {

    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public int getAllowedGestures() {
        return 0;
    }

    @Override
    public void onDialogResult(int id, Object value) {

        // Each id matches the DIALOG_ID that onItemClicked puts in the dialog's arguments, so a result
        // returns to the branch for the dialog that opened it.
        switch(id) {
            // Preset result: the integer picks one of three arrangements for screens 4, 8 and 16,
            // and any value other than 0 or 1 takes the last one.
            case 331911119:
                if(value instanceof Integer) {
                    int preset = (Integer) value;
                    // Mirrors the horizontal offsets: in a right-to-left layout direction is -1,
                    // so preset 0 puts screen 4 at x -1 and screen 8 at x 1.
                    int direction = (getLayoutDirection() == LAYOUT_DIRECTION_LTR)?
                            1 : -1;
                    switch(preset) {
                        case 0:
                            mLayoutView.setScreenPosition(4,
                                    direction, 0, false);
                            mLayoutView.setScreenPosition(8,
                                    -direction, 0, false);
                            mLayoutView.setScreenPosition(16,
                                    0, 1, false);
                            break;
                        case 1:
                            mLayoutView.setScreenPosition(4,
                                    0, 1, false);
                            mLayoutView.setScreenPosition(8,
                                    0, 0, false);
                            mLayoutView.setScreenPosition(16,
                                    direction, 0, false);

                            break;
                        default:
                            mLayoutView.setScreenPosition(4,
                                    direction, 0, false);
                            mLayoutView.setScreenPosition(8,
                                    0, 0, false);
                            mLayoutView.setScreenPosition(16,
                                    0, 0, false);
                            break;
                    }

                    // Screen 2 gets the same (0, -1) position whatever the preset.
                    mLayoutView.setScreenPosition(2, 0, -1, false);

                    mLayoutView.setScreenPosition(4, 0, 0, true);
                    mLayoutView.setScreenPosition(8, 0, 0, true);
                    mLayoutView.setScreenPosition(2, 0, 0, true);
                    mLayoutView.setScreenPosition(16, 0, 0, true);

                    // Updates the apply button and the free targets, then asks for a layout pass so
                    // the new positions show.
                    mLayoutView.updateApplyButton();
                    mLayoutView.updateTargets(true);
                    mLayoutView.requestLayout();
                }
                break;
            // Infinite-scroll result: one bit mask drives both the live layout and the stored
            // setting.
            case 331911141:
                if(value instanceof Integer) {
                    // bit flags: 0x02 horizontal, 0x01 vertical, 0x04 desktop
                    boolean horizontal = (((int) value) & 0x02) > 0;
                    boolean vertical = (((int) value) & 0x01) > 0;
                    boolean desktop = (((int) value) & 0x04) > 0;

                    // For example, a value of 6 turns on horizontal wrapping and desktop infinite
                    // scrolling and leaves vertical wrapping off.
                    screenLayout.screenPlacement.wrapHorizontal = horizontal;
                    screenLayout.screenPlacement.wrapVertical = vertical;
                    screenLayout.desktopsPager.setInfiniteScrolling(desktop);

                    // The whole mask is stored, so all three flags are saved together as one
                    // value.
                    SettingsStore.putInt("screen_infinite_scrolling", (int) value, 0L);
                }
            default:
                break;
        }
    }

    @Override
    public void onContactAction(ContactEntry contactEntry, String text) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only a popup that is still showing is dismissed; otherwise the field is left unchanged.
        if(dialog != null && dialog.popupWindow.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Action 1 toggles the finger mode, action 3 opens the preset dialog and action 2 the
     * infinite-scroll dialog; any other action does nothing. The info argument is not read.
     */
    @Override
    public void onItemClicked(LauncherEntry info, int action) {
        switch(action) {
            case 1:
                if(mProEnabled) {
                    mOneFingerMode = !mOneFingerMode;
                    // The label, the layout view and the mode button are all updated so that they
                    // agree with the new mode.
                    mModeView.setText(mOneFingerMode ? R.string.screen_manage_one_finger : R.string.screen_manage_two_finger);
                    mLayoutView.setOneFingerMode(mOneFingerMode);

                    updateModeButton();

                } else {
                    // Without mProEnabled the mode stays unchanged and only a short toast is
                    // shown.
                    Toast.makeText(getContext(), R.string.pro_version_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 3:
                Bundle presetArgs = new Bundle();
                presetArgs.putInt("DIALOG_ID", 331911119);

                PresetDialogFragment dialog = new PresetDialogFragment();
                dialog.setArguments(presetArgs);
                dialog.selectionListener = this;
                // The cast needs listener to be a HomeActivity. Any other listener throws
                // ClassCastException.
                dialog.show(((HomeActivity) listener).getSupportFragmentManager(),
                        PresetDialogFragment.class.toString());
                break;
            case 2:
                Bundle args = new Bundle();
                args.putInt("DIALOG_ID", 331911141);

                DragItemInfo dragItemInfo = mLayoutView.screenForType(16);
                // With no screen 16 or no stored position the grid falls back to {0, 0}, which
                // turns the desktop option off; a position such as {0, 1} allows it, while {1, 0}
                // does not.
                int[] grid = dragItemInfo != null && dragItemInfo.normalPosition != null
                        ? dragItemInfo.normalPosition : new int[]{0,0};
                args.putBoolean("ALLOW_DESKTOP", grid[1] != 0);

                // Prefills the dialog with the current state, using the same bits 2, 1 and 4 that
                // onDialogResult later decodes.
                args.putBoolean("SCROLL_HORIZONTAL",
                        screenLayout.isScrollAllowed(2));
                args.putBoolean("SCROLL_VERTICAL",
                        screenLayout.isScrollAllowed(1));
                args.putBoolean("SCROLL_DESKTOP",
                        screenLayout.isScrollAllowed(4));

                InfiniteScrollDialog infiniteScrollDialog = new InfiniteScrollDialog();
                infiniteScrollDialog.setArguments(args);
                infiniteScrollDialog.selectionListener = this;
                // Needs the same HomeActivity listener as the preset dialog.
                infiniteScrollDialog.show(((HomeActivity) listener).getSupportFragmentManager(),
                        InfiniteScrollDialog.class.toString());
                break;
            default:
                break;
        }

    }

}
