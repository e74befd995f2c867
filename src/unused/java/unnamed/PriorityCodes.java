/*
 * Maps EventPriority values to fixed integer codes and back: DEFAULT is 0, VERY_LOW 1 and HIGHEST
 * 2. The reverse SparseArray is built from the forward map, so a new priority needs only one entry
 * in valueByPriority.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityCodes {
    public static final SparseArray priorityByValue = new SparseArray<>();
    public static final HashMap valueByPriority = new HashMap();

    static {
        valueByPriority.put(EventPriority.DEFAULT, Integer.valueOf(0));
        valueByPriority.put(EventPriority.VERY_LOW, Integer.valueOf(1));
        valueByPriority.put(EventPriority.HIGHEST, Integer.valueOf(2));
        for (EventPriority priority : (Set<EventPriority>) valueByPriority.keySet()) {
            priorityByValue.append(((Integer) valueByPriority.get(priority)).intValue(), priority);
        }
    }

    /**
     * A priority with no entry, including null, throws IllegalStateException with the priority
     * appended to the message; the return after the throw helper only satisfies the compiler.
     */
    public static int toValue(EventPriority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num != null) {
            return num.intValue();
        }
        ThrowHelper.throwIllegalStateMessage(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    /**
     * Codes outside 0 to 2 throw IllegalArgumentException, so stored codes must come from toValue.
     */
    public static EventPriority fromValue(int i) {
        EventPriority priority = (EventPriority) priorityByValue.get(i);
        if (priority != null) {
            return priority;
        }
        ThrowHelper.throwIllegalArgumentWithText(Strings.concatInt("Unknown Priority for value ", i));
        return null;
    }
}
