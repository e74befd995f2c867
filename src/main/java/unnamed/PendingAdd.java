/*
 * Records one package change together with its user and change type, so it can be replayed once
 * the app list is loaded.
 */
package unnamed;

import android.os.UserHandle;

/**
 * A package change AppListCache received before its list was loaded, replayed by initialize.
 * Types: 1 add, 2 sync, 3 remove, 4 and 5 update with addNew true or false, 6 flags.
 */
public final class PendingAdd {
    public final String packageName;
    public final UserHandle user;
    public final int type;
    public final boolean flagged;

    public PendingAdd(String packageName, UserHandle user, int type) {
        this.packageName = packageName;
        this.user = user;
        this.type = type;
        // Only type 6 uses flagged; the other types keep it false.
        this.flagged = false;
    }

    /** A flags change (type 6). */
    public PendingAdd(String packageName, UserHandle user, boolean flagged) {
        this.packageName = packageName;
        this.user = user;
        // This constructor always makes type 6, whatever the flag.
        this.type = 6;
        this.flagged = flagged;
    }
}
