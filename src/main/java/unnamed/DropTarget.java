/*
 * Contract shared by the screen parts that hold entries. getSource's numbers let callers tell the
 * parts apart without knowing their classes.
 */
package unnamed;

import android.view.View;

/**
 * A screen part that holds launcher entries (desktop, dock, favorites ...). HomeActivity asks it
 * whether it is locked and hands it the actions chosen in an entry's popup.
 */
public interface DropTarget {
    boolean isLocked();

    /** Which part this is: 1 desktop, 2 dock, 3 and 4 the lists. */
    int getSource();

    /** A short name of the part, for the logs. */
    String getListenerClass();

    void onItemAction(int action, View view, LauncherEntry item);
}
