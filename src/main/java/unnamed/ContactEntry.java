/*
 * Holds one contact's data and caches its photo. Identity rests on lookupKey alone: equals and
 * hashCode ignore the id, name and numbers, so two entries with the same lookup key are equal in
 * sets and maps. phoneNumbers is filled from outside and keeps first-added order without
 * duplicates. loadPhoto reads the photo on demand, and getPhoto returns the cached one.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;

/**
 * A contact as the launcher shows it in the search results and the favorites: its ids, name,
 * phone numbers and photo. listeners are the views that show the photo.
 */
public final class ContactEntry {
    public long contactId;
    public final String lookupKey;
    public String displayName;
    public Uri contactUri;
    public String photoUri;
    /** True when the contact is starred as a favorite. */
    public boolean favorite;
    /**
     * Strings are compared exactly, so the same number written in two formats is kept twice.
     */
    public final LinkedHashSet<String> phoneNumbers = new LinkedHashSet<>();
    /** The number chosen for calls / messages from the favorites, null when none is chosen. */
    public String callNumber;
    public String messageNumber;
    public Bitmap photo;
    public final ObserverList listeners = new ObserverList();

    public ContactEntry(long contactId, String lookupKey, Uri contactUri, String displayName, String photoUri,
            boolean favorite) {
        this.contactId = contactId;
        this.lookupKey = lookupKey;
        this.contactUri = contactUri;
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.favorite = favorite;
    }

    /** The photo loaded last, null before loadPhoto or for a contact without one. */
    public Bitmap getPhoto() {
        return photo;
    }

    /** Forgets the loaded photo, so the next loadPhoto reads it again. */
    public void resetPhoto() {
        photo = null;
    }

    /** Loads the contact's photo (the large one if there is one) and keeps it. */
    public Bitmap loadPhoto(ContentResolver resolver) {
        // The photo is looked up by contactId, not by the stored photoUri or lookupKey.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // The true argument asks for the high-resolution photo, and try-with-resources closes the
        // stream. A null stream leaves photo as it was.
        try (InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri, true)) {
            if (stream != null) {
                photo = BitmapFactory.decodeStream(stream);
            }
        } catch (IOException | SecurityException e) {
            // A read failure or a missing contacts permission clears the cached photo.
            photo = null;
        }
        return photo;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContactEntry && ((ContactEntry) other).lookupKey.equals(lookupKey);
    }

    @Override
    public int hashCode() {
        return lookupKey.hashCode();
    }
}
