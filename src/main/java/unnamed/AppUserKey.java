/*
 * Identifies an app component for one user so it can serve as a map key: equality compares both
 * the component and the user handle, and the hash is computed once from both when the key is
 * built.
 */
package unnamed;

import android.content.ComponentName;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.Arrays;

public final class AppUserKey {
	public final int hash;
	public final ComponentName componentName;
	public final UserHandle userHandle;

	public AppUserKey(final ComponentName name, final UserHandle user) {
		componentName = name;
		userHandle = user;

		// Cached here because both fields are final; Arrays.hashCode over the pair gives the same
		// value that Objects.hash(name, user) would.
		hash = Arrays.hashCode(new Object[] { name, user });
	}

	/**
	 * Joins the flattened component, a pipe and the user's UserManager serial number, e.g.
	 * "pkg/.Main|0"; UserManager returns -1 as the serial of an unknown user.
	 */
	public final String getUniqueKey(final UserManager userManager) {
		return componentName.flattenToString() + "|"
				+ userManager.getSerialNumberForUser(userHandle);
	}

	@Override
	public final boolean equals(final Object other) {
		return other instanceof AppUserKey
				&& componentName
						.equals(((AppUserKey) other).componentName)
				&& userHandle.equals(((AppUserKey) other).userHandle);
	}

	@Override
	public final int hashCode() {
		return hash;
	}
}
