/*
 * Builds a LauncherApps query for the pinned shortcuts of key.packageName, limited to ids, and
 * runs it for key.user. For each ShortcutInfo returned, it refreshes every ShortcutEntry in
 * model.iconPackManager.shortcuts that has the same id, user and package.
 */
package unnamed;

import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;

import java.util.List;

/**
 * Reads the pinned shortcuts of one package and user (by their ids) from LauncherApps again and
 * refreshes the launcher's entries of them. Kind 2 is the loader's refresh.
 */
public final class ShortcutLoadTask implements Runnable {

    public final AppComponents model;
    public final CacheKey key;
    public final LauncherApps launcherApps;
    public final List ids;
    public final int kind;

    public ShortcutLoadTask(AppComponents model, CacheKey key, LauncherApps launcherApps, List ids, int kind) {
        this.model = model;
        this.key = key;
        this.launcherApps = launcherApps;
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public void run() {
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
        query.setPackage(key.packageName);
        query.setShortcutIds(ids);
        query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        List<ShortcutInfo> infos;
        try {
            // If the query throws, every entry stays as it was.
            infos = launcherApps.getShortcuts(query, key.user);
        } catch (SecurityException | IllegalStateException e) {
            return;
        }
        // A null result is treated like a failed query.
        if (infos == null) {
            return;
        }
        for (ShortcutInfo info : infos) {
            // Every returned shortcut is checked against every entry, so several entries matching
            // the same id, user and package are all refreshed.
            for (Object item : model.iconPackManager.shortcuts) {
                ShortcutEntry entry = (ShortcutEntry) item;
                // The id alone is not enough, because shortcut ids are only unique within one
                // package and user.
                if (info.getId().equals(entry.shortcutId) && key.user.equals(entry.userHandle)
                        && key.packageName.equals(entry.getPackageName())) {
                    entry.refreshFromShortcut(info);
                }
            }
        }
    }
}
