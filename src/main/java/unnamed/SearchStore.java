/*
 * Ranks the apps the user launches and keeps the favorite contacts. Launches and pins move
 * FavoriteSlot objects between the shown slots and the runners-up and record them in changedSlots.
 * The changedSlots set is also the lock that guards slots, overflowSlots and pendingRows, and
 * contacts is the lock that guards both contact lists. Rows read from the database wait in
 * pendingRows until applyLoadedRows can match them with the loaded app entries; until then store
 * leaves the app rows untouched. Changes reach the adapter only through tasks posted to the main
 * thread, and the workspace is reloaded after a launch, a pin or a contact change.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.n277.lynxlauncher.dock.Dock;

/**
 * The favorites: the most launched apps (slots, in rank order, at most maxSlots of them; the
 * runners-up wait in overflowSlots) and the favorite contacts. Each slot's score is its lead over
 * the next slot, capped at 5. The apps are kept in the FavoriteApps table (CANDIDATE 0 shown,
 * 1 runner-up, 2 excluded by the user), the contacts in FavoriteContacts, per profile serial.
 */
public final class SearchStore {

    /** Highest lead a slot keeps over the slot after it. */
    public static final int MAX_SCORE = 5;

    /**
     * The list shown on screen; it may be null, and then every UI refresh is skipped. When it is
     * set, updates are always posted to the main thread.
     */
    public FavoritesAdapter adapter;
    /** True when the store holds the work profile's favorites. */
    public boolean isWorkProfile;

    /**
     * Guarded by the changedSlots monitor. It usually holds at most maxSlots entries, and index 0
     * has the highest rank.
     */
    public final LinkedList slots = new LinkedList();
    /**
     * Index 0 is the best runner-up: new, waiting and displaced slots are always added at the
     * front, and takeNextSlot takes from the front.
     */
    public final LinkedList overflowSlots = new LinkedList();
    /** Slots whose score or place changed since the last save. */
    public final HashSet changedSlots = new HashSet();
    /** (index, slot) pairs of slots removed by the user that may still be put back; null if none. */
    public ArrayList removedSlots;
    /**
     * Read from the profile's setting, default 12; it is read again when updateWorkProfile
     * switches profile.
     */
    public int maxSlots;

    /** The favorite contacts in their order. */
    public final ArrayList contacts = new ArrayList();
    /** Contacts the user took out of the favorites; starred contacts among them stay out. */
    public final ArrayList excluded = new ArrayList();
    /** The contacts changed since the last save. */
    public boolean dirty;

    /** FavoriteApps rows read before the app list was loaded: {key, score, candidate, pinned, date}. */
    private ArrayList pendingRows;

    public SearchStore(boolean isWorkProfile) {
        this.isWorkProfile = isWorkProfile;
        // The slot count comes from the work or the personal setting, whichever matches the
        // profile given.
        this.maxSlots = readMaxSlots(isWorkProfile);
    }

    private static int readMaxSlots(boolean work) {
        return SettingsStore.getInt(work ? "work_favorites_num_entries" : "favorites_num_apps", 12);
    }

    /** The shown slots, in rank order. */
    public LinkedList getFavorites() {
        return slots;
    }

    /** Index of the slot holding the entry, or -1. */
    public static int indexOfEntry(List list, LauncherEntry entry) {
        for (int i = 0; i < list.size(); i++) {
            // The check is by identity, not equality, so a fresh AppEntry for the same app is not
            // found until relink swaps it into the slot.
            if (((FavoriteSlot) list.get(i)).entry == entry) {
                return i;
            }
        }
        return -1;
    }

    /** Takes the best runner-up out of overflowSlots, or null when there is none. */
    public FavoriteSlot takeNextSlot() {
        if (overflowSlots.isEmpty()) {
            return null;
        }
        // Marked as changed because its place (runner-up to shown) will differ at the next save.
        FavoriteSlot next = (FavoriteSlot) overflowSlots.removeFirst();
        changedSlots.add(next);
        return next;
    }

    public boolean isPinned(AppEntry app) {
        int index = indexOfEntry(slots, app);
        // Only shown slots can be pinned; a runner-up always reports false.
        return index != -1 && ((FavoriteSlot) slots.get(index)).pinned;
    }

    /**
     * Counts one launch of the app: it gains one point of lead over the slot after it and the slot
     * before it loses one; at a tie it moves up. A new app starts as a runner-up and takes the last
     * slot once it has caught up with it. Apps in the dock are not counted when the settings
     * exclude them.
     */
    public void addLaunch(AppEntry app, Dock dock) {
        // When dock apps are excluded (the default), a launch from the dock changes no score at
        // all.
        if (dock != null && SettingsStore.getBoolean("favorites_exclude_dash", true)
                && dock.containsItem(app, dock.getData(), SettingsStore.getBoolean("favorites_exclude_dock_folder", false))) {
            return;
        }
        // Without a dock there is no context, and the workspace reload at the end is skipped.
        Context context = dock != null ? dock.getContext() : null;
        // The whole rank update runs under the slots lock so that store never snapshots a
        // half-done swap.
        synchronized (changedSlots) {
            int index = indexOfEntry(slots, app);
            if (index != -1) {
                FavoriteSlot slot = (FavoriteSlot) slots.get(index);
                slot.date = System.currentTimeMillis();
                // Example: a slot with score 4 goes to 5, and one already at 5 stays at 5 while
                // the slot before still loses a point, so the lead is capped.
                slot.score = Math.min(slot.score + 1, MAX_SCORE);
                changedSlots.add(slot);
                if (index > 0) {
                    FavoriteSlot before = (FavoriteSlot) slots.get(index - 1);
                    // The slot before loses one point of lead, so the gap between the two narrows
                    // by two. Example: the slot before has 2, the launched slot has 1; after the
                    // launch they have 1 and 2.
                    if (before.score > 0) {
                        before.score--;
                        changedSlots.add(before);
                    } else if (!before.pinned) {
                        // At a tie the launched app passes the slot before it.
                        slots.set(index - 1, slot);
                        slots.set(index, before);
                        // The order becomes launched, before, next. Example: the launched slot
                        // reaches 4, so before (formerly tied with it) now leads the next slot by
                        // 3, and the launched slot leads before by 1. A pinned slot before is
                        // never passed.
                        before.score = slot.score - 1;
                        slot.score = 1;
                        changedSlots.add(before);
                        if (adapter != null) {
                            AppExecutors.runOnMainThread(adapter::reloadItems);
                        }
                    }
                }
            } else {
                // A runner-up keeps its FavoriteSlot object (with its pinned flag); an app seen
                // for the first time gets a new unpinned slot with score 0.
                int waiting = indexOfEntry(overflowSlots, app);
                FavoriteSlot slot = waiting == -1 ? new FavoriteSlot(app, 0, false)
                        : (FavoriteSlot) overflowSlots.remove(waiting);
                slot.date = System.currentTimeMillis();
                changedSlots.add(slot);
                // While there is room, the app simply joins at the bottom with no lead.
                if (slots.size() < maxSlots) {
                    slot.score = 0;
                    slots.add(slot);
                    if (adapter != null) {
                        int position = slots.size() - 1;
                        AppExecutors.runOnMainThread(() -> adapter.addItem(position));
                    }
                } else {
                    FavoriteSlot last = (FavoriteSlot) slots.getLast();
                    // The last slot still leads, or cannot be displaced, so the app waits at the
                    // front of the runners-up and the last slot's lead shrinks. Example: with the
                    // last slot at score 2, two launches bring it to 0, and the third launch
                    // triggers the replacement below.
                    if (last.score > 0 || last.pinned) {
                        if (last.score > 0) {
                            last.score--;
                            changedSlots.add(last);
                        }
                        overflowSlots.addFirst(slot);
                    } else {
                        // The runner-up caught up with the last slot and takes its place.
                        slots.removeLast();
                        slots.add(slot);
                        slot.score = 0;
                        overflowSlots.addFirst(last);
                        changedSlots.add(last);
                        if (adapter != null) {
                            AppExecutors.runOnMainThread(adapter::reloadItems);
                        }
                    }
                }
            }
        }
        if (context != null) {
            AppComponents.reloadWorkspace(this, context, isWorkProfile);
        }
    }

    /**
     * Pins the app into the favorites (it keeps its slot whatever its score) or unpins it. A
     * pinned app that had no slot gets one; the last unpinned slot makes room when all are taken.
     */
    public void setPinned(LauncherEntry entry, boolean pinned, Context context) {
        synchronized (changedSlots) {
            // Pinning works only on shown slots; a runner-up is pulled up first, and an app never
            // seen before gets a new slot.
            int index = indexOfEntry(slots, entry);
            FavoriteSlot slot;
            if (index != -1) {
                slot = (FavoriteSlot) slots.get(index);
            } else {
                // Unpinning an app that has no shown slot changes nothing and reloads nothing.
                if (!pinned) {
                    return;
                }
                int waiting = indexOfEntry(overflowSlots, entry);
                slot = waiting == -1 ? new FavoriteSlot(entry, 0, false)
                        : (FavoriteSlot) overflowSlots.remove(waiting);
                // When all places are taken, the lowest unpinned slot is moved to the front of the
                // runners-up to make room.
                if (slots.size() >= maxSlots) {
                    for (int i = slots.size() - 1; i >= 0; i--) {
                        FavoriteSlot other = (FavoriteSlot) slots.get(i);
                        if (!other.pinned) {
                            slots.remove(i);
                            overflowSlots.addFirst(other);
                            changedSlots.add(other);
                            break;
                        }
                    }
                }
                // The pinned app joins at the bottom with no lead; the pin, not the score, keeps
                // it there.
                slot.score = 0;
                slots.add(slot);
            }
            slot.pinned = pinned;
            changedSlots.add(slot);
        }
        if (adapter != null) {
            AppExecutors.runOnMainThread(adapter::reloadItems);
        }
        AppComponents.reloadWorkspace(this, context, isWorkProfile);
    }

    /** Takes the app out of the favorites unless keep is set (its next launch counts anew). */
    public void refreshItem(AppEntry app, Context context, boolean keep) {
        // With keep set, nothing happens at all.
        if (!keep) {
            AppExecutors.runOnMainThread(new MultiTask(this, app, context, 5));
        }
    }

    /** An app put into the dock leaves the favorites when the settings exclude dock apps. */
    public void saveItem(LauncherEntry entry, Context context) {
        if (entry instanceof AppEntry && SettingsStore.getBoolean("favorites_exclude_dash", true)) {
            AppExecutors.runOnMainThread(new MultiTask(this, entry, context, 5));
        }
    }

    /** Takes the apps that the dock holds out of the favorites, when the settings say so. */
    public void applyDock(Context context, Dock dock) {
        // Nothing is taken out unless dock apps are excluded (the default).
        if (dock == null || !SettingsStore.getBoolean("favorites_exclude_dash", true)) {
            return;
        }
        boolean folders = SettingsStore.getBoolean("favorites_exclude_dock_folder", false);
        List data = dock.getData();
        ArrayList inDock = new ArrayList();
        // Matches are collected under the lock, and the tasks are posted after it is released, so
        // the main-thread tasks never run while this thread holds it.
        synchronized (changedSlots) {
            for (Object slot : slots) {
                LauncherEntry entry = ((FavoriteSlot) slot).entry;
                if (entry instanceof AppEntry && dock.containsItem(entry, data, folders)) {
                    inDock.add(entry);
                }
            }
        }
        for (Object entry : inDock) {
            AppExecutors.runOnMainThread(new MultiTask(this, entry, context, 5));
        }
    }

    /** As updateWorkProfile (the favorites screen's name). */
    public void reload(Context context, boolean work) {
        updateWorkProfile(context, work);
    }

    /** The work profile's favorites replace the personal ones (or back) when work is toggled. */
    public void updateWorkProfile(Context context, boolean work) {
        // Example: with separate favorites off, useWork is always false, so toggling work keeps
        // the personal favorites and returns early.
        boolean separate = SettingsStore.getBoolean("work_separate_favorites", false);
        boolean useWork = work && separate;
        if (useWork == isWorkProfile) {
            return;
        }
        isWorkProfile = useWork;
        // The slot count must be re-read before loading, because applyLoadedRows uses it to split
        // the rows between slots and runners-up.
        maxSlots = readMaxSlots(useWork);
        AppComponents components = AppComponents.getOrCreate(context);
        long serial = useWork ? components.workSerial : components.serialNumber;
        // The favorites of the new profile are loaded by a database task, with settingsHolder
        // serving as the contacts source.
        AppComponents.runTask(context, database -> loadFavorites(context, database, components.settingsHolder, serial));
    }

    /** Drops the favorite contacts from the list (contact access was turned off). */
    public void removeContacts() {
        synchronized (contacts) {
            contacts.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The contacts the user chose in the favorite contacts dialog: the added ones join the list,
     * the removed ones leave it and stay out even when starred.
     */
    public void updateContacts(Set added, Context context, Set removed) {
        synchronized (contacts) {
            for (Object contact : added) {
                // A contact added again is taken off the exclusions, so a later starred check no
                // longer keeps it out.
                excluded.remove(contact);
                if (!contacts.contains(contact)) {
                    contacts.add(contact);
                }
            }
            // The removed set is handled second, so a contact found in both sets ends up out of
            // the list and excluded.
            for (Object contact : removed) {
                contacts.remove(contact);
                if (!excluded.contains(contact)) {
                    excluded.add(contact);
                }
            }
            // This makes the next store rewrite all FavoriteContacts rows of the profile.
            dirty = true;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        AppComponents.reloadWorkspace(this, context, isWorkProfile);
    }

    /** Loads the favorites of the profile this store shows. */
    public void loadFavorites(SQLiteDatabase database) {
        AppComponents components = AppComponents.getInstance();
        // The serial is chosen from the profile this store currently shows; no context is passed.
        long serial = isWorkProfile ? components.workSerial : components.serialNumber;
        loadFavorites(null, database, components.settingsHolder, serial);
    }

    /**
     * Reads the profile's favorite apps and favorite contacts. The apps are matched once the app
     * list is loaded.
     */
    public void loadFavorites(Context context, SQLiteDatabase database, ContactsStore contactsStore, long profile) {
        loadContacts(context, database, contactsStore, profile);
        loadFavorites(context, database, profile);
    }

    /**
     * Reads the profile's FavoriteContacts rows and matches them with the loaded contacts.
     * Starred contacts that were not excluded join the favorite contacts.
     */
    public void loadContacts(Context context, SQLiteDatabase database, ContactsStore contactsStore, long profile) {
        HashMap byLookup = new HashMap();
        // The loaded contacts are indexed by lookup key, so stored rows whose contact is no longer
        // loaded are skipped.
        for (ContactEntry contact : contactsStore.getContacts()) {
            byLookup.put(contact.lookupKey, contact);
        }
        ArrayList favorites = new ArrayList();
        ArrayList exclusions = new ArrayList();
        // Rows come back in POSITION order, which is how store wrote them: favorites first, then
        // exclusions.
        Cursor cursor = database.query("FavoriteContacts",
                new String[] { "LOOKUP", "CALL", "MESSAGE", "EXCLUDED" },
                "PROFILE = ?", new String[] { String.valueOf(profile) }, null, null, "POSITION");
        while (cursor.moveToNext()) {
            ContactEntry contact = (ContactEntry) byLookup.get(cursor.getString(0));
            if (contact == null) {
                continue;
            }
            // The chosen call and message numbers are written onto the shared ContactEntry
            // objects, not onto copies.
            contact.callNumber = cursor.getString(1);
            contact.messageNumber = cursor.getString(2);
            if (cursor.getInt(3) != 0) {
                exclusions.add(contact);
            } else {
                favorites.add(contact);
            }
        }
        cursor.close();
        // Starred contacts missing from the stored rows are appended after the stored favorites,
        // unless a row marked them excluded.
        for (ContactEntry contact : contactsStore.getContacts()) {
            if (contact.favorite && !favorites.contains(contact) && !exclusions.contains(contact)) {
                favorites.add(contact);
            }
        }
        // Both lists are handed to the main thread in one task, which installs them there.
        AppExecutors.runOnMainThread(new MultiTask(this, favorites, exclusions, 4));
    }

    /** Reads the profile's FavoriteApps rows; they are matched once the app list is loaded. */
    public void loadFavorites(Context context, SQLiteDatabase database, long profile) {
        ArrayList rows = new ArrayList();
        Cursor cursor = database.query("FavoriteApps",
                new String[] { "APPLICATION_NAME", "SCORE", "CANDIDATE", "PINNED", "DATE" },
                "PROFILE = ?", new String[] { String.valueOf(profile) }, null, null, "_id");
        while (cursor.moveToNext()) {
            // Layout: {key, score, candidate, pinned, date}; applyLoadedRows casts by this order.
            rows.add(new Object[] { cursor.getString(0), cursor.getInt(1), cursor.getInt(2),
                    cursor.getInt(3) != 0, cursor.getLong(4) });
        }
        cursor.close();

        AppListCache appList = AppComponents.getInstance().appFilter;
        // Setting pendingRows also makes store skip the app rows until the rows are matched.
        synchronized (changedSlots) {
            pendingRows = rows;
        }
        // If the list is not loaded yet, the rows wait for a later applyLoadedRows call.
        if (appList.loaded) {
            applyLoadedRows(appList);
        }
    }

    /**
     * Matches the FavoriteApps rows read last with the loaded apps and installs them as slots
     * and runners-up; excluded apps get flag 256. When no rows wait, the slots only take the
     * app list's new entries of their apps.
     */
    public void applyLoadedRows(AppListCache appList) {
        HashMap byKey = new HashMap();
        for (Object app : appList.getAllApps()) {
            byKey.put(((AppEntry) app).getKey(), app);
        }
        synchronized (changedSlots) {
            // A null pendingRows means this call follows a reload of the app list, not a load of
            // rows.
            if (pendingRows == null) {
                // The app list was read again: the slots take the new entries of their apps.
                relink(slots, byKey);
                relink(overflowSlots, byKey);
                if (adapter != null) {
                    AppExecutors.runOnMainThread(adapter::reloadItems);
                }
                return;
            }
            // Rows replace all current state, including pending changes and the undo list.
            slots.clear();
            overflowSlots.clear();
            changedSlots.clear();
            removedSlots = null;
            for (Object item : pendingRows) {
                Object[] row = (Object[]) item;
                AppEntry app = (AppEntry) byKey.get(row[0]);
                if (app == null) {
                    continue;
                }
                int candidate = (Integer) row[2];
                // Excluded apps never become slots or runners-up; their rows stay in the table
                // because store deletes only rows with CANDIDATE < 2.
                if (candidate == 2) {
                    app.addFlag(256);
                    continue;
                }
                FavoriteSlot slot = new FavoriteSlot(app, (Integer) row[1], (Boolean) row[3]);
                slot.date = (Long) row[4];
                // Example: with maxSlots 12 and 14 shown rows, the first 12 become slots and the
                // other two runners-up, ahead of any rows stored as runners-up.
                if (candidate == 0 && slots.size() < maxSlots) {
                    slots.add(slot);
                } else {
                    overflowSlots.add(slot);
                }
            }
            // Clearing the rows lets store write app rows again.
            pendingRows = null;
        }
        if (adapter != null) {
            AppExecutors.runOnMainThread(adapter::reloadItems);
        }
    }

    private static void relink(LinkedList list, HashMap byKey) {
        for (int i = 0; i < list.size(); i++) {
            FavoriteSlot slot = (FavoriteSlot) list.get(i);
            // Only app slots are relinked; other entries, and apps no longer in the list, keep
            // their old entry.
            Object app = slot.entry instanceof AppEntry ? byKey.get(slot.entry.getKey()) : null;
            if (app != null && app != slot.entry) {
                // A new slot replaces the old object and keeps its score, pin and date, because
                // the entry field cannot be reassigned here.
                FavoriteSlot linked = new FavoriteSlot((LauncherEntry) app, slot.score, slot.pinned);
                linked.date = slot.date;
                list.set(i, linked);
            }
        }
    }

    /**
     * Writes the favorites of the profile: the app rows are rewritten in rank order (the rows of
     * excluded apps stay), and the contact rows when the contacts changed.
     */
    public void store(SQLiteDatabase database, long profile) {
        String serial = String.valueOf(profile);
        ArrayList shown;
        ArrayList waiting;
        boolean appsRead;
        synchronized (changedSlots) {
            // Copies are taken under the lock so the database work below runs without holding it.
            shown = new ArrayList(slots);
            waiting = new ArrayList(overflowSlots);
            changedSlots.clear();
            // Rows read but not matched with the apps yet are not the slots: they stay as stored.
            appsRead = pendingRows == null;
        }
        database.beginTransaction();
        try {
            if (appsRead) {
                // Rows with CANDIDATE 2 (user exclusions) survive; the shown and waiting rows are
                // rewritten from the snapshot.
                database.delete("FavoriteApps", "PROFILE = ? AND CANDIDATE < 2", new String[] { serial });
                // Shown slots are written as candidate 0 and runners-up as candidate 1, in rank
                // order.
                for (Object slot : shown) {
                    insertSlot(database, (FavoriteSlot) slot, (short) 0, profile);
                }
                for (Object slot : waiting) {
                    insertSlot(database, (FavoriteSlot) slot, (short) 1, profile);
                }
            }
            if (dirty) {
                ArrayList favorites;
                ArrayList exclusions;
                synchronized (contacts) {
                    favorites = new ArrayList(contacts);
                    exclusions = new ArrayList(excluded);
                }
                // Positions run on from the favorites into the exclusions. Example: 3 favorites
                // and 2 excluded give positions 0 to 2, then 3 and 4 with EXCLUDED 1.
                database.delete("FavoriteContacts", "PROFILE = ?", new String[] { serial });
                int position = 0;
                for (Object contact : favorites) {
                    insertContact(database, (ContactEntry) contact, position++, false, profile);
                }
                for (Object contact : exclusions) {
                    insertContact(database, (ContactEntry) contact, position++, true, profile);
                }
                dirty = false;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static void insertSlot(SQLiteDatabase database, FavoriteSlot slot, short candidate, long profile) {
        // Slots whose entry is not an AppEntry are not written.
        if (slot.entry instanceof AppEntry) {
            FavoritesTable.insert(database, (AppEntry) slot.entry, slot.score, slot.date, null,
                    candidate, (short) (slot.pinned ? 1 : 0), profile);
        }
    }

    private static void insertContact(SQLiteDatabase database, ContactEntry contact, int position,
            boolean excluded, long profile) {
        ContentValues values = new ContentValues();
        values.put("POSITION", position);
        values.put("LOOKUP", contact.lookupKey);
        values.put("CALL", contact.callNumber);
        values.put("MESSAGE", contact.messageNumber);
        values.put("EXCLUDED", excluded ? 1 : 0);
        values.put("PROFILE", profile);
        database.insert("FavoriteContacts", null, values);
    }
}
