/*
 * Runs one of two database migrations chosen by kind. Kind 0 loads the work or personal dock
 * through a WorkspaceLoader, telling it whether that dock's initialized setting is still unset.
 * Any other kind stores the apps cache and loads favorites under the host's two serial numbers,
 * ordered by the work flag.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DockDatabaseTask implements DatabaseMigration {

    public final boolean work;
    public final AppComponents host;
    public final Context context;
    public final int kind;

    public DockDatabaseTask(AppComponents host, boolean work, Context context, int kind) {
        this.kind = kind;
        this.host = host;
        this.work = work;
        this.context = context;
    }

    @Override
    public final void migrate(SQLiteDatabase db) {

        int kind = this.kind;
        boolean work = this.work;
        AppComponents host2 = host;

        switch (kind) {
            case 0: {
                SQLiteDatabase db2 = db;
                Context c = context;

                boolean loaded;
                if (work) {
                    loaded = SettingsStore.getBoolean("dock_work_initialized", false);
                    // The loader gets true only when the initialized flag is unset, as on a first
                    // run.
                    new WorkspaceLoader(host2, null, c, 2).loadWorkDock(db2, !loaded);
                } else {
                    loaded = SettingsStore.getBoolean("dock_personal_initialized", false);
                    new WorkspaceLoader(host2, null, c, 2).loadPersonalDock(db2, !loaded);
                }

                break;
            }

            default: {
                long firstId = host2.serialNumber;
                SearchStore searchStore = host2.appsCache;

                // With work true, the cache is stored under serialNumber, favorites load under
                // workSerial, and the final store also uses workSerial; with work false the two
                // serials swap.
                searchStore.store(db, work ? firstId : host2.workSerial);

                searchStore.loadFavorites(context, db, host2.settingsHolder, work ? host2.workSerial : firstId);

                host2.appsCache.store(db, work ? host2.workSerial : firstId);

                return;
            }
        }
    }
}
