/*
 * Runs one of many small deferred actions, chosen by the kind fixed at construction, against a
 * target whose type depends on that kind, so each instance can be posted to a handler, view or
 * executor as a plain Runnable. Live kinds refresh UI objects, resync the cached contacts with the
 * contacts provider and pass the changes to a main-thread and a background task, push a contact
 * photo or icon into view holders, install loaded desktop and home data, post an error report over
 * HTTPS, and start speech recognition. Several kinds return at once, and any unlisted kind runs
 * the auto-scroll default.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.ContactsContract;
import android.speech.SpeechRecognizer;
import android.util.Pair;
import android.view.Choreographer;
import android.view.View;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.net.ssl.HttpsURLConnection;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.screens.allApplications.views.AlphabetIndexBarView;
import org.n277.lynxlauncher.screens.home.views.DateAndTimeView;
import org.n277.lynxlauncher.screens.home.views.HomeWidgetGrid;
import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;
import org.n277.lynxlauncher.screens.search.views.SearchView;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.DragAreaSwitch;
import org.n277.lynxlauncher.views.ScreenLayout;

public final class TaskRunner2 implements Runnable {
    /**
     * Selects the branch in run; any value not matched by a case, for example a negative one or
     * one above 28, falls through to the default branch, which treats the target as a
     * ScreenLayoutView.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so the creator must pair each kind with a target of
     * the matching class, or run throws ClassCastException.
     */
    public final Object target;

    public TaskRunner2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Loop index shared by the photo fan-out in kind 13 and the child walk in kind 15; one run
        // executes only one branch, so it starts at zero in both.
        int i = 0;
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.target;

                // A finishing activity is left alone, so recreating never restarts an activity
                // that is already on its way out.
                if (!activity.isFinishing()) {
                    // androidx.core ActivityRecreator: the library recreates on every API level.
                    ActivityCompat.recreate(activity);
                    return;
                }
                return;
            case 1:
                // Only appcompat menu code creates this kind; that library is used instead.
                return;
            case 2:
                // Only appcompat popup code creates this kind; that library is used instead.
                return;
            case 3:
                ((AlphabetIndexBarView) this.target).invalidate();
                return;
            case 4:
                ((AppBaseAdapter) this.target).refresh();
                return;
            case 5:
                // Only dynamicanimation spring frame code creates this kind; that library is used instead.
                return;
            case 6:
                // Only appcompat toolbar code creates this kind; that library is used instead.
                return;
            case 7:
                // Only Material carousel code creates this kind; that library is used instead.
                return;
            case 8:
                // Only a library transition code creates this kind; that library is used instead.
                return;
            // Makes the activity rebuild its options menu on the next display.
            case 9:
                ((Activity) this.target).invalidateOptionsMenu();
                return;
            case 10:
                // Only a library pending action code creates this kind; that library is used instead.
                return;
            case 11:
                // Only a library deferred task code creates this kind; that library is used instead.
                return;
            case 12:
                // Contact resync: every provider row is matched to a cached entry by lookup key,
                // each match is taken out of the cached list, and whatever remains at the end is
                // reported as removed.
                HomeContentObserver updateTask = (HomeContentObserver) this.target;
                AppComponents components = AppComponents.getOrCreate(updateTask.home);
                ContactsStore store = components.settingsHolder;
                Context context = updateTask.home;
                // Matched entries are removed from this list while reading, so after the cursor
                // loop it holds only cached contacts that no provider row resolved to.
                ArrayList contacts = store.getContacts();
                // Each change is a Pair of a change type and the entry: 0 for added or refreshed,
                // 1 for removed, 2 for a changed starred flag.
                ArrayList changes = new ArrayList(contacts.size());
                // Without the permission the provider is not read and the store is left as it was,
                // but the empty change list is still dispatched below.
                if (SecurityUtils.isPermissionGranted(context, 2)) {
                    ContentResolver contentResolver = context.getContentResolver();
                    // Lookup key to entry for rows that were created or refreshed in this pass;
                    // only these get their details reloaded and a fallback name.
                    ArrayMap updated = new ArrayMap(0);
                    // Every contact the provider still resolves, changed or not; it becomes the
                    // new content of the store.
                    ArrayList found = new ArrayList();
                    Cursor query = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, ContactsStore.projection, null, null, null);
                    // A failed id read breaks out of this block, which skips closing the cursor,
                    // the details reload, the removal reports and the store replacement, so only
                    // the changes gathered so far are dispatched.
                    readContacts:
                    {
                        if (query != null) {
                            // Keeps the newest timestamp seen, while each row is still compared
                            // with the unchanged store.lastUpdated, so all rows in one pass use
                            // the same threshold.
                            long lastUpdated = store.lastUpdated;
                            // Column indexes are resolved once before the loop, not per row.
                            int idColumn = query.getColumnIndex("_id");
                            int lookupColumn = query.getColumnIndex("lookup");
                            int nameColumn = query.getColumnIndex("display_name");
                            int photoColumn = query.getColumnIndex("photo_thumb_uri");
                            int starredColumn = query.getColumnIndex("starred");
                            int updatedColumn = query.getColumnIndex("contact_last_updated_timestamp");
                            while (query.moveToNext()) {
                                long id;
                                try {
                                    id = query.getLong(idColumn);
                                } catch (IllegalStateException e2) {
                                    AppComponents.getOrCreate(context).log("Cannot update contact.\n Cause: " + e2.getMessage());
                                    break readContacts;
                                }
                                String string = query.getString(lookupColumn);
                                long timestamp = query.getLong(updatedColumn);
                                // A row with no lookup key, or whose lookup URI no longer
                                // resolves, is skipped completely and never reaches the found
                                // list.
                                Uri lookupContact = string == null ? null : ContactsContract.Contacts.lookupContact(contentResolver, ContactsContract.Contacts.getLookupUri(id, string));
                                if (lookupContact != null) {
                                    // Linear search by lookup key; the removal is followed at once
                                    // by break, so the iterator is never advanced after the list
                                    // has changed.
                                    Iterator it = contacts.iterator();
                                    ContactEntry contact = null;
                                    while (it.hasNext()) {
                                        ContactEntry candidate = (ContactEntry) it.next();
                                        // The string is non-null here, because a null lookup key
                                        // gives a null lookupContact and skips this block.
                                        if (candidate != null && string.equals(candidate.lookupKey)) {
                                            contacts.remove(candidate);
                                            contact = candidate;
                                            break;
                                        }
                                    }
                                    // Example: with store.lastUpdated at 1000, a cached row
                                    // stamped 1500 is refreshed, while one stamped 900 is kept
                                    // unchanged but still added to the found list; a row with no
                                    // cached entry is always created.
                                    if (contact == null || timestamp > store.lastUpdated) {
                                        lastUpdated = Math.max(lastUpdated, timestamp);
                                        String name = query.getString(nameColumn);
                                        String photoUri = query.getString(photoColumn);
                                        boolean starred = query.getInt(starredColumn) != 0;
                                        int changeType;
                                        if (contact == null) {
                                            contact = new ContactEntry(id, string, lookupContact, name, photoUri, starred);
                                            changeType = 0;
                                        } else {
                                            // The photo is reset when exactly one of the old and
                                            // new URIs is null, or when both are set and differ;
                                            // two null URIs leave it alone.
                                            if (photoUri == null || contact.photoUri == null) {
                                                if ((photoUri == null) != (contact.photoUri == null)) {
                                                    contact.photoUri = photoUri;
                                                    contact.resetPhoto();
                                                }
                                            } else if (!contact.photoUri.equals(photoUri)) {
                                                contact.photoUri = photoUri;
                                                contact.resetPhoto();
                                            }
                                            // An entry with no photo URI also drops its cached
                                            // photo when the display name changes.
                                            if (contact.photoUri == null && !contact.displayName.equals(name)) {
                                                contact.resetPhoto();
                                            }
                                            contact.displayName = name;
                                            contact.contactUri = lookupContact;
                                            // Numbers are cleared because the entry goes into the
                                            // updated map, which is passed to
                                            // ContactsStore.updateDetails after the cursor is
                                            // closed.
                                            contact.phoneNumbers.clear();
                                            contact.contactId = id;
                                            if (contact.favorite != starred) {
                                                ContactsStore.debugLog("Update: stared state of contact '" + name + "' changed to " + starred);
                                                contact.favorite = starred;
                                                // Type 2 is chosen only when the starred flag flips;
                                                // other changes to a cached entry are reported as 0.
                                                changeType = 2;
                                            } else {
                                                changeType = 0;
                                            }
                                        }
                                        changes.add(new Pair(Integer.valueOf(changeType), contact));
                                        updated.put(string, contact);
                                    }
                                    found.add(contact);
                                }
                            }
                            query.close();
                            // Gets the old threshold, because store.lastUpdated is advanced only
                            // on the next line.
                            ContactsStore.updateDetails(contentResolver, updated, store.lastUpdated);
                            store.lastUpdated = lastUpdated;
                            // Entries left with a null name after the details reload show the
                            // platform's unknown-name string.
                            String unknownName = context.getString(android.R.string.unknownName);
                            for (int k = 0; k < updated.size(); k++) {
                                ContactEntry updatedContact = (ContactEntry) updated.valueAt(k);
                                if (updatedContact.displayName == null) {
                                    updatedContact.displayName = unknownName;
                                }
                            }
                        }
                        // Cached contacts that no provider row matched are reported as removed
                        // with type 1.
                        for (ContactEntry removed : (ArrayList<ContactEntry>) contacts) {
                            changes.add(new Pair(Integer.valueOf(1), removed));
                        }
                        // The store list is swapped under its own lock, so readers that
                        // synchronize on it never see it half filled.
                        synchronized (store.contacts) {
                            store.contacts.clear();
                            store.contacts.addAll(found);
                            store.loaded = true;
                        }
                    }
                }
                SearchStore searchStore = components.appsCache;
                HomeActivity homeActivity = updateTask.home;
                // The same changes list instance is handed to both tasks, one on the main thread
                // and one in the background.
                AppExecutors.runOnMainThread(new MultiTask(searchStore, changes, homeActivity, 6));
                SearchOrderHolder searchOrderHolder = components.iconTheme;
                AppExecutors.runInBackground(new MultiTask(searchOrderHolder, homeActivity, changes, 10));
                return;
            case 13:
                ContactEntry photoContact = (ContactEntry) this.target;
                ObserverList listenerList = photoContact.listeners;
                ArrayList holders = new ArrayList();
                // Walks the weak listener references, pruning the cleared ones in place and
                // collecting the live holders.
                ListIterator listIterator = listenerList.references.listIterator();
                while (listIterator.hasNext()) {
                    Object referent = ((WeakReference) listIterator.next()).get();
                    if (referent == null) {
                        listIterator.remove();
                    } else {
                        holders.add(referent);
                    }
                }
                int holderCount = holders.size();
                while (i < holderCount) {
                    ContactViewHolder holder = (ContactViewHolder) holders.get(i);
                    Bitmap bitmap = photoContact.photo;
                    // Each holder gets its own BitmapDrawable wrapping the entry's current photo
                    // bitmap.
                    holder.icon.setImageDrawable(new BitmapDrawable(holder.itemView.getContext().getResources(), bitmap));
                    i++;
                }
                return;
            case 14:
                // Only another version's DateAndTimeView created this kind (this version updates itself).
                return;
            case 15:
                // Installs a finished screen load: desktops into the pager, then the home page
                // data into the home widget grid.
                ScreenManager result = (ScreenManager) this.target;
                CoordinateLayout coordinateLayout = (CoordinateLayout) result.layout;
                if (coordinateLayout != null) {
                    ArrayList desktops = (ArrayList) result.desktops;
                    DesktopPager desktopPager = coordinateLayout.screenLayout.desktopsPager;
                    if (desktopPager != null) {
                        desktopPager.setDesktops(desktops);
                        // The pager is hidden after its desktops change, and CoordinateRunnable
                        // kind 2 is then posted to the layout's message queue.
                        coordinateLayout.screenLayout.desktopsPager.setVisibility(View.INVISIBLE);
                        coordinateLayout.post(new CoordinateRunnable(coordinateLayout, 2));
                    }
                    EntryModel entryModel = (EntryModel) result.extraPage;
                    if (entryModel != null) {
                        CoordinateLayout homeLayout = (CoordinateLayout) result.layout;
                        HomeWidgetGrid homeWidgetGrid = homeLayout.screenLayout.homeScreen.widgetGrid;
                        if (homeWidgetGrid != null) {
                            homeWidgetGrid.log("Remove All Data: Home loaded");
                            // Each child is unbound from the launcher entry stored under its tag
                            // before all views are removed, so entries do not keep references to
                            // detached views.
                            while (i < homeWidgetGrid.getChildCount()) {
                                View childAt = homeWidgetGrid.getChildAt(i);
                                LauncherEntry entry = homeWidgetGrid.model.getEntry(((Long) childAt.getTag(R.id.tag_launcher_entry)).longValue());
                                if ((childAt instanceof RemovableEntryView) && entry != null) {
                                    entry.unbindView((RemovableEntryView) childAt);
                                }
                                i++;
                            }
                            homeWidgetGrid.removeAllViews();
                        }
                        homeLayout.screenLayout.homeScreen.setData(entryModel);
                        // The background offset and the search and dock backgrounds are refreshed
                        // after the new home data is set.
                        homeLayout.backgroundView.setOffset(homeLayout.scrollOffset);
                        SearchView searchView = homeLayout.searchView;
                        if (searchView != null) {
                            searchView.invalidateBackground();
                        }
                        Dock dock = homeLayout.dock;
                        if (dock != null) {
                            dock.invalidateBackground();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 16:
                // Only another version's DragAreaSwitch (this version runs the same switch itself) created this kind.
                return;
            case 17:
                // Only Material dropdown code creates this kind; that library is used instead.
                return;
            case 18:
                // Sends a report as a form-encoded POST body: the message under "c" for a crash or
                // "r" otherwise, plus the app version name and code when they can be read.
                ErrorReportDialog reportDialog = (ErrorReportDialog) this.target;
                try {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL("https://reports.example/report_v2.php").openConnection();
                    // Connect waits up to 8 seconds and reads up to 5 seconds, so a stalled server
                    // cannot block this thread indefinitely.
                    httpsURLConnection.setReadTimeout(5000);
                    httpsURLConnection.setConnectTimeout(8000);
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setDoOutput(true);
                    Uri.Builder builder = new Uri.Builder().appendQueryParameter(reportDialog.crash ? "c" : "r", reportDialog.message);
                    try {
                        // If the package cannot be found, the version parameters are simply left
                        // out and the report is still sent.
                        PackageInfo packageInfo = reportDialog.requireContext().getPackageManager().getPackageInfo(reportDialog.requireContext().getPackageName(), 0);
                        builder = builder.appendQueryParameter("v", packageInfo.versionName);
                        // From Android P the long version code is sent, since the int versionCode
                        // field is deprecated there.
                        builder = FeatureFlags.ATLEAST_P ? builder.appendQueryParameter("vn", String.valueOf(packageInfo.getLongVersionCode())) : builder.appendQueryParameter("vn", String.valueOf(packageInfo.versionCode));
                    } catch (PackageManager.NameNotFoundException unused2) {
                    }
                    String encodedQuery = builder.build().getEncodedQuery();
                    if (encodedQuery != null) {
                        OutputStream outputStream = httpsURLConnection.getOutputStream();
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                        bufferedWriter.write(encodedQuery);
                        bufferedWriter.flush();
                        bufferedWriter.close();
                        outputStream.close();
                    }
                    httpsURLConnection.connect();
                    // Reading the response code makes the request complete; the value and the
                    // reply body are ignored.
                    httpsURLConnection.getResponseCode();
                    return;
                } catch (Exception unused3) {
                    return;
                }
            case 19:
                // Only appcompat suggestions code creates this kind; that library is used instead.
                return;
            case 20:
                // Only emoji2 font loading code creates this kind; that library is used instead.
                return;
            case 21:
                ((HomeWidgetGrid) this.target).requestLayout();
                return;
            case 22:
                IconViewHolder iconHolder = (IconViewHolder) this.target;
                // With no icon pack loaded, the preview keeps whatever icon it already shows.
                IconPack provider = (IconPack) iconHolder.adapter.holderPool;
                if (provider != null) {
                    Drawable drawable = provider.loadDrawable(iconHolder.itemView.getContext(), iconHolder.itemKey);
                    iconHolder.iconPreview.setIcon(drawable);
                    return;
                }
                return;
            case 23:
                // Only a library RecyclerView layout code creates this kind; that library is used instead.
                return;
            case 24:
                VoiceSearchDialog voiceFragment = (VoiceSearchDialog) this.target;
                SpeechRecognizer speechRecognizer = voiceFragment.speechRecognizer;
                if (speechRecognizer != null) {
                    try {
                        // A missing microphone permission surfaces as SecurityException and is
                        // shown as a short toast; duration 0 is Toast.LENGTH_SHORT.
                        speechRecognizer.startListening(voiceFragment.recognizerIntent);
                        return;
                    } catch (SecurityException unused4) {
                        Toast.makeText(voiceFragment.requireContext(), R.string.permission_missing, 0).show();
                        return;
                    }
                }
                return;
            case 25:
                // Only Material button code creates this kind; that library is used instead.
                return;
            case 26:
                // Only lifecycle-process code creates this kind; that library is used instead.
                return;
            case 27:
                // Only another version (no class of this version creates it) created this kind.
                return;
            case 28:
                // Only another version's ScreenLayout (this version has no such indicators) created this kind.
                return;
            default:
                ScreenLayoutView screenLayoutView = (ScreenLayoutView) this.target;
                // The scrolling flag is cleared before autoScroll is called.
                screenLayoutView.scrolling = false;
                screenLayoutView.autoScroll();
                return;
        }
    }

}
