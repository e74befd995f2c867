/*
 * Static holder only: the private constructor blocks instances, and both fields are shared mutable
 * state that other code reads and writes.
 */
package unnamed;

import java.util.LinkedList;

/**
 * The device's profiles as one line of text for the debug reports ("0(personal), 10(managed)"),
 * rebuilt by each full load under the lock of entries.
 */
public final class UserLabels {

    public static final LinkedList entries = new LinkedList();
    public static String profileText = "";

    private UserLabels() {
    }
}
