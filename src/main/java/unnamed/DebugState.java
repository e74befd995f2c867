/*
 * Holds one global switch, off by default; the class cannot be instantiated.
 */
package unnamed;

/**
 * Whether the launcher keeps its debug log (written to a file when the home screen pauses).
 */
public final class DebugState {
    public static boolean logEnabled = false;

    private DebugState() {
    }
}
