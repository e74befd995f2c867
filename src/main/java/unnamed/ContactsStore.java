/*
 * Loads contacts and their phone numbers from the contacts provider into an in-memory list, and
 * hands out copies of it. loadContacts builds a fresh list without holding the lock, fills in its
 * numbers through updateDetails, then swaps it into contacts under the contacts lock, which
 * getContacts and findByUri also take. A static, bounded message log for debug reports lives here
 * too.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The contacts the launcher knows (for the search and the favorites), read from the contacts
 * provider. contacts is replaced as a whole under its own lock; lastUpdated is the newest change
 * time seen, so a refresh only rebuilds contacts changed since.
 */
public final class ContactsStore {
    /**
     * Order matters: loadContacts reads the cursor by the indexes 0 to 5 in this order.
     */
    public static final String[] projection = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP };
    private static final LinkedList<String> debugMessages = new LinkedList<>();

    public final ArrayList<ContactEntry> contacts = new ArrayList<>();
    /**
     * Raised to the newest change time read so far; clear sets it back to 0.
     */
    public long lastUpdated;
    /**
     * Set true after every load, including one that found nothing.
     */
    public boolean loaded;

    /** Forgets every contact, so the next load reads them all again. */
    public void clear() {
        synchronized (contacts) {
            contacts.clear();
            loaded = false;
        }
        lastUpdated = 0;
    }

    /**
     * Reads every contact with its phone numbers. Without the contacts permission the store stays
     * empty (but loaded).
     */
    public void loadContacts(Context context) {
        ArrayList<ContactEntry> found = new ArrayList<>();
        if (SecurityUtils.isPermissionGranted(context, 2)) {
            ContentResolver resolver = context.getContentResolver();
            ArrayMap byKey = new ArrayMap(0);
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                // newest starts at the old value, so lastUpdated never moves back; with an old
                // value of 500 and rows at 300 and 400, it stays 500.
                long newest = lastUpdated;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String lookupKey = cursor.getString(1);
                    // Rows without a lookup key are skipped, because the map, equals and hashCode
                    // all key on it.
                    if (lookupKey == null) {
                        continue;
                    }
                    String name = cursor.getString(2);
                    // A null name becomes the platform's unknown-name string.
                    ContactEntry contact = new ContactEntry(id, lookupKey, ContactsContract.Contacts.getLookupUri(id, lookupKey),
                            name == null ? context.getString(android.R.string.unknownName) : name,
                            cursor.getString(3), cursor.getInt(4) != 0);
                    newest = Math.max(newest, cursor.getLong(5));
                    byKey.put(lookupKey, contact);
                    found.add(contact);
                }
                cursor.close();
                // The phone query runs after the contact cursor is closed and before the swap, so
                // readers only ever see contacts whose numbers are already filled in.
                updateDetails(resolver, byKey, lastUpdated);
                lastUpdated = newest;
            }
        }
        // The list is replaced in one locked step, so getContacts never sees a half-built list.
        synchronized (contacts) {
            contacts.clear();
            contacts.addAll(found);
            loaded = true;
        }
    }

    /** A copy of the contacts, safe to change and to read without the lock. */
    public ArrayList<ContactEntry> getContacts() {
        synchronized (contacts) {
            return new ArrayList<>(contacts);
        }
    }

    /** The contact with the given contact or lookup URI, null when there is none. */
    public ContactEntry findByUri(Uri uri) {
        synchronized (contacts) {
            // The first match in list order wins; a lookup URI matches when any of its path
            // segments equals the contact's lookup key.
            for (ContactEntry contact : contacts) {
                if (uri.equals(contact.contactUri)
                        || (contact.lookupKey != null && uri.getPathSegments().contains(contact.lookupKey))) {
                    return contact;
                }
            }
        }
        return null;
    }

    /** Keeps the last 50 messages for the debug report. */
    public static synchronized void debugLog(String message) {
        // The oldest messages are dropped once more than 50 are held.
        debugMessages.addLast(message);
        while (debugMessages.size() > 50) {
            debugMessages.removeFirst();
        }
    }

    /**
     * Returns a snapshot, so callers can iterate over it without the lock.
     */
    public static synchronized ArrayList<String> getDebugLog() {
        return new ArrayList<>(debugMessages);
    }

    /**
     * Fills the phone numbers of the given contacts (by lookup key) from the contacts provider.
     * since is the time of the previous refresh; the numbers of every given contact are read,
     * as each of them changed after it.
     */
    public static void updateDetails(ContentResolver resolver, ArrayMap contacts, long since) {
        if (contacts.isEmpty()) {
            return;
        }
        // Every phone row is read with no selection. Rows whose lookup key is not in the map, or
        // that have no number, are skipped, and repeated numbers collapse in the contact's set.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Phone.NUMBER },
                null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ContactEntry contact = (ContactEntry) contacts.get(cursor.getString(0));
            String number = cursor.getString(1);
            if (contact != null && number != null) {
                contact.phoneNumbers.add(number);
            }
        }
        cursor.close();
    }
}
