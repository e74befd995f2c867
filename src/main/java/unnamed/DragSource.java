/*
 * Two-method callback that ties an entry still under setup to the component that owns it.
 */
package unnamed;

/**
 * Owner of an entry that is still being set up (a pinned shortcut, a widget to bind). The entry
 * reports what went wrong through log and asks the owner to drop it through onItemChanged.
 */
public interface DragSource {
    void log(String message);

    void onItemChanged(LauncherEntry item);
}
