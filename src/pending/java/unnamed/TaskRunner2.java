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
import org.n277.lynxlauncher.views.LauncherRecyclerView;
import org.n277.lynxlauncher.views.ScreenLayout;

/**
 * Runs one of several small main-thread jobs picked by kind; target must be the type that case
 * casts it to, or a ClassCastException is thrown.
 */
public final class TaskRunner2 implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.target;

                if (!activity.isFinishing()) {
                    Handler mainHandler = RecreateHelper.mainHandler;
                    Method relaunchMethod = RecreateHelper.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 28) {
                        activity.recreate();
                        return;
                    }
                    // On API 26/27 the activity is relaunched through the activity thread via reflection
                    if (((sdk != 26 && sdk != 27) || relaunchMethod != null)
                            && (RecreateHelper.performStopMethod != null || RecreateHelper.legacyStopMethod != null)) {
                        try {
                            // A null token or activity thread means the reflective path cannot
                            // work, so control drops to recreate below.
                            Object token = RecreateHelper.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = RecreateHelper.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    final Application application = activity.getApplication();
                                    final RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    // The callbacks are registered before the relaunch so they see
                                    // the lifecycle events it triggers.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    // Posted rather than run inline so it runs after the relaunch
                                    // call has returned to the looper.
                                    mainHandler.post(new PairRunnable(callbacks, 2, token));
                                    try {
                                        if (sdk == 26 || sdk == 27) {
                                            relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // Unregistering is posted from finally so the callbacks
                                        // are removed even if the relaunch call throws.
                                        mainHandler.post(new PairRunnable(application, 3, callbacks));
                                    }
                                    return;
                                }
                            }
                        } catch (Throwable unused) {
                        }
                    }
                    // Fallback for every path that could not use the reflective relaunch.
                    activity.recreate();
                    return;
                }
                return;
            case 1:
                ((MenuController) this.target).refresh();
                return;
            case 2:
                ((PopupController) this.target).refresh();
                return;
            case 3:
                ((AlphabetIndexBarView) this.target).invalidate();
                return;
            case 4:
                ((ListController) this.target).refresh();
                return;
            case 5:
                // Advances all running spring animations by one frame
                FrameScheduler scheduler = (FrameScheduler) ((FrameScheduler) this.target).dispatcher.owner;
                // One timestamp is taken for the whole frame so every spring advances by the same
                // step.
                long uptimeMillis = SystemClock.uptimeMillis();
                ArrayList arrayList = scheduler.callbacks;
                long currentTime = SystemClock.uptimeMillis();
                for (int index = 0; index < arrayList.size(); index++) {
                    SpringMotion motion = (SpringMotion) arrayList.get(index);
                    if (motion != null) {
                        DataUpdateEvent delayedStarts = scheduler.delayedStartTimes;
                        Long l = (Long) delayedStarts.get(motion);
                        // A spring with a start time still in the future is skipped this frame and
                        // keeps its entry.
                        if (l == null || l < currentTime) {
                            if (l != null) {
                                delayedStarts.remove(motion);
                            }
                            long lastFrameTime = motion.lastFrameTime;
                            // A zero last frame time marks the first frame: only the start value
                            // is applied, with no time step.
                            if (lastFrameTime == 0) {
                                motion.lastFrameTime = uptimeMillis;
                                motion.applyValue(motion.value);
                            } else {
                                motion.lastFrameTime = uptimeMillis;
                                float durationScale = SpringMotion.getScheduler().durationScale;
                                // A duration scale of 0 (animations off) gives a huge step so the
                                // spring settles at once; with scale 0.5 a 16 ms gap counts as 32
                                // ms.
                                long deltaTime = durationScale == 0.0f ? Integer.MAX_VALUE : (long) ((uptimeMillis - lastFrameTime) / durationScale);
                                boolean endRequested = motion.endRequested;
                                float pendingPosition = motion.pendingPosition;
                                int finished;
                                // An end request jumps straight to the final position with zero
                                // velocity and ends the spring this frame.
                                if (endRequested) {
                                    // Float.MAX_VALUE marks that no new target position is
                                    // pending.
                                    if (pendingPosition != Float.MAX_VALUE) {
                                        motion.spring.finalPosition = pendingPosition;
                                        motion.pendingPosition = Float.MAX_VALUE;
                                    }
                                    motion.value = (float) motion.spring.finalPosition;
                                    motion.velocity = 0.0f;
                                    motion.endRequested = false;
                                    finished = 1;
                                } else {
                                    // A pending target is applied halfway through the step: half
                                    // the time toward the old target, then half toward the new
                                    // one, e.g. 16 ms becomes two 8 ms steps.
                                    if (pendingPosition != Float.MAX_VALUE) {
                                        SpringModel spring = motion.spring;
                                        float value = motion.value;
                                        float velocity = motion.velocity;
                                        long halfDelta = deltaTime / 2;
                                        MotionState state = spring.updateValues(value, velocity, halfDelta);
                                        SpringModel updatedSpring = motion.spring;
                                        updatedSpring.finalPosition = motion.pendingPosition;
                                        motion.pendingPosition = Float.MAX_VALUE;
                                        MotionState nextState = updatedSpring.updateValues(state.value, state.velocity, halfDelta);
                                        motion.value = nextState.value;
                                        motion.velocity = nextState.velocity;
                                    } else {
                                        MotionState state = motion.spring.updateValues(motion.value, motion.velocity, deltaTime);
                                        motion.value = state.value;
                                        motion.velocity = state.velocity;
                                    }
                                    float max = Math.max(motion.value, -3.4028235E38f);
                                    motion.value = max;
                                    motion.value = Math.min(max, Float.MAX_VALUE);
                                    float currentVelocity = motion.velocity;
                                    SpringModel model = motion.spring;
                                    // The spring counts as settled only when both speed and
                                    // distance to target are under their thresholds; it then snaps
                                    // exactly onto the target.
                                    if (Math.abs(currentVelocity) < model.velocityThreshold && Math.abs(motion.value - ((float) model.finalPosition)) < model.valueThreshold) {
                                        motion.value = (float) motion.spring.finalPosition;
                                        motion.velocity = 0.0f;
                                        finished = 1;
                                    } else {
                                        finished = 0;
                                    }
                                }
                                motion.value = Math.max(motion.value, -3.4028235E38f);
                                motion.value = Math.min(motion.value, Float.MAX_VALUE);
                                motion.applyValue(motion.value);
                                if (finished != 0) {
                                    ArrayList endListeners = motion.endListeners;
                                    motion.running = false;
                                    FrameScheduler current = SpringMotion.getScheduler();
                                    current.delayedStartTimes.remove(motion);
                                    // Finished springs are nulled rather than removed so the index
                                    // loop over this same list stays valid; the list is compacted
                                    // after the loop.
                                    ArrayList activeCallbacks = current.callbacks;
                                    int indexOf = activeCallbacks.indexOf(motion);
                                    if (indexOf >= 0) {
                                        activeCallbacks.set(indexOf, null);
                                        current.listDirty = true;
                                    }
                                    motion.lastFrameTime = 0L;
                                    // Any non-null end listener raises an error and stops the
                                    // frame here, before compaction and the next frame callback.
                                    for (int k = 0; k < endListeners.size(); k++) {
                                        if (endListeners.get(k) != null) {
                                            ErrorHelper.raise();
                                            return;
                                        }
                                    }
                                    for (int k = endListeners.size() - 1; k >= 0; k--) {
                                        if (endListeners.get(k) == null) {
                                            endListeners.remove(k);
                                        }
                                    }
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                }
                // Nulls left by finished springs are removed only once, after every spring has
                // run.
                if (scheduler.listDirty) {
                    for (int k = arrayList.size() - 1; k >= 0; k--) {
                        if (arrayList.get(k) == null) {
                            arrayList.remove(k);
                        }
                    }
                    // On API 33+ the duration scale listener is dropped once no springs remain.
                    if (arrayList.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ValueHolder listenerHolder = scheduler.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((ScaleChangeListener) listenerHolder.first);
                        listenerHolder.first = null;
                    }
                    scheduler.listDirty = false;
                }
                // A new frame callback is posted only while springs are still running, so the loop
                // stops by itself when all have ended.
                if (arrayList.size() > 0) {
                    ((Choreographer) scheduler.frameProvider.first).postFrameCallback(new FrameRunnableCallback(scheduler.frameRunnable));
                    return;
                }
                return;
            case 6:
                ((ToolbarHost) this.target).delegate.refresh();
                return;
            case 7:
                ((CarouselLayoutManager) this.target).w0();
                return;
            case 8:
                ((TransitionHost) this.target).applyState(true);
                return;
            case 9:
                ((BaseActivity) this.target).invalidateOptionsMenu();
                return;
            case 10:
                PendingAction pendingAction = (PendingAction) this.target;
                // The action is run once and then cleared, so a repeat run of this task does
                // nothing.
                Runnable runnable = pendingAction.action;
                if (runnable != null) {
                    runnable.run();
                    pendingAction.action = null;
                    return;
                }
                return;
            case 11:
                DeferredTask.runPending((DeferredTask) this.target);
                return;
            case 12:
                ContactsUpdateTask updateTask = (ContactsUpdateTask) this.target;
                AppComponents components = AppComponents.get(updateTask.activity);
                ContactsStore store = components.contactsStore;
                Context context = updateTask.activity;
                ArrayList contacts = store.getContacts();
                // Each change is a pair of change type and contact: 0 new or updated, 1 removed, 2
                // starred state changed.
                ArrayList changes = new ArrayList(contacts.size());
                // Without the contacts permission the store is left as is and an empty change list
                // is still sent on.
                if (SecurityUtils.hasPermission(context, 2)) {
                    ContentResolver contentResolver = context.getContentResolver();
                    DataUpdateEvent updated = new DataUpdateEvent(0);
                    ArrayList found = new ArrayList();
                    Cursor query = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, ContactsStore.projection, null, null, null);
                    readContacts:
                    {
                        // A null cursor skips the reading but still marks every cached contact as
                        // removed and empties the store.
                        if (query != null) {
                            long lastUpdated = store.lastUpdated;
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
                                    AppComponents.get(context).log("Cannot update contact.\n Cause: " + e2.getMessage());
                                    break readContacts;
                                }
                                String string = query.getString(lookupColumn);
                                long timestamp = query.getLong(updatedColumn);
                                // Rows without a lookup key, or whose key no longer resolves, are
                                // skipped and count as not found.
                                Uri lookupContact = string == null ? null : ContactsContract.Contacts.lookupContact(contentResolver, ContactsContract.Contacts.getLookupUri(id, string));
                                if (lookupContact != null) {
                                    Iterator it = contacts.iterator();
                                    Contact contact = null;
                                    while (it.hasNext()) {
                                        Contact candidate = (Contact) it.next();
                                        if (candidate != null && string.equals(candidate.lookupKey)) {
                                            // A matched contact is taken out of the cached list,
                                            // so what remains after the loop are contacts that are
                                            // gone.
                                            contacts.remove(candidate);
                                            contact = candidate;
                                            break;
                                        }
                                    }
                                    // Existing contacts are refreshed only if changed since the
                                    // last update time; new ones are always built.
                                    if (contact == null || timestamp > store.lastUpdated) {
                                        // Tracks the newest change time seen so the next run can
                                        // skip contacts not changed since.
                                        lastUpdated = Math.max(lastUpdated, timestamp);
                                        String name = query.getString(nameColumn);
                                        String photoUri = query.getString(photoColumn);
                                        boolean starred = query.getInt(starredColumn) != 0;
                                        int changeType;
                                        if (contact == null) {
                                            contact = new Contact(id, string, lookupContact, name, photoUri, starred);
                                            changeType = 0;
                                        } else {
                                            // The photo is reset when the photo URI was added,
                                            // dropped or changed.
                                            if (photoUri == null || contact.photoUri == null) {
                                                if ((photoUri == null) != (contact.photoUri == null)) {
                                                    contact.photoUri = photoUri;
                                                    contact.resetPhoto();
                                                }
                                            } else if (!contact.photoUri.equals(photoUri)) {
                                                contact.photoUri = photoUri;
                                                contact.resetPhoto();
                                            }
                                            // With no photo URI the icon depends on the name, so a
                                            // name change also resets it.
                                            if (contact.photoUri == null && !contact.name.equals(name)) {
                                                contact.resetPhoto();
                                            }
                                            contact.name = name;
                                            contact.uri = lookupContact;
                                            contact.details.clear();
                                            contact.id = id;
                                            if (contact.starred != starred) {
                                                ContactsStore.debugLog("Update: stared state of contact '" + name + "' changed to " + starred);
                                                contact.starred = starred;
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
                            // Details are loaded using the previous update time, so the new time
                            // is stored only after this call.
                            ContactsStore.updateDetails(contentResolver, updated, store.lastUpdated);
                            store.lastUpdated = lastUpdated;
                            String unknownName = context.getString(android.R.string.unknownName);
                            for (int k = 0; k < updated.count; k++) {
                                Contact updatedContact = (Contact) updated.valueAt(k);
                                // Contacts without a display name get the platform unknown name.
                                if (updatedContact.name == null) {
                                    updatedContact.name = unknownName;
                                }
                            }
                        }
                        for (Contact removed : (ArrayList<Contact>) contacts) {
                            changes.add(new Pair(Integer.valueOf(1), removed));
                        }
                        // The store list is swapped under its own lock so readers never see it
                        // half filled.
                        synchronized (store.contacts) {
                            store.contacts.clear();
                            store.contacts.addAll(found);
                            store.loaded = true;
                        }
                    }
                }
                SearchStore searchStore = components.searchStore;
                HomeActivity homeActivity = updateTask.activity;
                // The search store gets the changes through a posted task and the search order
                // through an executed one.
                TaskRunner.post(new CallbackTask(searchStore, changes, homeActivity, 6));
                SearchOrderHolder searchOrderHolder = components.searchOrder;
                TaskRunner.execute(new CallbackTask(searchOrderHolder, homeActivity, changes, 10));
                return;
            case 13:
                Contact photoContact = (Contact) this.target;
                ListenerList listenerList = photoContact.listeners;
                ArrayList holders = new ArrayList();
                // Dead weak references are pruned while collecting live holders.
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
                // Every live holder gets a new drawable for the contact's current photo.
                while (i < holderCount) {
                    ContactIconHolder holder = (ContactIconHolder) holders.get(i);
                    Bitmap bitmap = photoContact.photo;
                    holder.iconView.setImageDrawable(new BitmapDrawable(holder.itemView.getContext().getResources(), bitmap));
                    i++;
                }
                return;
            case 14:
                DateAndTimeView.updateTime((DateAndTimeView) this.target);
                return;
            case 15:
                HomeLoadResult result = (HomeLoadResult) this.target;
                CoordinateLayout coordinateLayout = (CoordinateLayout) result.layout;
                if (coordinateLayout != null) {
                    DesktopList desktops = (DesktopList) result.desktops;
                    DesktopPager desktopPager = coordinateLayout.screens.desktopPager;
                    if (desktopPager != null) {
                        desktopPager.setDesktops(desktops);
                        // The pager is hidden (4 is INVISIBLE) until the posted layout task has
                        // run.
                        coordinateLayout.screens.desktopPager.setVisibility(4);
                        coordinateLayout.post(new LayoutTask(coordinateLayout, 2));
                    }
                    EntryModel entryModel = (EntryModel) result.entries;
                    if (entryModel != null) {
                        CoordinateLayout homeLayout = (CoordinateLayout) result.layout;
                        HomeWidgetGrid homeWidgetGrid = homeLayout.screens.homeScreen.widgetGrid;
                        if (homeWidgetGrid != null) {
                            homeWidgetGrid.log("Remove All Data: Home loaded");
                            // Each child needs the launcher entry tag set, or unboxing it throws;
                            // views are unbound from their entries before all are removed.
                            while (i < homeWidgetGrid.getChildCount()) {
                                View childAt = homeWidgetGrid.getChildAt(i);
                                LauncherEntry entry = homeWidgetGrid.entryStore.findEntry(((Long) childAt.getTag(R.id.tag_launcher_entry)).longValue());
                                if ((childAt instanceof RemovableEntryView) && entry != null) {
                                    entry.unbindView((RemovableEntryView) childAt);
                                }
                                i++;
                            }
                            homeWidgetGrid.removeAllViews();
                        }
                        homeLayout.screens.homeScreen.setData(entryModel);
                        homeLayout.backgroundView.setOffset(homeLayout.scrollOffset);
                        SearchView searchView = homeLayout.searchView;
                        if (searchView != null) {
                            searchView.invalidateBackground();
                        }
                        Dock dock = homeLayout.dock;
                        if (dock != null) {
                            dock.reload();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 16:
                DragAreaSwitch dragAreaSwitch = (DragAreaSwitch) this.target;
                int currentScreen = dragAreaSwitch.currentScreen;
                ScreenSwitchListener listener = dragAreaSwitch.listener;
                // Flips between screen 16 and screen 1, and the label shows the screen to switch
                // to.
                if (currentScreen == 16) {
                    if (listener != null) {
                        ((CoordinateLayout) listener).showScreen(1, true, false);
                    }
                    dragAreaSwitch.setText(R.string.desktop);
                } else {
                    if (listener != null) {
                        ((CoordinateLayout) listener).showScreen(16, true, false);
                    }
                    dragAreaSwitch.setText(R.string.settings_home);
                }
                // Cleared last so a new switch is accepted only after this one is done.
                dragAreaSwitch.switching = false;
                return;
            case 17:
                DropdownController dropdown = (DropdownController) this.target;
                boolean isPopupShowing = dropdown.textView.isPopupShowing();
                dropdown.setExpanded(isPopupShowing);
                // The expanded state follows whether the popup is really showing.
                dropdown.popupShowing = isPopupShowing;
                return;
            case 18:
                ReportDialog reportDialog = (ReportDialog) this.target;
                try {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL("https://reports.example/report_v2.php").openConnection();
                    httpsURLConnection.setReadTimeout(5000);
                    httpsURLConnection.setConnectTimeout(8000);
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setDoOutput(true);
                    // The report text goes under key c for a crash and r otherwise.
                    Uri.Builder builder = new Uri.Builder().appendQueryParameter(reportDialog.isCrash ? "c" : "r", reportDialog.reportText);
                    try {
                        PackageInfo packageInfo = reportDialog.R().getPackageManager().getPackageInfo(reportDialog.R().getPackageName(), 0);
                        builder = builder.appendQueryParameter("v", packageInfo.versionName);
                        // API 28+ uses the long version code, older releases the int one.
                        builder = VersionFlags.atLeastP ? builder.appendQueryParameter("vn", String.valueOf(packageInfo.getLongVersionCode())) : builder.appendQueryParameter("vn", String.valueOf(packageInfo.versionCode));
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
                    // Reading the response code makes the request complete; the result is not
                    // used.
                    httpsURLConnection.getResponseCode();
                    return;
                } catch (Exception unused3) {
                    return;
                }
            case 19:
                SuggestionAdapter adapter = (SuggestionAdapter) this.target;
                ArrayList items = adapter.items;
                items.clear();
                items.addAll(adapter.source.getItems());
                adapter.sortItems(items);
                adapter.notifyChanged();
                return;
            case 20:
                loadEmojiFonts();
                return;
            case 21:
                int gridInstances = HomeWidgetGrid.instanceCount;
                ((HomeWidgetGrid) this.target).requestLayout();
                return;
            case 22:
                IconButtonHolder iconHolder = (IconButtonHolder) this.target;
                int viewType = IconButtonHolder.viewType;
                IconProvider provider = (IconProvider) iconHolder.iconSource.current;
                if (provider != null) {
                    Drawable drawable = provider.loadIcon(iconHolder.itemView.getContext(), iconHolder.iconKey);
                    iconHolder.button.setIcon(drawable);
                    return;
                }
                return;
            case 23:
                LauncherRecyclerView launcherRecyclerView = (LauncherRecyclerView) this.target;
                // Cleared before laying out so a layout request made during it can post again.
                launcherRecyclerView.layoutPending = false;
                launcherRecyclerView.layout(launcherRecyclerView.getLeft(), launcherRecyclerView.getTop(), launcherRecyclerView.getRight(), launcherRecyclerView.getBottom());
                launcherRecyclerView.onLayout(false, launcherRecyclerView.getLeft(), launcherRecyclerView.getTop(), launcherRecyclerView.getRight(), launcherRecyclerView.getBottom());
                return;
            case 24:
                VoiceSearchFragment voiceFragment = (VoiceSearchFragment) this.target;
                SpeechRecognizer speechRecognizer = voiceFragment.speechRecognizer;
                if (speechRecognizer != null) {
                    try {
                        speechRecognizer.startListening(voiceFragment.recognizerIntent);
                        return;
                    } catch (SecurityException unused4) {
                        Toast.makeText(voiceFragment.R(), R.string.permission_missing, 0).show();
                        return;
                    }
                }
                return;
            case 25:
                int[] stateSet = MaterialButton.G;
                ((MaterialButton) this.target).e();
                return;
            case 26:
                AppLifecycleOwner lifecycleOwner = (AppLifecycleOwner) this.target;
                LifecycleTracker registry = lifecycleOwner.registry;
                // Pause is sent only when nothing is resumed, and stop only after a pause was sent
                // while nothing is started.
                if (lifecycleOwner.resumedCount == 0) {
                    lifecycleOwner.pauseSent = true;
                    registry.dispatchEvent(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleOwner.startedCount == 0 && lifecycleOwner.pauseSent) {
                    registry.dispatchEvent(LifecycleEvent.ON_STOP);
                    lifecycleOwner.stopSent = true;
                    return;
                }
                return;
            case 27:
                ((RefreshTarget) this.target).refresh();
                return;
            case 28:
                ScreenLayout screenLayout = (ScreenLayout) this.target;
                int layoutCount = ScreenLayout.instanceCount;
                screenLayout.overlay.setVisibility(8);
                screenLayout.startIndicator.setVisibility(8);
                screenLayout.endIndicator.setVisibility(8);
                screenLayout.bottomIndicator.setVisibility(8);
                return;
            default:
                ScreenLayoutView screenLayoutView = (ScreenLayoutView) this.target;
                screenLayoutView.updatePending = false;
                screenLayoutView.applyLayout();
                return;
        }
    }

    /**
     * Loads the emoji font and its metadata, then reports to the callback; the callback is read
     * under the lock each time since it may be cleared meanwhile.
     */
    private final void loadEmojiFonts() {
        FontMetadataLoader loader = (FontMetadataLoader) this.target;
        synchronized (loader.lock) {
            // A null callback means loading was dropped, so nothing is fetched.
            if (loader.loaderCallback == null) {
                return;
            }
        }
        try {
            FontResult font = loader.retrieveFontInfo();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any result code other than 0 is turned into an exception and reported as a load
            // failure.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            SearchCache searchCache;
            try {
                Method traceMethod = TraceHelper.traceMethod;
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.context;
                FontResult[] fonts = {font};
                Typeface typeface = TypefaceHelper.impl.createFromFonts(context, fonts, 0);
                MappedByteBuffer buffer = ResultChecks.mapFont(loader.context, font.uri);
                // The font file and typeface are both needed; either missing counts as a failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    searchCache = new SearchCache(typeface, ResultChecks.readMetadata(buffer));
                } catch (Throwable th) {
                    Method endMethod = TraceHelper.traceMethod;
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
            } catch (Throwable th) {
                Method traceMethod = TraceHelper.traceMethod;
                Trace.endSection();
                throw th;
            }
            Trace.endSection();
            synchronized (loader.lock) {
                SecurityUtils securityUtils = loader.loaderCallback;
                if (securityUtils != null) {
                    securityUtils.onMetadataLoaded(searchCache);
                }
            }
            // Cleanup runs after both success and failure.
            loader.cleanUp();
            return;
        } catch (Throwable th2) {
            synchronized (loader.lock) {
                SecurityUtils securityUtils2 = loader.loaderCallback;
                if (securityUtils2 != null) {
                    securityUtils2.onLoadFailed(th2);
                }
            }
            loader.cleanUp();
            return;
        }
    }
}
