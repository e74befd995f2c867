/*
 * Database migration step that does one of two jobs, chosen by the constructor. Kind 0 writes a
 * list to DockTable under a user serial number. Kind 1 lets a SearchStore store itself with a
 * serial number from AppComponents. In both, flag picks the profile: true for a profile that is
 * not the main one, false for the current user.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

public final class UserSerialDbUpdater implements DatabaseMigration {

    public final Context context;
    public final boolean flag;
    public final Object payload;
    /**
     * Selects the branch in migrate; payload is a List for 0 and a SearchStore for 1.
     */
    public final int kind;

    public UserSerialDbUpdater(Context context, boolean flag, List payload) {
        this.kind = 0;
        this.context = context;
        this.flag = flag;
        this.payload = payload;
    }

    public UserSerialDbUpdater(SearchStore searchStore, Context context, boolean flag) {
        this.kind = 1;
        this.context = context;
        this.payload = searchStore;
        this.flag = flag;
    }

    @Override
    public final void migrate(SQLiteDatabase database) {
        final int kind = this.kind;
        final boolean flag = this.flag;
        final Object payload = this.payload;
        final Context context = this.context;
        switch (kind) {
            case 0: {
                final List list = (List) payload;
                final AppComponents components = AppComponents.getOrCreate(context);
                final UserManager userManager = components.userManager;

                UserHandle handle = null;
                // If every profile counts as main, handle stays null and nothing is saved.
                if (flag) {
                    // first profile that is not the main one
                    List<UserHandle> profiles = userManager.getUserProfiles();
                    for (UserHandle profile : profiles) {
                        if (!FeatureFlags.isMainProfile(profile)) {
                            handle = profile;
                            break;
                        }
                    }
                } else {
                    handle = android.os.Process.myUserHandle();
                }

                if (handle != null) {
                    final long l = userManager.getSerialNumberForUser(handle);
                    DockTable.save(database, list, l);
                }
                break;
            }
            case 1: {
                final SearchStore s = (SearchStore) payload;
                final AppComponents components = AppComponents.getOrCreate(context);
                if (flag) {
                    // The serial comes from AppComponents here, rather than from UserManager as in
                    // kind 0.
                    s.store(database, components.workSerial);
                } else {
                    s.store(database, components.serialNumber);
                }
                break;
            }
        }
    }
}
