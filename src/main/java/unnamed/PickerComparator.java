/*
 * Compares WidgetGroup or LabelledInfo items by their label with a Collator, so list sorting
 * follows the default locale's rules, not raw string order.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the widget picker by label: kind 4 the apps (WidgetGroup), kind 3 the widgets and
 * shortcuts of one app (LabelledInfo).
 */
public final class PickerComparator implements Comparator<Object> {

    public final int kind;
    /**
     * Takes the default locale at construction; a later locale change does not reach this
     * instance.
     */
    public final Collator collator = Collator.getInstance();

    public PickerComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return collator.compare(labelOf(a), labelOf(b));
    }

    private static String labelOf(Object item) {
        if (item instanceof WidgetGroup) {
            return ((WidgetGroup) item).label;
        }
        // Anything that is not a WidgetGroup is cast, so another type throws ClassCastException.
        return ((LabelledInfo) item).label;
    }
}
