/*
 * Keeps every launcher setting in one static map loaded from SharedPreferences, and tracks two
 * kinds of edits: the keys that must be written back, and the bits of a change mask that tell
 * screens what to apply again. load fills the map and sets every bit. The typed put methods all go
 * through putValue, which marks the key dirty and ORs in the caller's mask only when the value
 * really differs. save then writes just the dirty keys. Pending actions live in an int that is
 * mirrored into the map, so they are saved like any setting, and all static state is guarded by
 * the class lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;
import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The launcher's settings, cached in memory from the default SharedPreferences. Every put marks
 * the bits of its change mask when the value really changes; screens read the mask (isChanged) to
 * apply only what changed, and clearChanges() resets it once everything is applied. Pending
 * actions are bit flags for work that must run once (reload, contacts check ...); they are saved
 * with the settings. save(Context) writes the changed keys back.
 */
public final class SettingsStore {
    /** Key under which the pending-action flags are saved. */
    private static final String KEY_PENDING_ACTIONS = "pending_actions";
    /** Key under which the last known enhanced status (its code) is saved. */
    private static final String KEY_ENHANCED_STATUS = "enhanced_status";

    /** The settings by key, as read from SharedPreferences and changed since. */
    public static final ArrayMap<String, Object> values = new ArrayMap<>();
    /** True once load has run. */
    public static boolean loaded;
    /** Bits of the settings groups changed since the last clearChanges(). */
    public static long changeMask;
    /** Pending-action bit flags. */
    private static int pendingActions;
    /** Keys changed or removed since the last save. */
    private static final HashSet<String> dirtyKeys = new HashSet<>();

    private SettingsStore() {
    }

    /** Fills the cache from a SharedPreferences map (getAll()). */
    public static synchronized void load(Map<String, ?> all) {
        // Replaces the whole cache, so a key missing from the new map is dropped rather than kept
        // from an earlier load.
        values.clear();
        values.putAll(all);
        // Nothing is dirty right after a load because the map matches what is stored, so a save at
        // this point writes nothing.
        dirtyKeys.clear();
        Object actions = values.get(KEY_PENDING_ACTIONS);
        // A missing or non-Integer pending_actions entry means no pending actions.
        pendingActions = actions instanceof Integer ? (Integer) actions : 0;
        // Freshly read settings are new to every part, so each applies them once.
        changeMask = -1L;
        loaded = true;
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    /** Writes the changed and removed keys to the default SharedPreferences. */
    public static void save(Context context) {
        // The editor is fetched before the lock is taken; only copying the dirty values into it
        // happens under the lock, and apply runs after the lock is released.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        synchronized (SettingsStore.class) {
            // With no dirty keys, save returns before anything is applied.
            if (dirtyKeys.isEmpty()) {
                return;
            }
            // A dirty key whose value is gone from the map (after removeSetting or
            // resetEnhancedData) is removed from the preferences. A value of a type not listed
            // below is left out of the write, and its key is still cleared with the rest.
            for (String key : dirtyKeys) {
                Object value = values.get(key);
                if (value == null) {
                    editor.remove(key);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Set) {
                    @SuppressWarnings("unchecked")
                    Set<String> set = (Set<String>) value;
                    // A fresh copy goes to the editor, so later changes to the cached set do not
                    // reach the set being written.
                    editor.putStringSet(key, new HashSet<>(set));
                }
            }
            // Cleared under the same lock as the loop, so a put from another thread lands either
            // before this save or in the next one.
            dirtyKeys.clear();
        }
        // apply writes asynchronously, but the cache already holds the new values, so reads
        // through this class see them at once.
        editor.apply();
    }

    /**
     * Each typed getter returns the default when the key is missing or holds another boxed type;
     * for example, a value stored by putLong is not returned by getInt.
     */
    public static synchronized boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public static synchronized int getInt(String key, int defValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public static synchronized long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public static synchronized float getFloat(String key, float defValue) {
        Object value = values.get(key);
        return value instanceof Float ? (Float) value : defValue;
    }

    public static synchronized String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    /** Returns a copy, so callers may change the set they get. */
    @SuppressWarnings("unchecked")
    public static synchronized Set<String> getStringSet(String key, Set<String> defValue) {
        Object value = values.get(key);
        return value instanceof Set ? new HashSet<>((Set<String>) value) : defValue;
    }

    public static void putBoolean(String key, boolean value, long mask) {
        putValue(key, value, mask);
    }

    public static void putInt(String key, int value, long mask) {
        putValue(key, value, mask);
    }

    public static void putLong(String key, long value, long mask) {
        putValue(key, value, mask);
    }

    public static void putFloat(String key, float value, long mask) {
        putValue(key, value, mask);
    }

    public static void putString(String key, String value, long mask) {
        putValue(key, value, mask);
    }

    /** A null set removes the setting. */
    public static void putStringSet(String key, Set<String> value, long mask) {
        // Copied on the way in, so the caller may keep changing its own set without silently
        // altering the cache.
        putValue(key, value != null ? new HashSet<>(value) : null, mask);
    }

    /** Adds one entry to a string set setting. */
    public static synchronized void addToStringSet(String key, String entry, long mask) {
        // getStringSet returns a copy, and that matters here: putValue compares the stored set
        // with the new one. Had the stored set been changed in place, both would be the same
        // object, would compare equal, and no change would be marked.
        Set<String> set = getStringSet(key, new HashSet<>());
        // Adding an entry that is already in the set changes nothing, so neither the mask nor the
        // dirty keys are touched.
        if (set.add(entry)) {
            putValue(key, set, mask);
        }
    }

    public static void removeSetting(String key) {
        // Mask 0 marks the key dirty for the next save without flagging any screen to apply it
        // again.
        putValue(key, null, 0L);
    }

    /** Stores the value and marks the mask bits when it differs from the stored one. */
    private static synchronized void putValue(String key, Object value, long mask) {
        // A null value removes the key. Either way, old is the previous value or null, so removing
        // an absent key compares null with null and counts as no change.
        Object old = value != null ? values.put(key, value) : values.remove(key);
        // Example: with 3 stored, putInt(key, 5, 4) sets bit 4 of changeMask and marks the key
        // dirty; putting 5 again compares equal and does nothing.
        if (!Objects.equals(old, value)) {
            changeMask |= mask;
            dirtyKeys.add(key);
        }
    }

    /** True if any bit of the mask changed. */
    public static synchronized boolean isChanged(long mask) {
        // Example: a changeMask of 0b0110 with mask 0b0100 gives true, while mask 0b1001 gives
        // false.
        return (changeMask & mask) != 0L;
    }

    public static synchronized void markChanged(long mask) {
        changeMask |= mask;
    }

    public static synchronized void clearChanges() {
        changeMask = 0L;
    }

    /** True if any settings changed since the last clearChanges(). */
    public static synchronized boolean isReloadRequired() {
        return changeMask != 0L;
    }

    public static synchronized boolean hasPendingAction(int action) {
        return (pendingActions & action) != 0;
    }

    public static synchronized void setPendingAction(int action, boolean set) {
        // Example: pendingActions 0b0101 with action 0b0010 set gives 0b0111; clearing 0b0100
        // instead gives 0b0001.
        int actions = set ? pendingActions | action : pendingActions & ~action;
        if (actions != pendingActions) {
            pendingActions = actions;
            // Stored with mask 0, so pending actions are saved with the settings but never set
            // change bits.
            putValue(KEY_PENDING_ACTIONS, actions, 0L);
        }
    }

    /** True if any pending action is set. */
    public static synchronized boolean hasPendingChanges() {
        return pendingActions != 0;
    }

    /**
     * Resets the launcher's settings to their defaults: every stored setting is removed except the
     * purchase data (the enhanced_ keys), and every part is marked changed.
     */
    public static void resetEnhancedData(Context context) {
        synchronized (SettingsStore.class) {
            // Walks a copy of the keys, since entries are removed from the map itself during the
            // loop.
            for (String key : new HashSet<>(values.keySet())) {
                // Keys starting with enhanced_, such as enhanced_status, survive; pending_actions
                // does not, and it is removed like the rest.
                if (!key.startsWith("enhanced_")) {
                    values.remove(key);
                    dirtyKeys.add(key);
                }
            }
            // The in-memory pending flags are zeroed to match the removed pending_actions key, and
            // every change bit is set so that every screen applies the defaults.
            pendingActions = 0;
            changeMask = -1L;
        }
        // Called outside the synchronized block, because save takes the lock itself.
        save(context);
    }

    /** The dark mode of a part, stored as its code (the ordinal of DarkModeOption). */
    public static DarkModeOption getThemeMode(String key, DarkModeOption defValue) {
        // The ordinal is what gets stored, so reordering the DarkModeOption constants would change
        // the meaning of saved values; an out-of-range code maps to NOT_SUPPORTED.
        return codeToThemeMode(getInt(key, defValue.ordinal()));
    }

    public static void putThemeMode(String key, DarkModeOption mode, long mask) {
        putInt(key, mode.ordinal(), mask);
    }

    /** Code 0 never, 1 always, 2 system, 3 night, 4 main; others are not supported. */
    public static DarkModeOption codeToThemeMode(int code) {
        DarkModeOption[] modes = DarkModeOption.values();
        return code >= 0 && code < modes.length ? modes[code] : DarkModeOption.NOT_SUPPORTED;
    }

    /** A theme setting is stored as "style;package": returns {style, package}. */
    public static String[] getThemeParts(String key) {
        // The -1 limit keeps a trailing empty part: the default "d_1;" gives {"d_1", ""}, and a
        // value without a separator, such as "x", gives {"x", ""}.
        String[] parts = getString(key, "d_1;").split(";", -1);
        return new String[] {parts[0], parts.length > 1 ? parts[1] : ""};
    }

    /** True if any part shows the blurred wallpaper behind it (same defaults as its readers). */
    public static boolean isWallpaperBackgroundEnabled() {
        // Stops at the first enabled part. The first two default to true, so with nothing stored
        // the result is true.
        return getBoolean("folder_blur_background", true) || getBoolean("blur_background", true)
                || getBoolean("dock_blur_background", false) || getBoolean("search_bar_blur_background", false)
                || getBoolean("navigation_bar_blur", false) || getBoolean("status_bar_blur", false);
    }

    /** True while the last known enhanced status is OWNED. */
    public static boolean isEnhanced() {
        return getInt(KEY_ENHANCED_STATUS, -1) == EnhancedStatus.OWNED.code;
    }

    /** Settings of the enhanced version apply only while it is owned; else defaults are used. */
    public static boolean hasUserSettings() {
        return isEnhanced();
    }

    /** Stores the status the purchase checks found. */
    public static void setEnhancedStatus(EnhancedStatus status) {
        // Mask 0, so the status is saved but no screen is flagged.
        putInt(KEY_ENHANCED_STATUS, status.code, 0L);
    }
}
