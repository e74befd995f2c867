/*
 * Callback contract for profile changes, with separate calls for a profile appearing, disappearing
 * and changing availability; the last call carries the new state as a boolean.
 */
package unnamed;

import android.os.UserHandle;

/**
 * Told when a user profile (work profile, private space) is added, removed, or becomes available
 * or unavailable (quiet mode, locked).
 */
public interface UserChangeListener {
    void onUserAdded(UserHandle user);

    void onUserRemoved(UserHandle user);

    void onUserStateChanged(UserHandle user, boolean available);
}
