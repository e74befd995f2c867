/*
 * Mutable record linking an id to an AppDialogFragment, with four animation fields, a replaced
 * flag and a maximum and current lifecycle state. The two-argument constructor marks the entry not
 * replaced and the three-argument one marks it replaced; both start the two states at RESUMED.
 */
package unnamed;

public final class ScreenEntry {
    public int id;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public boolean replaced;
    public AppDialogFragment screen;
    public LifecycleState maxState;
    public LifecycleState currentState;

    public ScreenEntry(final int id, final AppDialogFragment screen) {
        this.id = id;
        this.screen = screen;
        replaced = false;
        maxState = LifecycleState.RESUMED;
        currentState = LifecycleState.RESUMED;
    }

    public ScreenEntry(final int id, final AppDialogFragment screen, final int enterAnim) {
        this.id = id;
        this.screen = screen;
        replaced = true;
        maxState = LifecycleState.RESUMED;
        currentState = LifecycleState.RESUMED;
    }

    /**
     * Leaves every field at its default: zero ids and animations, false, and null for the screen
     * and both states.
     */
    public ScreenEntry() {

    }
}
