/*
 * Reports whether this app is the default home app. From Q on it asks the role manager. Before
 * that, it resolves the home intent and compares the package that handles it with its own.
 */
package unnamed;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Tells whether the launcher is the default home app: through the role manager from Q on, else
 * through the activity that resolves the home intent.
 */
public final class HomeRoleChecker {
    private final Context context;
    private final RoleManager roleManager;

    public HomeRoleChecker(Context context) {
        this.context = context;
        // Below Q the role service is not fetched, and the null value selects the intent path in
        // isRoleHeld.
        this.roleManager = FeatureFlags.atLeastQ ? (RoleManager) context.getSystemService(Context.ROLE_SERVICE) : null;
    }

    public boolean isRoleHeld() {
        if (roleManager != null) {
            return roleManager.isRoleHeld(RoleManager.ROLE_HOME);
        }
        // MATCH_DEFAULT_ONLY keeps only activities that take the default category. If no home app
        // has been chosen, the resolver gives the system chooser, whose package is not this one,
        // so the result is false.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }
}
