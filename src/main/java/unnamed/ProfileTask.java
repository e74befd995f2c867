/*
 * Runs profile add or remove work off the main thread. Kinds 1 and 2 load the new user's packages
 * into the app list through WorkspaceLoader. Every other kind removes that user's apps through
 * appFilter.
 */
package unnamed;

import android.content.Context;
import android.os.UserHandle;

/**
 * Background work when a profile comes or goes. Kinds 1 (work profile) and 2 (private space)
 * add the apps of the new profile to the app list; kinds 0 (work profile) and 3 (private space)
 * remove the apps of the removed profile.
 */
public final class ProfileTask implements Runnable {
    public final AppComponents components;
    public final Context context;
    public final UserHandle user;
    public final int kind;

    public ProfileTask(AppComponents components, Context context, UserHandle user, int kind) {
        this.components = components;
        this.context = context;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
            case 2:
                WorkspaceLoader.loadUserPackages(components, context, user);
                break;
            // Covers kinds 0 and 3, and any kind that is not 1 or 2 also removes the user's apps.
            default:
                components.appFilter.removeUser(context, user);
                break;
        }
    }
}
