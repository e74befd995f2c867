/*
 * Accessibility delegate for a chip's virtual views. It forwards every action and node request to
 * a ChipTouchHandler, which owns the focus state, the host view and the chip. Actions on id -1 go
 * to the host view itself. Other ids are virtual children whose click, accessibility-focus and
 * keyboard-focus actions are handled here, with the host view redrawn and events sent as focus
 * moves.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

public final class ChipAccessibilityHelper extends CompatWrapper {
    public final ChipTouchHandler host;

    public ChipAccessibilityHelper(ChipTouchHandler host) {
        super(3);
        this.host = host;
    }

    @Override
    public final boolean onPerformAction(int id, int action, Bundle args) {
        ChipTouchHandler helper = this.host;
        View view = helper.hostView;
        // The switch handles only virtual children; id -1 goes to the host view's own action
        // handling in the else branch.
        if (id != -1) switch (action) {
            case 16:
                if (id == 0) {
                    return helper.chip.performClick();
                } else if (id == 1) {
                    Chip chip = helper.chip;
                    chip.playSoundEffect(0);
                    View.OnClickListener listener = chip.i;
                    boolean result = false;
                    if (listener != null) {
                        listener.onClick(chip);
                        result = true;
                    }
                    if (chip.t) {
                        chip.s.sendEvent(1, 1);
                    }
                    return result;
                }
                return false;
            case 64: {
                AccessibilityManager am = helper.accessibilityManager;
                // Focus moves only while the accessibility manager is enabled with touch
                // exploration on, and never onto the id that already has it. The previous holder
                // is cleared, redrawn and given its own event first, so at most one virtual view
                // holds focus.
                if (!(!am.isEnabled() || !am.isTouchExplorationEnabled()) && helper.focusedVirtualViewId != id) {
                    if (helper.focusedVirtualViewId != Integer.MIN_VALUE) {
                        int previousId = helper.focusedVirtualViewId;
                        helper.focusedVirtualViewId = Integer.MIN_VALUE;
                        view.invalidate();
                        helper.sendEvent(previousId, 65536);
                    }
                    helper.focusedVirtualViewId = id;
                    view.invalidate();
                    helper.sendEvent(id, 32768);
                    return true;
                }
                return false;
            }
            case 1:
                return helper.requestKeyboardFocus(id);
            case 2:
                return helper.clearKeyboardFocus(id);
            case 128:
                // Clearing succeeds only for the id that currently holds accessibility focus.
                if (helper.focusedVirtualViewId == id) {
                    helper.focusedVirtualViewId = Integer.MIN_VALUE;
                    view.invalidate();
                    helper.sendEvent(id, 65536);
                    return true;
                }
                return false;
        } else {
            WeakHashMap weakHashMap = ViewSupport.viewMap;
            return view.performAccessibilityAction(action, args);
        }
        return false;
    }

    @Override
    public final NodeInfoCompat getLayoutOption(int index) {
        // Wraps a copy of the node info that the handler builds for that virtual view.
        AccessibilityNodeInfo maslo = AccessibilityNodeInfo.obtain(this.host.createNode(index).info);
        return new NodeInfoCompat(maslo);
    }

    @Override
    public final NodeInfoCompat getDefaultOption(int id) {
        int res;
        // Argument 2 asks for the accessibility-focused view; anything else asks for the
        // keyboard-focused one. Integer.MIN_VALUE marks no focus, which yields null.
        if (id == 2) {
            res = this.host.focusedVirtualViewId;
        } else {
            res = this.host.keyboardFocusedVirtualViewId;
        }
        if (res == Integer.MIN_VALUE) {
            return null;
        }
        return this.getLayoutOption(res);
    }
}
