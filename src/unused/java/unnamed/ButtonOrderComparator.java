/*
 * Orders MaterialButtons in a toggle group by their p flag, then by pressed state, then by their
 * position among the group's children.
 */
package unnamed;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonOrderComparator implements Comparator {
    public ButtonOrderComparator(MaterialButtonToggleGroup group) {
        this.group = group;
    }

    public final MaterialButtonToggleGroup group;

    @Override
    public final int compare(Object obj1, Object obj2) {
        MaterialButton button1 = (MaterialButton) obj1;
        MaterialButton button2 = (MaterialButton) obj2;

        // Boolean.compareTo puts false before true, so a button whose p is false sorts ahead of
        // one whose p is true.
        int v1 = Boolean.valueOf(button1.p).compareTo(button2.p);
        if (v1 != 0) {
            return v1;
        }

        int v2 = Boolean.valueOf(button1.isPressed()).compareTo(button2.isPressed());
        if (v2 != 0) {
            return v2;
        }

        ViewGroup parent = group;
        // Ties fall back to child order; a button that is not in the group gets index -1 and so
        // sorts first.
        return Integer.compare(parent.indexOfChild(button1), parent.indexOfChild(button2));
    }
}
