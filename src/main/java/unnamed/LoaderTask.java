/*
 * Runs one of three background loads, picked by mode in the constructor, and hands the result back
 * through onResult. Mode 0 gets an icon bitmap for an AppEntry from ShortcutHelper and sets it on
 * that entry. Mode 1 builds a sorted list of SelectableItem contacts for a FavoriteContactDialog
 * adapter. Mode 2 gathers widget providers and, where supported, shortcut config activities into
 * per-package WidgetGroup objects for a SearchResultsView. compute and onResult switch on the same
 * mode, so the object compute returns must be the type that onResult casts for that mode.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LoaderTask extends AppExecutors.SecondaryBackgroundTask<Object> {
    /**
     * Only the constructors set this, to 0, 1 or 2. Any value other than 0 and 1 takes the widget
     * branch in both switch statements.
     */
    public final int mode;
    /**
     * Held weakly so a pending task does not keep a Context, dialog or view reachable. compute and
     * onResult each read it again and may get null.
     */
    public final WeakReference targetRef;
    /**
     * Holds the AppEntry in mode 0, the cached contact list in mode 1, and a WeakReference to the
     * view's context in mode 2.
     */
    public final Object payload;

    public LoaderTask(Context context, AppEntry appEntry) {
        this.mode = 0;
        this.targetRef = new WeakReference<>(context);
        this.payload = appEntry;
    }

    public LoaderTask(FavoriteContactDialog fragment) {
        this.mode = 1;
        this.targetRef = new WeakReference<>(fragment);
        // The cached contacts are read here, at construction, not in compute. compute later checks
        // each settings contact against this snapshot.
        this.payload = AppComponents.getOrCreate(fragment.getContext())
                .appsCache.contacts;
    }

    public LoaderTask(SearchResultsView view) {
        this.mode = 2;
        this.targetRef = new WeakReference<>(view);
        // compute reads only this context in mode 2. The view itself is used only in onResult.
        this.payload = new WeakReference<>(view.getContext());
    }

    /**
     * Finds the app label and icon for a component's package and user. compute uses them as the
     * heading of a widget or shortcut group. Returns null when neither lookup finds anything.
     */
    public static AppLabelIcon loadAppLabelAndIcon(PackageManager packageManager, LauncherApps launcherApps, ComponentName component, UserHandle userHandle) {
        ApplicationInfo applicationInfo = null;
        try {
            // With shortcutConfigSupported the lookup goes through LauncherApps for the given
            // user. Otherwise only users for which isWorkProfile holds are looked up, through
            // PackageManager, and any other user goes straight to the fallback.
            if (FeatureFlags.shortcutConfigSupported) {
                applicationInfo = launcherApps.getApplicationInfo(component.getPackageName(), 0, userHandle);
            } else if (FeatureFlags.isWorkProfile(userHandle)) {
                applicationInfo = packageManager.getApplicationInfo(component.getPackageName(), 0);
            }
            // A skipped or failed lookup leaves applicationInfo null, and an exception is
            // swallowed. Both cases fall through to the activity list.
            if (applicationInfo != null) {
                String label = packageManager.getApplicationLabel(applicationInfo).toString();
                Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                return new AppLabelIcon(icon, label);
            }
        } catch (Exception ignored) {
        }
        // Fall back to the package's first launcher activity
        List<LauncherActivityInfo> activityList = launcherApps.getActivityList(component.getPackageName(), userHandle);
        // getActivityList sits outside the try, so an exception there reaches the caller. In
        // compute that skips the whole item.
        if (!activityList.isEmpty()) {
            // Only the first activity counts: a package listing Mail and then Compose yields the
            // label Mail. getIcon(0) asks for the default density.
            String label = activityList.get(0).getLabel().toString();
            Drawable icon = activityList.get(0).getIcon(0);
            return new AppLabelIcon(icon, label);
        }
        return null;
    }

    @Override
    public final Object compute() {
        Context context;
        switch (this.mode) {
            case 0:
                context = (Context) this.targetRef.get();
                if (context != null) {
                    return ShortcutHelper.getInstance(context)
                            .loadAppIcon(context, (AppEntry) this.payload);
                }
                // With the context gone the result is null, and onResult then does nothing.
                return null;
            case 1:
                FavoriteContactDialog mode4AppPickerFragment =
                        (FavoriteContactDialog) this.targetRef.get();
                // Stays empty when the dialog or its context is gone.
                ArrayList<SelectableItem> arrayList = new ArrayList();
                if (mode4AppPickerFragment != null && mode4AppPickerFragment.getContext() != null) {
                    // The full contact list comes from settingsHolder at compute time, while the
                    // selection comes from the snapshot taken in the constructor.
                    ArrayList<ContactEntry> items = (ArrayList<ContactEntry>) AppComponents.getOrCreate(
                            mode4AppPickerFragment.getContext())
                            .settingsHolder.getContacts();
                    ArrayList arrayList2 = (ArrayList) this.payload;
                    for (ContactEntry appInfo : items) {
                        // An item starts selected when the cached entries already hold an equal
                        // contact.
                        boolean flag = arrayList2.contains(appInfo);
                        // contains compares with equals and scans the cached list once per
                        // contact. For example, 20 contacts against 10 cached entries cost up to
                        // 200 comparisons.
                        arrayList.add(new SelectableItem(appInfo, flag));
                    }
                    // Sorting happens here, in compute, so onResult only has to swap the adapter
                    // items.
                    Collections.sort(arrayList, FavoriteContactDialog.COMPARATOR);
                }
                return arrayList;
            default:
                // The result holds two buckets. Index 0 is the personal profile and index 1 work
                // profiles. Both buckets are added up front, so the shape holds even when the
                // context is null.
                ArrayList arrayList4 = new ArrayList(2);
                arrayList4.add(new ArrayList());
                arrayList4.add(new ArrayList());
                // The payload is the view's context held weakly. A collected context leaves both
                // buckets empty.
                context = (Context) ((WeakReference) this.payload).get();
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    LauncherApps iLauncherApps = (LauncherApps) context.getSystemService(
                            Context.LAUNCHER_APPS_SERVICE);
                    UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                    AppWidgetManager instance = AppWidgetManager.getInstance(context);
                    if (userManager != null && instance != null && iLauncherApps != null) {
                        // Groups entries by CacheKey of package and user. Widgets and shortcut
                        // config activities share this map, so both kinds from one package and
                        // user end up in one WidgetGroup.
                        ArrayMap hashMap = new ArrayMap();
                        // Holds AppUserKey of component and user, so a provider reported twice for
                        // one profile is added once. contains scans this list linearly.
                        ArrayList seenWidgets = new ArrayList();
                        Iterator it = userManager.getUserProfiles().iterator();
                        while (it.hasNext()) {
                            UserHandle userHandle = (UserHandle) it.next();
                            List<AppWidgetProviderInfo> installedProvidersForProfile =
                                    instance.getInstalledProvidersForProfile(userHandle);
                            // 1 picks the work-profile bucket of arrayList4 and 0 the personal
                            // one.
                            int isWorkProfile = FeatureFlags.isWorkProfile(userHandle) ? 1 : 0;
                            for (AppWidgetProviderInfo appWidgetProviderInfo : installedProvidersForProfile) {
                                ComponentName componentName = appWidgetProviderInfo.provider;
                                AppUserKey appUserKey = new AppUserKey(componentName, userHandle);
                                // Drops providers with flag 2 in widgetFeatures when
                                // FeatureFlags.ATLEAST_P is set, and providers from excluded
                                // packages.
                                if (!(FeatureFlags.ATLEAST_P && (appWidgetProviderInfo.widgetFeatures & 2) != 0)
                                        && !FeatureFlags.isBlockedPackage(appWidgetProviderInfo.provider.getPackageName())) {
                                    if (!seenWidgets.contains(appUserKey)) {
                                        // The key is recorded before the try, so a provider whose
                                        // label or grouping throws is dropped and not tried again.
                                        seenWidgets.add(appUserKey);
                                        try {
                                            String label = appWidgetProviderInfo.loadLabel(pm);
                                            LabelledInfo labelledInfo = new LabelledInfo(label, appWidgetProviderInfo);
                                            String packageName = appWidgetProviderInfo.provider.getPackageName();
                                            UserHandle profile = appWidgetProviderInfo.getProfile();
                                            // The group key uses the provider's own getProfile,
                                            // while the new group is built with the loop's
                                            // userHandle.
                                            CacheKey cacheKey = new CacheKey(packageName, profile);
                                            // Example: a package with two widgets for one user
                                            // creates its WidgetGroup on the first widget and adds
                                            // the second to it, giving one group with two entries.
                                            if (hashMap.containsKey(cacheKey)) {
                                                WidgetGroup widgetGroup = (WidgetGroup) hashMap.get(cacheKey);
                                                if (widgetGroup != null) {
                                                    widgetGroup.addInfo(labelledInfo);
                                                }
                                            } else {
                                                // Only the first item of each package and user pays
                                                // for the app label and icon lookup.
                                                AppLabelIcon appLabelIcon = loadAppLabelAndIcon(pm, iLauncherApps, appWidgetProviderInfo.provider, appWidgetProviderInfo.getProfile());
                                                String appName;
                                                // Without app info, the group is named and drawn
                                                // from this provider, using loadLabel and loadIcon
                                                // at density 0.
                                                if (appLabelIcon == null) {
                                                    appName = appWidgetProviderInfo.loadLabel(pm);
                                                } else {
                                                    appName = appLabelIcon.label;
                                                }

                                                Drawable icon;
                                                if (appLabelIcon != null) {
                                                    icon = appLabelIcon.icon;
                                                } else {
                                                    icon = appWidgetProviderInfo.loadIcon(context, 0);
                                                }
                                                final WidgetGroup labelledInfo2 = new WidgetGroup(appName, icon,
                                                        appWidgetProviderInfo.provider, userHandle);
                                                labelledInfo2.addInfo(labelledInfo);
                                                hashMap.put(cacheKey, labelledInfo2);
                                                ((ArrayList) arrayList4.get(isWorkProfile)).add(labelledInfo2);
                                            }
                                        } catch (Exception e3) {
                                        }
                                    }
                                }
                            }
                        }
                        // Shortcut config activities are listed only when shortcutConfigSupported
                        // holds. They reuse hashMap, so a package with both widgets and shortcut
                        // configs gets a single group.
                        if (FeatureFlags.shortcutConfigSupported) {
                            ArrayList seenShortcuts = new ArrayList();
                            Iterator profiles = userManager.getUserProfiles().iterator();
                            while (profiles.hasNext()) {
                                UserHandle userHandle = (UserHandle) profiles.next();
                                // A null package asks LauncherApps for the activities of all
                                // packages in this profile.
                                List shortcutActivities = iLauncherApps.getShortcutConfigActivityList(null, userHandle);
                                int isWorkProfile = FeatureFlags.isWorkProfile(userHandle) ? 1 : 0;
                                for (LauncherActivityInfo launcherActivityInfo : (List<LauncherActivityInfo>) shortcutActivities) {
                                    ComponentName componentName2 = launcherActivityInfo.getComponentName();
                                    AppUserKey appUserKey2 = new AppUserKey(componentName2, userHandle);
                                    if (!seenShortcuts.contains(appUserKey2)) {
                                        seenShortcuts.add(appUserKey2);
                                        try {
                                            String label = launcherActivityInfo.getLabel().toString();
                                            LabelledInfo labelledInfo = new LabelledInfo(label, launcherActivityInfo);
                                            String packageName = componentName2.getPackageName();
                                            CacheKey cacheKey = new CacheKey(packageName, userHandle);
                                            Drawable icon;
                                            if (hashMap.containsKey(cacheKey)) {
                                                WidgetGroup widgetGroup = (WidgetGroup) hashMap.get(cacheKey);
                                                if (widgetGroup != null) {
                                                    widgetGroup.addInfo(labelledInfo);
                                                }
                                            } else {
                                                AppLabelIcon appLabelIcon = loadAppLabelAndIcon(pm, iLauncherApps, componentName2, userHandle);
                                                if (appLabelIcon == null) {
                                                    // label first names the entry. Here it is reassigned
                                                    // as the new group's title, which leaves the entry
                                                    // already built unchanged.
                                                    label = launcherActivityInfo.getLabel().toString();
                                                } else {
                                                    label = appLabelIcon.label;
                                                }
                                                if (appLabelIcon != null) {
                                                    icon = appLabelIcon.icon;
                                                } else {
                                                    icon = launcherActivityInfo.getIcon(0);
                                                }

                                                // The group takes this activity's component and the
                                                // loop's userHandle, the same user as in the
                                                // CacheKey above.
                                                WidgetGroup widgetGroup = new WidgetGroup(label, icon,
                                                        launcherActivityInfo.getComponentName(), userHandle);

                                                widgetGroup.addInfo(labelledInfo);

                                                hashMap.put(cacheKey, widgetGroup);
                                                ((ArrayList) arrayList4.get(isWorkProfile)).add(widgetGroup);
                                            }
                                        } catch (Exception e2) {
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after every item is in place: groups in each bucket are ordered by
                        // LARGE_SPACING, then the entries inside each group by SMALL_SPACING.
                        Collections.sort((List) arrayList4.get(0), SearchResultsView.LARGE_SPACING);
                        Collections.sort((List) arrayList4.get(1), SearchResultsView.LARGE_SPACING);
                        for (Iterator it3 = ((ArrayList) arrayList4.get(0)).iterator(); it3.hasNext(); ) {
                            WidgetGroup appLabelIcon2 = (WidgetGroup) it3.next();
                            Collections.sort(appLabelIcon2.entries, SearchResultsView.SMALL_SPACING);
                        }
                        for (Iterator it3 = ((ArrayList) arrayList4.get(1)).iterator(); it3.hasNext(); ) {
                            WidgetGroup appLabelIcon3 = (WidgetGroup) it3.next();
                            Collections.sort(appLabelIcon3.entries, SearchResultsView.SMALL_SPACING);
                        }
                    } else {
                        // When any of the three services is unavailable, the result is an empty
                        // list without the two buckets.
                        return new ArrayList();
                    }
                }
                return arrayList4;
        }
    }

    @Override
    public final void onResult(Object obj) {
        // obj is the compute result of the same mode.
        switch (this.mode) {
            case 0:
                // Null when compute found no context. setIcon also waits for a non-null bitmap.
                Bitmap bitmap = (Bitmap) obj;
                Context context = (Context) this.targetRef.get();
                if (context != null && bitmap != null) {
                    ((AppEntry) this.payload).setIcon(context, bitmap);
                }
                return;
            case 1:
                List list = (List) obj;
                FavoriteContactDialog delegate = (FavoriteContactDialog) this.targetRef.get();
                // A detached dialog keeps its old items, and the list built in compute is dropped.
                if (delegate != null && !delegate.detached) {
                    LinkedList items = delegate.adapter.items;
                    // Items are replaced in place in the adapter's own LinkedList, then announced
                    // with one notifyDataSetChanged.
                    items.clear();
                    items.addAll(list);
                    delegate.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                ArrayList arrayList = (ArrayList) obj;
                SearchResultsView delegate2 = (SearchResultsView) this.targetRef.get();
                // arrayList holds either zero or two buckets, depending on the branch compute
                // took. It is passed on as is.
                if (delegate2 != null && arrayList != null) {
                    SearchResultsView.applyWidgetData(delegate2, arrayList);
                }
                return;
        }
    }
}
