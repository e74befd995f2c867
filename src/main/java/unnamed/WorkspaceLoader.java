/*
 * Builds the launcher's in-memory state from the local SQLite database, saved settings and the
 * system's launcher and user services, then hands the results to the main thread. Calling run()
 * does all the work, and loadMode picks the path. Mode 0 rebuilds the app list from every user
 * profile. Mode 2 is a light reload that only reloads the dock, contacts state, screen and
 * widgets. Any other value refreshes the entries already in model.appFilter through updateAllApps.
 * The full paths then load the dock, contacts, favorites, desktop pages, widgets and gesture
 * targets in that order, sync the application cache table and queue shortcut loading. Every path
 * shares one AppComponents model and ends by queuing a SaveSettingsTask that carries the
 * callbacks.
 */
package unnamed;

import androidx.collection.ArrayMap;

import kotlin.jvm.internal.Intrinsics;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherUserInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.R;

/**
 * Holds only the four constructor values. run() does its database and package manager queries
 * inline and sends screen changes through AppExecutors.runOnMainThread. The dock and add helpers
 * are public and read the same model and context.
 */
public final class WorkspaceLoader implements Runnable
{
    /**
     * Passed on unchanged to the SaveSettingsTask that both branches of run() queue as their last
     * step.
     */
    public final Runnable callbacks;
    public final Context context;
    public final AppComponents model;
    /**
     * 2 selects the light reload branch of run(). 0 rebuilds the app list from LauncherApps. Any
     * other value goes through updateAllApps. run() also copies it into model.loadState before
     * loading.
     */
    public final int loadMode;

    public WorkspaceLoader(final AppComponents model, final Runnable callbacks, final Context context, final int loadMode)
    {
        this.model = model;
        this.context = context;
        this.loadMode = loadMode;
        this.callbacks = callbacks;
    }

    /**
     * Collects the distinct package names of launchable activities for one profile and queues each
     * package once with addPackageAsync. The null package argument makes getActivityList return
     * activities of every package for that user. Duplicates are filtered with List.contains, so
     * first-seen order is kept. For example, activities a/.Main, a/.Second and b/.Main give [a,
     * b].
     */
    public static void loadUserPackages(final AppComponents model, final Context context, final UserHandle handle)
    {
        final LauncherApps launcherApps = model.launcherApps;
        final ArrayList<String> packages = new ArrayList<>();

        String mainPackage;
        //load all packages
        for(final LauncherActivityInfo info : launcherApps.getActivityList(null, handle))
            if (!packages.contains(mainPackage = info.getComponentName().getPackageName()))
                packages.add(mainPackage);

        //add the packages to the model
        for (final String pi : packages)
        {
            model.appFilter.addPackageAsync(context, pi, handle, false);
        }
    }

    /**
     * Fills one dock slot with a store app. It first tries the single default handler of a market
     * details link. If that fails, it looks through activities in the app-market category,
     * preferring a package whose name contains the store string. If none matches, it uses the
     * first listed market app. It returns true only when a known AppEntry was found and appended
     * with its icon.
     */
    public final boolean addMarketApp(final PackageManager packageManager, final ShortcutHelper shortcutHelper, final LinkedList<AppEntry> list, final UserHandle userHandle)
    {
        final AppListCache modelData = model.appFilter;
        final LauncherApps launcherApps = model.launcherApps;
        final Context context = this.context;
        //try the app that handles market links first
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=app_id"));

        // A true result skips the category search and reaches the else branch, which returns true.
        if(!addFromResolvedIntent(marketIntent, packageManager, shortcutHelper, list, userHandle))
        {
            final List<ResolveInfo> marketApps = packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), 0);

            if(!marketApps.isEmpty())
            {
                for(final ResolveInfo info : marketApps)
                {
                    // As soon as a package with this name is seen, the method ends inside this
                    // block. It returns true if that package has a known entry and false
                    // otherwise. In the false case it does not fall back to the first listed
                    // market app below.
                    if (info.activityInfo.packageName.contains("com.android.vending"))
                    {
                        final List<LauncherActivityInfo> pApps = launcherApps.getActivityList(info.activityInfo.packageName, userHandle);
                        if(!pApps.isEmpty())
                        {
                            // The lookup here uses the requested userHandle. The fallback below
                            // uses the user reported by the LauncherActivityInfo, which was also
                            // listed for userHandle.
                            final AppEntry app = modelData.findApp(pApps.get(0).getComponentName(), userHandle);
                            if(app != null)
                            {
                                // The icon is attached before the entry joins the list. This
                                // method uses loadAppIcon, while the two addFrom helpers use
                                // loadIcon.
                                app.setIcon(context, shortcutHelper.loadAppIcon(context, app));
                                list.add(app);
                                return true;
                            }
                        }
                        return false;
                    }
                }
                // No package matched the preferred name, so the first market activity returned by
                // the query decides. Only its package's first launcher activity for this user is
                // considered.
                final List<LauncherActivityInfo> pApps = launcherApps.getActivityList(marketApps.get(0).activityInfo.packageName, userHandle);
                if(!pApps.isEmpty())
                {
                    final AppEntry app = modelData.findApp(pApps.get(0).getComponentName(), pApps.get(0).getUser());
                    if(app != null)
                    {
                        app.setIcon(context, shortcutHelper.loadAppIcon(context, app));
                        list.add(app);
                        return true;
                    }
                }
            }
        }
        else return true;

        return false;
    }

    /**
     * When loadFresh is true, builds the default dock for the current user in a fixed order:
     * browser, contacts or dialer, camera, SMS app, store. A slot is filled only if an app is
     * found, so the list holds zero to five entries. The list is saved to DockTable under the
     * user's serial, and the initialized flag is set so later runs read the table instead. Either
     * way the list is posted to the main thread in a ScreenUpdateTask with false where the work
     * dock passes true.
     */
    public final void loadPersonalDock(final SQLiteDatabase sqLiteDatabase, boolean loadFresh)
    {
        final Context context = this.context;
        final PackageManager pm = context.getPackageManager();
        final UserHandle ownCurrentUser = Process.myUserHandle();

        final AppComponents model = this.model;
        final AppListCache modelData = model.appFilter;
        // Dock rows are keyed by the profile's serial number, not by the UserHandle, because
        // DockTable.save and load both take the serial.
        final long personalSerial = model.userManager.getSerialNumberForUser(ownCurrentUser);

        LinkedList<AppEntry> personalFavorites = null;

        if (loadFresh)
        {
            final ShortcutHelper shortcutHelper = ShortcutHelper.get(this.context);

            personalFavorites = new LinkedList<>();

            // Browser slot: the single default handler of a web URL comes first. If the resolver
            // finds none or only the chooser, the first usable app in the browser category is
            // used.
            if(!addFromResolvedIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com")), pm, shortcutHelper, personalFavorites, ownCurrentUser))
                addFromIntentQuery(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER), pm, shortcutHelper, personalFavorites, ownCurrentUser);

            // Contacts category first. Failing that, any app that answers a dial intent on a tel:
            // URI.
            if(!addFromIntentQuery(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS), pm, shortcutHelper, personalFavorites, ownCurrentUser))
                addFromIntentQuery(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:x")), pm, shortcutHelper, personalFavorites, ownCurrentUser);

            // The camera slot is filled only when image capture resolves to one default handler.
            // There is no category fallback.
            addFromResolvedIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), pm, shortcutHelper, personalFavorites, ownCurrentUser);

            // The default SMS package comes from secure settings. If it is missing, or no app is
            // added for it, the messaging category is used instead.
            final String smsPackage = Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
            // getLaunchIntentForPackage can return null for a package without a launcher activity.
            // addFromIntentQuery returns false for a null intent, so that case also falls through
            // to the messaging category.
            if(smsPackage == null || !addFromIntentQuery(pm.getLaunchIntentForPackage(smsPackage), pm, shortcutHelper, personalFavorites, ownCurrentUser))
                addFromIntentQuery(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING), pm, shortcutHelper, personalFavorites, ownCurrentUser);

            // The store slot comes last and its result is ignored, so a missing store just leaves
            // the dock shorter.
            addMarketApp(pm, shortcutHelper, personalFavorites, ownCurrentUser);

            // The rows are written before the initialized flag. If saving throws, the flag is not
            // set and the next run builds the dock fresh again.
            DockTable.save(sqLiteDatabase, personalFavorites, personalSerial);

            // run() reads this key and passes its negation as loadFresh, so from now on the
            // personal dock is loaded from DockTable.
            SettingsStore.putBoolean("dock_personal_initialized", true, 0);
            SettingsStore.save(context);
        }
        else personalFavorites = DockTable.load(context, sqLiteDatabase, modelData, model.itemFactory, personalSerial);

        // Both branches end here, so a fresh dock and a stored dock reach the screen through the
        // same task.
        AppExecutors.runOnMainThread(new ScreenUpdateTask(model, personalFavorites, false, 2));
    }

    /**
     * Uses the first profile that is not hidden and is not the current user. With no candidate,
     * no dock is loaded.
     */
    public final void loadWorkDock(final SQLiteDatabase sqLiteDatabase, boolean loadFresh)
    {
        final Context context = this.context;
        final PackageManager pm = context.getPackageManager();

        final AppComponents model = this.model;
        final AppListCache modelData = model.appFilter;

        // The current user is the fallback profile for each work dock slot that cannot be filled
        // from the work profile.
        final UserHandle ownCurrentUser = Process.myUserHandle();
        final UserManager userManager = model.userManager;
        UserHandle workUserHandle = null;

        // The order of getUserProfiles decides which profile is used when several qualify.
        for (final UserHandle userHandle : userManager.getUserProfiles())
            if (!userHandle.equals(ownCurrentUser) && !FeatureFlags.isHiddenProfile(userHandle))
            {
                workUserHandle = userHandle;
                break;
            }

        // Without a qualifying profile, the method returns before building, saving or posting
        // anything.
        if(workUserHandle == null) return;

        final long workSerial = userManager.getSerialNumberForUser(workUserHandle);

        LinkedList<AppEntry> workFavorites = null;

        // Each slot is tried first in the work profile and then in the current user. Entries from
        // both profiles go into the same list, so the work dock can mix them. The order is
        // browser, contacts or dialer, calendar, store.
        if (loadFresh)
        {
            final ShortcutHelper shortcutHelper = ShortcutHelper.get(this.context);

            workFavorites = new LinkedList<>();

            boolean success;

            //try first work profile
            final Intent browserWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
            final Intent browserIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER);
            // success records whether the work profile supplied a browser. It is assigned inside
            // the conditions so the personal fallback below runs only when both work attempts
            // failed.
            if(!(success = addFromResolvedIntent(browserWebsite, pm, shortcutHelper, workFavorites, workUserHandle)))
                success = addFromIntentQuery(browserIntent, pm, shortcutHelper, workFavorites, workUserHandle);

            //try personal profile if no correct app in work
            if(!success)
                if(!(success = addFromResolvedIntent(browserWebsite, pm, shortcutHelper, workFavorites, ownCurrentUser)))
                    addFromIntentQuery(browserIntent, pm, shortcutHelper, workFavorites, ownCurrentUser);

            final Intent contactsIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS);
            final Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:x"));
            if(!(success = addFromIntentQuery(contactsIntent, pm, shortcutHelper, workFavorites, workUserHandle)))
                success = addFromIntentQuery(dialIntent, pm, shortcutHelper, workFavorites, workUserHandle);

            if(!success)
                if(!(success = addFromIntentQuery(contactsIntent, pm, shortcutHelper, workFavorites, ownCurrentUser)))
                    addFromIntentQuery(dialIntent, pm, shortcutHelper, workFavorites, ownCurrentUser);

            // Builds the calendar content URI with a "time" path and the current time in
            // milliseconds. Apps that can view a calendar time answer this query. The calendar is
            // looked up only in the current user, with no work profile attempt.
            final Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            ContentUris.appendId(builder, Calendar.getInstance().getTimeInMillis());
            addFromIntentQuery(new Intent(Intent.ACTION_VIEW).setData(builder.build()), pm, shortcutHelper, workFavorites, ownCurrentUser);

            // The store slot follows the same work-then-personal order as the other slots.
            if(!addMarketApp(pm, shortcutHelper, workFavorites, workUserHandle))
                addMarketApp(pm, shortcutHelper, workFavorites, ownCurrentUser);

            // Stored under the work profile's serial, so these rows stay separate from the
            // personal dock rows.
            DockTable.save(sqLiteDatabase, workFavorites, workSerial);

            SettingsStore.putBoolean("dock_work_initialized", true, 0);
            SettingsStore.save(context);
        }
        else workFavorites = DockTable.load(context, sqLiteDatabase, modelData, model.itemFactory, workSerial);

        // Same task as the personal dock, with true where the personal dock passes false.
        AppExecutors.runOnMainThread(new ScreenUpdateTask(model, workFavorites, true, 2));
    }

    /**
     * Walks the results of queryIntentActivities in order and skips the system chooser. For the
     * first result whose package has a launcher activity in userHandle and a known AppEntry, it
     * sets the icon, appends the entry and returns true. The query runs in this app's own user, so
     * a result counts only if its package is also launchable in userHandle. A null intent or no
     * usable result returns false.
     */
    public final boolean addFromIntentQuery(final Intent intent, final PackageManager pm, final ShortcutHelper sHelper, final LinkedList<AppEntry> list, final UserHandle userHandle)
    {
        if(intent != null)
            for (final ResolveInfo res : pm.queryIntentActivities(intent, 0))
                if (!res.activityInfo.name.equals("com.android.internal.app.ResolverActivity"))
                {
                    final AppComponents model = this.model;
                    final List<LauncherActivityInfo> aList = model.launcherApps.getActivityList(res.activityInfo.packageName, userHandle);

                    if (!aList.isEmpty())
                    {
                        // Only the package's first launcher activity is used, whichever activity
                        // matched the intent. For example, if a package answered with .Dial but
                        // lists .Main first as a launcher activity, .Main is added.
                        final LauncherActivityInfo la = aList.get(0);
                        final AppEntry app = model.appFilter.findApp(la.getComponentName(), la.getUser());

                        if (app != null)
                        {
                            final Context context = this.context;
                            app.setIcon(context, sHelper.loadIcon(context, app));
                            list.add(app);
                            return true;
                        }
                    }
                }
        return false;
    }

    /**
     * Succeeds only when the intent has one default handler. When several apps handle it with no
     * default, resolveActivity returns the chooser, which is rejected here, so callers fall back
     * to a category query.
     */
    public final boolean addFromResolvedIntent(final Intent intent, final PackageManager pm, final ShortcutHelper sHelper, final LinkedList<AppEntry> list, final UserHandle userHandle)
    {
        final ResolveInfo res = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null && !res.activityInfo.name.equals("com.android.internal.app.ResolverActivity"))
        {
            final AppComponents model = this.model;
            final List<LauncherActivityInfo> aList = model.launcherApps.getActivityList(res.activityInfo.packageName, userHandle);

            if(!aList.isEmpty())
            {
                final AppEntry app = model.appFilter.findApp(aList.get(0).getComponentName(), aList.get(0).getUser());

                if (app != null)
                {
                    final Context context = this.context;
                    app.setIcon(context, sHelper.loadIcon(context, app));
                    list.add(app);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refresh used by run() when loadMode is neither 0 nor 2. It reapplies the hidden state and
     * the custom label and icon data to every entry already in model.appFilter and reloads each
     * icon. Observers are notified once, after the whole loop.
     */
    public final void updateAllApps(final SQLiteDatabase sqLiteDatabase, final ArrayMap<AppUserKey, CustomEntryData> customData)
    {
        final ShortcutHelper sHelper = ShortcutHelper.get(this.context);

        sHelper.listeners.clear();

        ShortcutHelper.log("Loader: Update all apps");
        // The hidden set is reloaded from the table on each call, so an app removed from the table
        // becomes visible again here.
        final HashSet<AppUserKey> hide = HiddenAppTable.loadHidden(model.userManager, sqLiteDatabase);
        final ArrayList<AppEntry> apps = model.appFilter.getAllApps();


        CustomEntryData ei;
        String tempLabel;
        String tempIconPack;
        String tempIconName;
        boolean tempIsIcon;
        AppUserKey key;

        for(int j = 0; j < apps.size(); j++)
        {
            // Reset on each pass, so an app without a custom row gets empty values and loses any
            // earlier customisation instead of keeping it.
            tempLabel = "";
            tempIconPack = "";
            tempIconName = "";
            tempIsIcon = false;

            final AppEntry app = apps.get(j);
            key = new AppUserKey(app.componentName, app.user);

            app.setHidden(hide.contains(key));


            // customData is keyed by component and user, so the same component in two profiles can
            // carry different customisations.
            if((ei = customData.get(key)) != null)
            {
                tempLabel = ei.label;
                tempIconPack = ei.iconPack;
                tempIconName = ei.iconName;
                tempIsIcon = ei.customIcon;

                if(tempIsIcon)
                    sHelper.addCustomIcon(key);
            }

            // Label, icon names and flag 128 are changed together inside one block synchronized on
            // the entry.
            synchronized (app)
            {
                // CustomEntryData built in run() replaces null labels with "", so this check does
                // not meet a null label from that source.
                if(tempLabel.isEmpty())
                    app.customLabel = "";
                else app.customLabel = tempLabel;

                app.iconName = tempIconName;
                app.iconPack = tempIconPack;

                // Flag 128 is set or cleared to match the stored custom icon value each time,
                // never left over from before.
                if(tempIsIcon)
                    app.addFlag(128);
                else app.removeFlag(128);
            }
            // The icon is reloaded after the lock is released, so loadIcon sees the updated icon
            // pack and name.
            app.setIcon(context, sHelper.loadIcon(context, app));
        }
        // One notification for the whole list instead of one per app.
        model.appFilter.notifyObservers();
    }

    /**
     * Two branches. The first (every loadMode but 2) reloads everything in stages, calling
     * AppExecutors.waitForIdle between them. The second only refreshes what is already loaded.
     * Both open their own database and close it before queuing the final SaveSettingsTask.
     */
    @Override
    public final void run()
    {
        if(loadMode != 2)
        {
            // Opened once per run and shared by all stages. The database and its helper are closed
            // near the end of each branch.
            final Pair<DatabaseHelper, SQLiteDatabase> pair = AppComponents.createDatabase(this.context);
            final SQLiteDatabase sqLiteDatabase = pair.second;

            final ShortcutHelper sHelper = ShortcutHelper.get(this.context);

            // Set before any stage starts, so state read during loading already reflects this
            // mode.
            model.loadState = loadMode;

            // Settings are read once here. The dock flags are local copies taken before
            // loadPersonalDock or loadWorkDock may set them.
            final boolean firstLoadOfApp = SettingsStore.getBoolean("firstLoadOfApp", true);
            boolean dockWorkInitialized = SettingsStore.getBoolean("dock_work_initialized", false);
            boolean dockPersonalInitialized = SettingsStore.getBoolean("dock_personal_initialized", false);
            final boolean workSeperateDock = SettingsStore.getBoolean("work_separate_dock", false);
            final boolean workSeperateFav = SettingsStore.getBoolean("work_separate_favorites", false);

            // Prepared before custom icons are registered below.
            sHelper.prepare(context);

            // Custom rows are read for both full-load modes. They are passed to the AppEntry
            // constructor in mode 0 or to updateAllApps otherwise.
            final ArrayMap<AppUserKey, CustomEntryData> customData = new ArrayMap<>(0);
            {
                final UserManager userManager = AppComponents.getOrCreate(this.context).userManager;
                final Cursor cursor = sqLiteDatabase.query("CustomApplication", CustomAppTable.CUSTOM_APP_COLUMNS, null, null, null, null, null);

                String customComponent;
                String customLabel;
                String customIconPack;
                String customIconName;
                long user;
                boolean customIcon;
                UserHandle cUser;

                ComponentName cn;
                AppUserKey key;

                while (cursor.moveToNext())
                {
                    customComponent = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    customLabel = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
                    customIconPack = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Theme"));
                    customIconName = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Name"));
                    user = cursor.getLong(cursor.getColumnIndexOrThrow("User"));
                    customIcon = cursor.getInt(cursor.getColumnIndexOrThrow("CustomIcon")) != 0;

                    // A row without a component name cannot be keyed, so it is skipped and not
                    // deleted.
                    if(customComponent == null) continue;

                    if(customLabel == null)
                        customLabel = "";
                    if(customIconPack == null)
                        customIconPack = "";
                    if(customIconName == null)
                        customIconName = "";

                    // Names may carry an "A:" prefix. For example, "A:com.example/.Main" becomes
                    // "com.example/.Main" before parsing.
                    if(customComponent.startsWith("A:"))
                        customComponent = customComponent.substring(2);

                    // getUserForSerialNumber returns null for a serial with no matching user. Such
                    // rows are given to the current user instead of being dropped.
                    cUser = userManager.getUserForSerialNumber(user);

                    if(cUser == null)
                        cUser = Process.myUserHandle();

                    // unflattenFromString returns null when the string has no "/" separator. Rows
                    // that cannot be parsed are deleted by Name and User in the else branch, so
                    // they are not read again.
                    cn = ComponentName.unflattenFromString(customComponent);

                    if(cn != null && cUser != null)
                    {
                        key = new AppUserKey(cn, cUser);

                        customData.put(key, new CustomEntryData(customLabel, customIconPack, customIconName, customIcon));

                        if(customIcon)
                            sHelper.addCustomIcon(key);
                    }
                    else sqLiteDatabase.delete("CustomApplication", "Name=? AND User=?", new String[]{customComponent, String.valueOf(user)});
                }
                cursor.close();
            }

            // Full rebuild. Labels cached in ApplicationCache, hidden rows and custom data are
            // merged into one AppEntry per launcher activity per profile.
            if(this.loadMode == 0)
            {
                final Context context = this.context;
                final AppComponents model = this.model;
                final boolean isSafeMode = context.getPackageManager().isSafeMode();
                final UserManager userManager = model.userManager;
                final LauncherApps launcherApps = model.launcherApps;
                final PackageManager packageManager = context.getPackageManager();

                final List<UserHandle> profiles = userManager.getUserProfiles();

                String componentKey;
                String newLabel;

                // Cached labels are keyed by component alone, with no user. Because remove takes
                // the label out at first use, an app in both the personal and work profile gets
                // the cached label only in the profile listed first. The other profile shows the
                // system label.
                final ArrayMap<ComponentName, String> customLabels = new ArrayMap<>(0);
                {
                    final Cursor cursor = sqLiteDatabase.query("ApplicationCache", AppCacheTable.LABEL_COLUMNS, null, null, null, null, null);

                    while (cursor.moveToNext())
                    {
                        componentKey = cursor.getString(cursor.getColumnIndexOrThrow("ComponentName"));
                        newLabel = cursor.getString(cursor.getColumnIndexOrThrow("Label"));

                        if (componentKey != null && newLabel != null)
                        {
                            final ComponentName cn = ComponentName.unflattenFromString(componentKey);
                            if(cn != null)
                                customLabels.put(cn, newLabel);
                        }
                    }
                    cursor.close();
                }

                long updateTime;

                final HashSet<AppUserKey> hidden = HiddenAppTable.loadHidden(userManager, sqLiteDatabase);

                // Entries are grouped per package and profile before the whole map is given to
                // setApps.
                final ArrayMap<CacheKey, List<AppEntry>> apps = new ArrayMap<>(42);

                AppEntry appEntry;

                boolean isCurrentProfilePrivate;
                boolean isCurrentProfileQuiet;
                boolean isQuiet;

                ComponentName cn;
                AppUserKey ck;

                //make everything to strings
                final LinkedList<?> entries = UserLabels.entries;
                // profileText is rebuilt under the lock on UserLabels.entries. Each UserHandle
                // string loses its "UserHandle" word, so two profiles give a text such as
                // "{0}(personal), {10}(managed)". The type defaults to "(personal)" when the info
                // is null or of another type.
                synchronized (entries)
                {
                    String s2;
                    UserLabels.profileText = "";
                    for (final UserHandle profile : profiles)
                    {
                        s2 = profile.toString();
                        s2 = StringUtils.replace(s2, "UserHandle", "");

                        if(FeatureFlags.profileTypesSupported)
                        {
                            LauncherUserInfo launcherUserInfo = launcherApps.getLauncherUserInfo(profile);
                            String appendType = "(personal)";
                            if (launcherUserInfo != null && UserManager.USER_TYPE_PROFILE_PRIVATE.equals(launcherUserInfo.getUserType()))
                                appendType = "(private)";
                            else if (launcherUserInfo != null && UserManager.USER_TYPE_PROFILE_MANAGED.equals(launcherUserInfo.getUserType()))
                                appendType = "(managed)";
                            else if (launcherUserInfo != null && UserManager.USER_TYPE_PROFILE_CLONE.equals(launcherUserInfo.getUserType()))
                                appendType = "(clone)";

                            s2 += appendType;
                        }

                        // indexOf finds the profile's position so no separator is added after the
                        // last profile.
                        if(profiles.indexOf(profile) != profiles.size() - 1)
                            s2 += ", ";

                        UserLabels.profileText += s2;
                    }
                }

                for(final UserHandle profile : profiles)
                {
                    isCurrentProfilePrivate = false;
                    if (FeatureFlags.profileTypesSupported)
                    {
                        LauncherUserInfo launcherUserInfo = launcherApps.getLauncherUserInfo(profile);
                        isCurrentProfilePrivate = launcherUserInfo != null && UserManager.USER_TYPE_PROFILE_PRIVATE.equals(launcherUserInfo.getUserType());
                    }

                    // isQuiet decides flag 32 below, while isCurrentProfileQuiet comes from
                    // UserManager only where quiet mode is supported and goes into the AppEntry
                    // constructor.
                    isQuiet = FeatureFlags.isQuietMode(userManager, profile);
                    isCurrentProfileQuiet = FeatureFlags.quietModeSupported && userManager.isQuietModeEnabled(profile);

                    for(final LauncherActivityInfo launcherActivityInfo : launcherApps.getActivityList(null, profile))
                    {
                        cn = launcherActivityInfo.getComponentName();
                        ck = new AppUserKey(cn, profile);
                        // remove both tests and consumes the entry. Whatever is left in hidden
                        // after all profiles has no installed activity.
                        final boolean isHidden = hidden.remove(ck);

                        // componentKey is reused here to hold the label. A cached label wins.
                        // Otherwise this app's own HomeActivity gets the settings string, and any
                        // other activity uses the system label.
                        componentKey = customLabels.remove(cn);
                        if(componentKey == null)
                            if(Intrinsics.areEqual(cn.getClassName(), "org.n277.lynxlauncher.HomeActivity"))
                                componentKey = context.getString(R.string.lynx_launcher_settings);
                            else componentKey = launcherActivityInfo.getLabel().toString();

                        // If the install time cannot be read, 0 is used so the entry is still
                        // created.
                        try {
                            updateTime = launcherActivityInfo.getFirstInstallTime();
                        } catch (Exception e) {
                            updateTime = 0;
                        }
                        appEntry = new AppEntry(this.context, launcherActivityInfo, isCurrentProfileQuiet, updateTime, isHidden, customData.get(ck), componentKey, userManager.getSerialNumberForUser(launcherActivityInfo.getUser()));
                        appEntry.privateUser = isCurrentProfilePrivate;

                        // Only in safe mode does each package get checked, and blocked packages
                        // get flag 1.
                        if(isSafeMode)
                        {
                            String packageName = launcherActivityInfo.getComponentName().getPackageName();
                            if(FeatureFlags.isSafeModeBlocked(packageManager, packageName))
                                appEntry.addFlag(1);
                        }

                        if(!isQuiet)
                            appEntry.addFlag(32);

                        // Example: two activities of one package in the same profile end up in one
                        // list, and the same package in a second profile gets a separate list.
                        final CacheKey packageUserKey = new CacheKey(cn.getPackageName(), profile);
                        List<AppEntry> appProfileList;
                        if((appProfileList = apps.get(packageUserKey)) == null)
                            apps.put(packageUserKey, appProfileList = new ArrayList<>());

                        appProfileList.add(appEntry);
                    }
                }

                //hidden entries left after all profiles belong to apps that are gone
                if(!hidden.isEmpty())
                    for(final AppUserKey c : hidden)
                        if(sqLiteDatabase.isOpen())
                            sqLiteDatabase.delete("HiddenApplications", "Application = ?", new String[]{"A:".concat(c.getUniqueKey(AppComponents.getOrCreate(context).userManager))});

                // The whole map is handed over at once, after every profile has been read.
                model.appFilter.setApps(context, apps);
            }
            else updateAllApps(sqLiteDatabase, customData);

            // Apps must be loaded before the dock, because the dock helpers look entries up
            // through model.appFilter.findApp.
            AppExecutors.waitForIdle();

            // Only one dock is loaded per run. The work dock needs both the separate-dock setting
            // and model.isWorkProfileSwitching; otherwise the personal dock is loaded.
            if(workSeperateDock && model.isWorkProfileSwitching) loadWorkDock(sqLiteDatabase, !dockWorkInitialized);
            else loadPersonalDock(sqLiteDatabase, !dockPersonalInitialized);

            AppExecutors.waitForIdle();

            // The same serial keys both the contacts load and the favorites load below.
            final long favoriteSerial = workSeperateFav && model.isWorkProfileSwitching ? model.workSerial : model.personalSerial;

            // Contacts load only with the READ_CONTACTS permission and at least one of two
            // settings, both of which default to true.
            final boolean searchContacts = LauncherState.checkPermission(this.context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && (SettingsStore.getBoolean("search_in_contacts", true) || SettingsStore.getBoolean("favorites_show_contact", true));

            if (searchContacts)
            {
                final AppComponents model = this.model;
                model.settingsHolder.loadContacts(context);
                model.appsCache.loadContacts(context, sqLiteDatabase, model.settingsHolder, favoriteSerial);
            }

            AppExecutors.waitForIdle();

            final Context context = this.context;
            // Favorites are loaded after contacts, from the same database and serial.
            AppComponents.getOrCreate(context).appsCache.loadFavorites(context, sqLiteDatabase, favoriteSerial);

            AppExecutors.waitForIdle();

            final AppComponents model = this.model;
            final ScreenManager screenState = model.screenManager;
            final ArrayList<EntryModel> dataSet = screenState.desktops;

            // The desktops list is emptied and refilled from the Desktop table below.
            dataSet.clear();


            final AppComponents appContext = AppComponents.getOrCreate(context);
            final Resources res = context.getResources();

            final ShortcutHelper iconHelper = ShortcutHelper.get(context);
            final UserManager userManager = appContext.userManager;
            final AppListCache modelData = appContext.appFilter;
            final FolderStore itemFactory = appContext.itemFactory;
            // Only written into the layout log line for each page.
            final int purchaseStatus = BillingManager.getInstance(context).isEnhanced() ? 1 : 2;

            // Grid sizes come from settings, with resource values as defaults. Sub-step settings
            // store the count minus one, so a stored 0 means one step per cell.
            int gridX = SettingsStore.getInt("home_columns", res.getInteger(R.integer.home_widget_grid_columns));
            int gridY = SettingsStore.getInt("home_rows", res.getInteger(R.integer.home_widget_grid_rows));
            final int stepsX = SettingsStore.getInt("desktop_columns_portrait", res.getInteger(R.integer.desktop_widget_grid_columns));
            final int stepsY = SettingsStore.getInt("desktop_rows_portrait", res.getInteger(R.integer.desktop_widget_grid_rows));
            final int subSteps = SettingsStore.getInt("desktop_sub_steps", 0) + 1;
            final int extraSubSteps = SettingsStore.getInt("home_sub_steps", 0) + 1;

            // Horizontal bounds for the home page, which uses page index Integer.MAX_VALUE. With
            // gridX 5 and extraSubSteps 2, maxX is 10. Orientation 1 lowers minX to -2, and -1
            // raises maxX to 12. Any other value keeps 0 to 10.
            int minX = 0;
            int maxX = gridX * extraSubSteps;

            //the home grid may reach one column past its left or right edge
            final int gridLayout = FeatureFlags.getGridOrientation(context);
            switch (gridLayout)
            {
                case 1:
                    minX = 0 - extraSubSteps;
                    break;
                case -1:
                    maxX += extraSubSteps;
                    break;
            }

            // Sorting by Page keeps each page's rows together and puts the home page
            // (Integer.MAX_VALUE) last.
            final Cursor cursor = sqLiteDatabase.query("Desktop", DesktopStore.desktopProjection, "", new String[0], null, null, "Page ASC");

            EntryModel currentPage = null;
            boolean error = false;
            // Starts below every valid index, so the first row always opens a page.
            int currentPageIndex = Integer.MIN_VALUE;
            int pageIndex;
            long itemId;
            String appString;
            int newSubSteps;
            ComponentName cn;
            UserHandle cUserHandle;
            AppEntry appEntry;
            LauncherEntry appCList;
            Rect rect;
            final ArrayList<EntryModel> pages = new ArrayList<>();

            final LinkedList<Long> deleteFolders = new LinkedList<>();
            final LinkedList<CropItem> folderItems = new LinkedList<>();
            final LinkedList<Long> deleteWidgets = new LinkedList<>();
            final LinkedList<CropItem> widgetItems = new LinkedList<>();

            final StringBuilder layoutLog = new StringBuilder();

            while (cursor.moveToNext())
            {
                appString = cursor.getString(cursor.getColumnIndexOrThrow("Data"));
                pageIndex = cursor.getInt(cursor.getColumnIndexOrThrow("Page"));
                itemId = cursor.getLong(cursor.getColumnIndexOrThrow("Board"));

                // Rows on the home page are scaled by the home sub steps, and rows on other pages
                // by the desktop sub steps.
                newSubSteps = pageIndex == Integer.MAX_VALUE ? extraSubSteps : subSteps;

                // Stored positions are cell fractions. Left_P 1.5 with 2 sub steps becomes 3, and
                // 1.25 with 1 step rounds to 1.
                rect = new Rect(Math.round(cursor.getFloat(cursor.getColumnIndexOrThrow("Left_P")) * newSubSteps),
                                Math.round(cursor.getFloat(cursor.getColumnIndexOrThrow("Top_P")) * newSubSteps),
                                Math.round(cursor.getFloat(cursor.getColumnIndexOrThrow("Right_P")) * newSubSteps),
                                Math.round(cursor.getFloat(cursor.getColumnIndexOrThrow("Bottom_P")) * newSubSteps));

                // A higher index starts a new page. The previous page's pending folders and
                // widgets are flushed first, and that page is dropped if it ended empty. On the
                // first row currentPage is still null.
                if(currentPageIndex < pageIndex)
                {
                    layoutLog.append("Load Desktop: ").append(pageIndex).append(" Grid: ").append(pageIndex == Integer.MAX_VALUE ? gridX + "x" + gridY : stepsX + "x" + stepsY).append(" Steps: ").append(newSubSteps).append(" Status: ").append(purchaseStatus).append("\n");
                    LauncherState.flushPage(context, sqLiteDatabase, currentPage, deleteFolders, folderItems, deleteWidgets, widgetItems);
                    if (currentPage != null && currentPage.entries.size() == 0)
                        pages.remove(currentPage);

                    pages.add(currentPage = DataModel.page(pageIndex));
                    currentPageIndex = pageIndex;
                }

                // Reached with a null page only when the first rows carry Integer.MIN_VALUE, which
                // never opens a page.
                if(currentPage == null) continue;

                // App rows hold "component|serial" or just a component. For example,
                // "A:com.example/.Main|10" gives component com.example/.Main and serial 10. No
                // serial, or an unknown one, means the current user. An entry missing from the
                // model is loaded from the database, and its icon is loaded only if absent and
                // needed.
                if(appString.startsWith("A:"))
                {
                    final String[] app = appString.substring(2).split("\\|");
                    cn = ComponentName.unflattenFromString(app[0]);
                    cUserHandle = app.length == 2 ? userManager.getUserForSerialNumber(Long.parseLong(app[1])) : Process.myUserHandle();
                    if(cUserHandle == null)
                        cUserHandle = Process.myUserHandle();

                    if(cn != null && cUserHandle != null)
                    {
                        appEntry = modelData.findApp(cn, cUserHandle);
                        if(appEntry == null)
                            appEntry = modelData.loadAppFromDatabase(context, sqLiteDatabase, cn, cUserHandle);
                        if(appEntry != null)
                        {
                            if(appEntry.icon == null)
                            {
                                if(appEntry.needsIcon())
                                    appEntry.setIcon(context, iconHelper.loadAppIcon(context, appEntry));
                            }
                            currentPage.entries.add(new CropItem(appEntry, itemId, rect.left, rect.top, rect.right, rect.bottom));
                        }
                        else LauncherState.markInvalid(sqLiteDatabase, itemId, pageIndex, 2);
                    }
                    else LauncherState.markInvalid(sqLiteDatabase, itemId, pageIndex, 2);
                }
                else if(appString.startsWith("F:"))
                {
                    // Item rows hold an integer id resolved through itemFactory. A loaded item
                    // that is not a folder and has a URL is written back with saveEntry at the
                    // same rectangle and sub steps.
                    if((appCList = itemFactory.loadItem(context, sqLiteDatabase, Integer.parseInt(appString.substring(2)), modelData, currentPage)) != null)
                    {
                        final CropItem item = new CropItem(appCList, itemId, rect.left, rect.top, rect.right, rect.bottom);
                        String url;

                        if(!(appCList instanceof FolderEntry) && (url = appCList.getUrl()) != null)
                            DesktopStore.saveEntry(sqLiteDatabase, pageIndex, itemId, url, rect, newSubSteps);

                        currentPage.entries.add(item);

                        if(appCList instanceof FolderEntry)
                            ((FolderEntry) appCList).log("Folder loaded for Desktop: " + pageIndex);
                    }
                    else LauncherState.markInvalid(sqLiteDatabase, itemId, pageIndex, 2);

                }
                else if(appString.startsWith("S:"))
                {
                    // Folder and widget rows only record their id and an empty CropItem here. Both
                    // lists are handed to LauncherState.flushPage when the page ends.
                    final long cId = Long.parseLong(appString.substring(2));
                    if(cId != -1)
                    {
                        deleteFolders.add(cId);
                        final CropItem item = new CropItem(null, itemId, rect.left, rect.top, rect.right, rect.bottom);
                        folderItems.add(item);
                        currentPage.entries.add(item);
                    }
                    else LauncherState.markInvalid(sqLiteDatabase, itemId, pageIndex, 2);
                }
                else if(appString.startsWith("W:"))
                {
                    final long cId = Long.parseLong(appString.substring(2));
                    if(cId != -1)
                    {
                        deleteWidgets.add(cId);
                        final CropItem item = new CropItem(null, itemId, rect.left, rect.top, rect.right, rect.bottom);
                        widgetItems.add(item);
                        currentPage.entries.add(item);
                    }
                    else LauncherState.markInvalid(sqLiteDatabase, itemId, pageIndex, 2);
                }
                // The bounds check runs after the item was added, for every row prefix. Example:
                // on a desktop page with stepsX 4 and 2 sub steps, right must be at most 8, so
                // Right_P 4.5 (9) fails. Left_P 1.2 and Right_P 1.4 with 1 step both round to 1,
                // which gives zero width and also fails.
                if((rect.left < (pageIndex == Integer.MAX_VALUE ? minX : 0) || rect.right > (pageIndex == Integer.MAX_VALUE ? maxX : stepsX * newSubSteps) || rect.top < 0 || rect.bottom > (pageIndex == Integer.MAX_VALUE ? gridY * extraSubSteps : stepsY * newSubSteps)) || (rect.width() == 0 || rect.height() == 0))
                {
                    // The loop breaks right after the removal, so iteration does not go on over a
                    // list that has just changed.
                    for(final CropItem item : currentPage.getEntries())
                        if(item.id == itemId)
                        {
                            currentPage.entries.remove(item);
                            break;
                        }
                    LauncherState.markInvalid(sqLiteDatabase, itemId, pageIndex, 3);
                    // The log keeps both the raw stored fractions and the rounded rectangle of the
                    // rejected item.
                    layoutLog.append("Load Invalid Size: ").append(cursor.getFloat(cursor.getColumnIndexOrThrow("Left_P"))).append(":").append(cursor.getFloat(cursor.getColumnIndexOrThrow("Top_P"))).append(":").append(cursor.getFloat(cursor.getColumnIndexOrThrow("Right_P"))).append(":").append(cursor.getFloat(cursor.getColumnIndexOrThrow("Bottom_P"))).append("\n:").append(rect.left).append(":").append(rect.top).append(":").append(rect.right).append(":").append(rect.bottom).append("\n");
                    error = true;
                }
            }
            cursor.close();
            // The last page is flushed here, since inside the loop a flush only happens when a
            // higher page index arrives.
            LauncherState.flushPage(context, sqLiteDatabase, currentPage, deleteFolders, folderItems, deleteWidgets, widgetItems);
            final ArrayList<EntryModel> removePages = new ArrayList<>();
            // Pages left empty after flushing are removed again here, and this pass also calls
            // deleteFolder with each empty page's screen, which the in-loop removal does not.
            for(int i = 0; i < pages.size(); i++) {
                final EntryModel screenPage = pages.get(i);
                if (screenPage.entries.size() == 0) {
                    LauncherState.deleteFolder(sqLiteDatabase, screenPage.screen);
                    removePages.add(screenPage);
                }
            }
            pages.removeAll(removePages);

            FeatureFlags.logLayout(layoutLog.toString());

            // The error text comes from LauncherState.errorLog, not from layoutLog.
            if(error)
                appContext.log("Unable to load all items:\n".concat(LauncherState.errorLog.toString()));

            dataSet.addAll(pages);

            // The home page is taken out of desktops into extraPage, and an empty one is made if
            // none was stored. Desktops always keep at least page 0.
            screenState.extraPage = null;
            for (int i = 0; i < dataSet.size(); i++) {
                final EntryModel screenPage = dataSet.get(i);
                if (screenPage.screen == Integer.MAX_VALUE) {
                    screenState.extraPage = dataSet.remove(i);
                    break;
                }
            }

            if(screenState.extraPage == null)
                screenState.extraPage = DataModel.page(Integer.MAX_VALUE);

            if(dataSet.isEmpty())
                dataSet.add(DataModel.page(0));

            AppExecutors.runOnMainThread(new TaskRunner2(15, screenState));

            AppExecutors.waitForIdle();

            // Widgets load after the desktop pages have been posted.
            model.appWidgetStore.load(context, sqLiteDatabase);

            AppExecutors.waitForIdle();

            model.widgetLoader.update(model.appFilter);

            AppExecutors.waitForIdle();

            // The first-load flag is cleared only after the layout has been loaded.
            if(firstLoadOfApp)
            {
                SettingsStore.putBoolean("firstLoadOfApp", false, 0);
                SettingsStore.save(this.context);
            }

            final GestureSettings gestureSettings = this.model.gestureSettings;
            final Context settingContext = this.context;

            // Each gesture slot is loaded from its own setting key with a fixed code.
            gestureSettings.loadTarget(33, settingContext, "gesture_target_swipe_up");
            gestureSettings.loadTarget(129, settingContext, "gesture_target_swipe_up_two");
            gestureSettings.loadTarget(64, settingContext, "gesture_target_swipe_down");
            gestureSettings.loadTarget(256, settingContext, "gesture_target_swipe_down_two");
            gestureSettings.loadTarget(513, settingContext, "gesture_target_zoom_in");
            gestureSettings.loadTarget(1024, settingContext, "gesture_target_zoom_out");
            gestureSettings.loadTarget(2048, settingContext, "gesture_target_home");
            gestureSettings.loadTarget(4096, settingContext, "gesture_target_double_tap");
            gestureSettings.loadTarget(3, settingContext, "gesture_target_swipe_left");
            gestureSettings.loadTarget(9, settingContext, "gesture_target_swipe_left_two");
            gestureSettings.loadTarget(4, settingContext, "gesture_target_swipe_right");
            gestureSettings.loadTarget(16, settingContext, "gesture_target_swipe_right_two");

            AppExecutors.waitForIdle();

            {
                final PackageManager packageManager = this.context.getPackageManager();
                // Syncs ApplicationCache with installed packages. For apps that need an icon, a
                // row is rewritten when it is missing or older than the package's lastUpdateTime:
                // a cached 100 with lastUpdateTime 200 is saved again as 200. Any exception, such
                // as a package that cannot be found, skips that app. Apps that need no icon just
                // drop their row from the map.
                final Cursor cacheCursor = sqLiteDatabase.query("ApplicationCache", AppCacheTable.TIME_COLUMNS, null, null, null, null, null);
                final ArrayMap<ComponentName, Long> cacheTimes = new ArrayMap<>(0);

                String cacheComponent;
                long cacheTime;

                while (cacheCursor.moveToNext())
                {
                    cacheComponent = cacheCursor.getString(cacheCursor.getColumnIndexOrThrow("ComponentName"));
                    cacheTime = cacheCursor.getLong(cacheCursor.getColumnIndexOrThrow("Time"));

                    if(cacheComponent == null) continue;

                    final ComponentName cacheName = ComponentName.unflattenFromString(cacheComponent);
                    if(cacheName != null)
                        cacheTimes.put(cacheName, cacheTime);
                }
                cacheCursor.close();

                //refresh cache rows of apps updated since they were cached
                for(final AppEntry app : (ArrayList<AppEntry>) model.appFilter.getAllApps())
                {
                    if(app.needsIcon())
                    {
                        try {
                            final Long cachedTime = cacheTimes.remove(app.componentName);
                            final long lastUpdateTime = packageManager.getPackageInfo(app.componentName.getPackageName(), 0).lastUpdateTime;
                            if(cachedTime != null && cachedTime >= lastUpdateTime)
                                continue;
                            AppCacheTable.saveEntry(sqLiteDatabase, app.componentName, app.getLabel(), lastUpdateTime);
                        } catch (Exception ignored) {
                        }
                        continue;
                    }
                    cacheTimes.remove(app.componentName);
                }

                //rows still left belong to no loaded app
                for(int i = 0; i < cacheTimes.size(); i++)
                    AppCacheTable.deleteEntry(sqLiteDatabase, cacheTimes.keyAt(i));
            }

            AppExecutors.waitForIdle();

            ((SQLiteDatabase)pair.second).close();
            ((DatabaseHelper)pair.first).close();

            // Groups the shortcut ids in registry.shortcuts by package and user and queues one
            // ShortcutLoadTask per group on a worker thread, only with shortcut host permission.
            // registry.enabled is false while the tasks are being queued. This stage runs after
            // the database has been closed.
            if(FeatureFlags.shortcutsSupported)
            {
                final ShortcutManager registry = model.iconPackManager;

                final ArrayMap<CacheKey, List<String>> shortcutIds = new ArrayMap<>(0);

                for(final ShortcutEntry se : (ArrayList<ShortcutEntry>) registry.shortcuts)
                    if(se.userHandle != null && se.getPackageName() != null)
                    {
                        final CacheKey packageUserKey = new CacheKey(se.getPackageName(), se.userHandle);
                        List<String> shortcuts;
                        if((shortcuts = shortcutIds.get(packageUserKey)) == null)
                            shortcutIds.put(packageUserKey, shortcuts = new ArrayList<>());

                        shortcuts.add(se.shortcutId);
                    }

                final LauncherApps launcherApps = model.launcherApps;
                if (launcherApps.hasShortcutHostPermission())
                {
                    registry.enabled = false;
                    for (int i = 0; i < shortcutIds.size(); i++)
                    {
                        final CacheKey appKey = shortcutIds.keyAt(i);
                        final List<String> ids = shortcutIds.get(appKey);
                        if (ids != null)
                            AppExecutors.runOnWorker(new ShortcutLoadTask(model, appKey, launcherApps, ids, 2));
                    }
                    registry.enabled = true;
                }
            }
        }
        else //light reload
        {
            // Light reload: the app list is not rebuilt. Observers are notified, the dock is
            // reloaded, contacts are removed if disabled, and the screen and widgets are
            // refreshed. No waitForIdle calls separate these steps.
            final Pair<DatabaseHelper, SQLiteDatabase> pair = AppComponents.createDatabase(this.context);
            final SQLiteDatabase sqLiteDatabase = pair.second;

            final ShortcutHelper sHelper = ShortcutHelper.get(this.context);

            model.loadState = loadMode;

            boolean dockWorkInitialized = SettingsStore.getBoolean("dock_work_initialized", false);
            boolean dockPersonalInitialized = SettingsStore.getBoolean("dock_personal_initialized", false);
            final boolean workSeperateDock = SettingsStore.getBoolean("work_separate_dock", false);


            sHelper.prepare(context);

            model.appFilter.notifyObservers();

            if(workSeperateDock && model.isWorkProfileSwitching) loadWorkDock(sqLiteDatabase, !dockWorkInitialized);
            else loadPersonalDock(sqLiteDatabase, !dockPersonalInitialized);

            final boolean searchContacts = LauncherState.checkPermission(this.context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && (SettingsStore.getBoolean("search_in_contacts", true) || SettingsStore.getBoolean("favorites_show_contact", true));
            // This branch only removes contacts when they are disabled. It never loads them.
            if (!searchContacts) AppExecutors.runOnMainThread(model.appsCache::removeContacts);

            AppExecutors.runOnMainThread(new TaskRunner2(15, model.screenManager));
            model.widgetLoader.update(model.appFilter);

            ((SQLiteDatabase)pair.second).close();
            ((DatabaseHelper)pair.first).close();
        }

        // Both branches end here, so the callbacks always reach SaveSettingsTask, whichever load
        // mode ran.
        AppExecutors.runOnWorker(new SaveSettingsTask(model, 20, this.callbacks));
    }
}
