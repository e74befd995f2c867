/*
 * Refreshes the flags of a profile's apps when that profile becomes available or unavailable,
 * through appFilter.
 */
package unnamed;

import android.os.UserHandle;

/**
 * Background work when a profile becomes available or unavailable (kind 0 work profile, 1
 * private space): its apps get the profile's quiet and locked flags.
 */
public final class ProfileUpdateTask implements Runnable {
    public final AppComponents components;
    public final UserHandle user;
    public final int kind;

    public ProfileUpdateTask(AppComponents components, UserHandle user, int kind) {
        this.components = components;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Does the same work for every kind; only the user decides which apps change.
        components.appFilter.applyUserRestrictions(components, user);
    }
}
