/*
 * Accessibility delegate for four widget kinds chosen by mode: 0 a checkable image button, 1 a
 * button in a toggle group, 2 a date picker's toggle, any other value a navigation menu item. The
 * target is cast to the kind the mode names, so mode and target must agree. Node info always
 * starts from the original delegate. It then adds the checkable state, the collection position or
 * a click action for that kind.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import org.n277.lynxlauncher.R;

public final class CheckableAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final int mode;
    public final Object target;

    public CheckableAccessibilityDelegate(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Only mode 0 adds a checked state to events; every other mode keeps the base event.
        switch (this.mode) {
            case 0:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setChecked(((CheckableImageButton) this.target).e);
                return;
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat nodeInfo) {
        int materialButton = this.mode;
        Object target = this.target;
        View.AccessibilityDelegate delegate = this.mOriginalDelegate;
        switch (materialButton) {
            case 0:
                AccessibilityNodeInfo info = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(view, info);
                info.setCheckable(((CheckableImageButton) target).f);
                info.setChecked(((CheckableImageButton) target).e);
                return;
            case 1:
                delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) target;
                int ignored = MaterialButtonToggleGroup.r;
                int i = -1;
                // position among the visible buttons of the group
                if (view instanceof MaterialButton) {
                    i = 0;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= group.getChildCount()) {
                            i = -1;
                            break;
                        }
                        if (group.getChildAt(i2) == view) {
                            break;
                        }
                        // 8 is View.GONE, so hidden buttons take up no position.
                        if ((group.getChildAt(i2) instanceof MaterialButton) && group.getChildAt(i2).getVisibility() != 8) {
                            i++;
                        }
                        i2++;
                    }
                }
                nodeInfo.setCollectionItemInfo(CollectionItemInfoCompat.a(((MaterialButton) view).p, 0, 1, i, 1));
                return;
            case 2:
                delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                DatePickerDialog datePicker = (DatePickerDialog) target;
                // Visibility 0 is VISIBLE. While the year view shows, the action label offers day
                // selection, otherwise year selection; 16 is ACTION_CLICK.
                nodeInfo.addAction(new AccessibilityAction(datePicker.yearFrame.getVisibility() == 0 ? datePicker.getString(R.string.mtrl_picker_toggle_to_day_selection) : datePicker.getString(R.string.mtrl_picker_toggle_to_year_selection), 16));
                return;
            default:
                AccessibilityNodeInfo info2 = nodeInfo.info;
                delegate.onInitializeAccessibilityNodeInfo(view, info2);
                info2.setCheckable(((NavigationMenuItemView) target).y);
        }
    }
}
