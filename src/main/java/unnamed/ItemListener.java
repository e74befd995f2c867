/*
 * Callbacks come in two grains: a full reload delivers the whole map, and the rest deliver only
 * the entries or the package that changed.
 */
package unnamed;

import android.content.Context;
import android.os.UserHandle;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener of the app list held by AppListCache.
 */
public interface ItemListener {
    /** The whole list was (re)loaded; the map holds the entries of each CacheKey. */
    void onCacheChanged(ArrayMap apps);

    /** Entries of one package changed state (suspended, quiet mode ...). */
    void onApplicationsChanged(Context context, List apps);

    /** Entries of a package were added. */
    void onPackageAdded(Context context, ArrayList apps);

    /** One entry changed; existing is false for an entry that is new to the list. */
    void onItemUpdated(Context context, AppEntry item, boolean existing);

    /**
     * Carries only the package name and user, not the removed entries.
     */
    void onPackageRemoved(Context context, String packageName, UserHandle user);

    /**
     * Delivers a single entry on its own, unlike the list of onPackageAdded.
     */
    void onItemAdded(Context context, AppEntry item);
}
