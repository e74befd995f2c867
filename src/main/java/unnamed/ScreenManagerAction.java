/*
 * One listener type serves both the click and the confirm callbacks of the screen manager sheet,
 * and the kind fixed at construction picks the branch. The storing path walks screens 1 to 4 of
 * the sheet's layout view. For each screen it packs the normal and two-finger positions into one
 * int, updates the placement's positions array and a settings key only when that int changed, and
 * moves the live screen. It then applies the placement to the screen layout, logs, and moves to
 * screen 1. The manager's layout view and screen layout must be set first; otherwise an
 * uninitialized-property exception is thrown.
 */
package unnamed;

import android.view.View;

import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;
import org.n277.lynxlauncher.views.ScreenLayout;
import kotlin.jvm.internal.Intrinsics;

/**
 * Buttons and confirmations of the screen manager sheet. As a confirmation, kind 0 stores the
 * arrangement and leaves, any other kind leaves without storing. As a button, kind 0 is apply,
 * 1 reset (back to the stored arrangement) and 2 the finger mode switch.
 */
public final class ScreenManagerAction implements ConfirmListener, View.OnClickListener {
    public final ScreenManageSheet manager;
    /**
     * Both onClick and onConfirm switch on this value, and each gives it its own meaning, so the
     * same instance reacts differently to the two callbacks.
     */
    public final int kind;

    public ScreenManagerAction(final ScreenManageSheet manager, final int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // onConfirm ignores its argument and switches on this.kind, so a kind-0 click
                // takes the same storing path as a kind-0 confirmation.
                onConfirm(0);
                return;
            case 1: {
                final ScreenLayoutView layoutView = this.manager.mLayoutView;
                // Covers indices 1 to 4 only, the same range the storing loop writes, so a reset
                // touches exactly the screens an apply would store.
                for (int i = 1; i < 5; ++i) {
                    layoutView.mScreens[i].setPlacement(layoutView.mScreenPlacement);
                }
                // Finger mode goes back to the manager's own flag, dropping any change made in the
                // view since it was opened.
                layoutView.setOneFingerMode(this.manager.mOneFingerMode);
                // Runs after the placements and mode are reset, so the button update sees the
                // restored values; requestLayout then re-lays out the view.
                layoutView.updateApplyButton();
                layoutView.requestLayout();
                return;
            }
            default:
                // Reached for every kind other than 0 and 1.
                this.manager.onItemClicked(null, 1);
        }
    }

    @Override
    public final void onConfirm(int value) {
        switch (this.kind) {
            // Listed first, but Java still matches case 0 before falling to default, so only
            // non-zero kinds get here.
            default: {
                final ScreenLayout mScreenLayout = this.manager.screenLayout;
                if (mScreenLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScreenLayout");
                    throw null;
                }
                mScreenLayout.logAction("Action: Manager screen on back pressed");
                // The field is read and null-checked again before the move rather than reusing the
                // earlier local.
                final ScreenLayout mScreenLayout2 = this.manager.screenLayout;
                if (mScreenLayout2 != null) {
                    mScreenLayout2.moveToScreen(1, true, true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mScreenLayout");
                throw null;
            }
            case 0: {
                final ScreenLayoutView mLayoutView = this.manager.mLayoutView;
                if (mLayoutView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mLayoutView");
                    throw null;
                }
                final ScreenLayout mScreenLayout3 = this.manager.screenLayout;
                if (mScreenLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScreenLayout");
                    throw null;
                }
                for (int i = 1; i < 5; ++i) {
                    final DragItemInfo[] mScreens = mLayoutView.mScreens;
                    if (mScreens == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mScreens");
                        throw null;
                    }
                    final DragItemInfo dragItemInfo = mScreens[i];
                    final ScreenPlacement mScreenPlacement = mLayoutView.mScreenPlacement;
                    if (mScreenPlacement == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mScreenPlacement");
                        throw null;
                    }
                    // These getClass calls act as null checks: a null screen entry or position
                    // array throws NullPointerException here, before anything is written.
                    dragItemInfo.getClass();
                    final int type = dragItemInfo.type;
                    final int[] normalPosition = dragItemInfo.normalPosition;
                    normalPosition.getClass();
                    final int[] twoFingerPosition = dragItemInfo.twoFingerPosition;
                    twoFingerPosition.getClass();
                    final int index = ScreenPlacement.typeIndex(type);
                    final int normalFirst = normalPosition[0];
                    int normalBits;
                    // A non-zero first coordinate is packed into slot 2 (two-finger uses slot 3);
                    // otherwise the second coordinate goes into slot 0 (two-finger slot 1).
                    // Example: normal {0,5} and two-finger {3,0} give packPosition(5,0) |
                    // packPosition(3,3).
                    if (normalFirst != 0) {
                        normalBits = ScreenPlacement.packPosition(normalFirst, 2);
                    }
                    else {
                        normalBits = ScreenPlacement.packPosition(normalPosition[1], 0);
                    }
                    final int twoFingerFirst = twoFingerPosition[0];
                    int twoFingerBits;
                    if (twoFingerFirst != 0) {
                        twoFingerBits = ScreenPlacement.packPosition(twoFingerFirst, 3);
                    }
                    else {
                        twoFingerBits = ScreenPlacement.packPosition(twoFingerPosition[1], 1);
                    }
                    final int packed = normalBits | twoFingerBits;
                    final int[] positions = mScreenPlacement.positions;
                    // Unchanged screens skip both the array write and the settings write, so a
                    // repeated apply stores nothing.
                    if (positions[index] != packed) {
                        positions[index] = packed;
                        // Types 2, 4, 8 and 16 each have their own key; any other type updates the
                        // array but is not persisted.
                        if (type != 2) {
                            if (type != 4) {
                                if (type != 8) {
                                    if (type == 16) {
                                        SettingsStore.putInt("screen_position_desktop", packed, 0L);
                                    }
                                }
                                else {
                                    SettingsStore.putInt("screen_position_favorites", packed, 0L);
                                }
                            }
                            else {
                                SettingsStore.putInt("screen_position_apps", packed, 0L);
                            }
                        }
                        else {
                            SettingsStore.putInt("screen_position_search", packed, 0L);
                        }
                    }
                    // Runs for every screen, whether or not its packed value changed; false sets
                    // the normal position and true sets the two-finger one.
                    mScreenLayout3.getScreen(type).setPosition(normalPosition[0], normalPosition[1], false);
                    mScreenLayout3.getScreen(type).setPosition(twoFingerPosition[0], twoFingerPosition[1], true);
                }
                final ScreenPlacement mScreenPlacement2 = mLayoutView.mScreenPlacement;
                if (mScreenPlacement2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScreenPlacement");
                    throw null;
                }
                // Applied once, after all four screens have their new positions.
                mScreenPlacement2.applyTo(mScreenLayout3);
                final ScreenLayout mScreenLayout4 = this.manager.screenLayout;
                if (mScreenLayout4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mScreenLayout");
                    throw null;
                }
                mScreenLayout4.logAction("Action: Manager screen exit");
                final ScreenLayout mScreenLayout5 = this.manager.screenLayout;
                if (mScreenLayout5 != null) {
                    mScreenLayout5.moveToScreen(1, true, true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mScreenLayout");
                throw null;
            }
        }
    }
}
