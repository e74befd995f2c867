/*
 * Makes package and user one map key, so the same package under a work profile and the main user
 * is kept apart. It is used to look up notification badges, and fromNotification builds it
 * straight from a posted notification.
 */
package unnamed;

import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import java.util.Arrays;

/**
 * Map key for a package under a specific user. The hash is computed once from the same final
 * fields equals compares, so equal keys always hash alike.
 */
public final class CacheKey {
    public final int hash;
    public final String packageName;
    public final UserHandle user;

    public CacheKey(String packageName, UserHandle user) {
        this.packageName = packageName;
        this.user = user;
        // Arrays.hashCode combines both fields in order and accepts null for either.
        this.hash = Arrays.hashCode(new Object[] { packageName, user });
    }

    public static CacheKey fromNotification(StatusBarNotification notification) {
        // Package and user are read from the notification, so it matches keys built from a
        // launcher entry's component package and user.
        return new CacheKey(notification.getPackageName(), notification.getUser());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) other;
        return packageName.equals(key.packageName) && user.equals(key.user);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
