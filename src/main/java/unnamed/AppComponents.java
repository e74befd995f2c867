/*
 * Holds the launcher's process-wide state: system services, the stores for apps, folders,
 * shortcuts, widgets, favorites, badges and themes, and the serials of the own, work and private
 * users. getOrCreate makes one instance under lock from the application context. Its constructor
 * wires the stores, scans the user profiles and registers itself with the app list, whose change
 * callbacks it forwards to the favorites store, search manager, icon-pack cache and theme manager.
 * Notification callbacks keep per-package badge counts and push them to the matching apps.
 * Database work goes through runTask, which opens and closes a fresh database on the worker for
 * each task.
 */
package unnamed;

import android.app.WallpaperManager;
import android.app.role.RoleManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherUserInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.BillingClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.notifications.NotificationListener;
import org.n277.lynxlauncher.views.CoordinateLayout;

/**
 * Registered with the app list at the end of the constructor, so app changes arrive through the
 * ItemListener methods; the NotificationCallback methods receive the notification listener's
 * events.
 */
public final class AppComponents implements ItemListener, NotificationListener.NotificationCallback {

    /**
     * Monitor for instance in getInstance and getOrCreate, so two threads can't both create the
     * singleton.
     */
    public static final Object lock = new Object();
    /**
     * The singleton; the constructor also assigns it, so an AppComponents built directly replaces
     * the one getOrCreate returned.
     */
    public static AppComponents instance;
    public final ContactsStore settingsHolder;
    public WeakReference contextRef;
    public WeakReference homeRef;

    public Runnable pendingTask;
    /**
     * Load mode of the last reload call: 0, 1 or 2 as reload describes.
     */
    public int pendingFlags;
    public SearchOrderHolder iconTheme;
    public Dock dock;
    public LauncherEntry widgetHost;

    public final LauncherApps launcherApps;
    public final UserManager userManager;
    /**
     * Serial of the own user from the UserManager, or 0 when no UserManager is available.
     */
    public final long serialNumber;
    public final HomeRoleChecker iconCacheFactory;
    /**
     * Same object as searchStore; onCacheChanged, onItemAdded, onApplicationsChanged and
     * onPackageRemoved hand it work.
     */
    public final SearchStore appsCache;
    /** The favorites under the name the contacts update uses. */
    public final SearchStore searchStore;
    public final AppListCache appFilter;
    public final ShortcutManager iconPackManager;
    /** The shortcut manager as the registry of the shortcuts in use. */
    public final ShortcutManager shortcutRegistry;
    public final BadgeInfo notificationCache;
    public final FolderStore shortcutStore;
    public final WidgetUtils widgetStore;
    public final WidgetUtils appWidgetStore;
    public final WallpaperManager wallpaperManager;
    public final BillingManager themeProvider;
    public final GestureController dataStore;


    /**
     * Starts at -2 and loadWorkspace sets -3; initialize asks for the light reload only when it
     * reads -1.
     */
    public int loadState = -2;
    /**
     * Set from whether the home role is held when the constructor runs.
     */
    public boolean hasPendingLoad = false;
    public final int[] tmpLocation = new int[2];
    /**
     * Both set by the constructor's profile scan: true only if that profile was in quiet mode and
     * unlocked at that moment.
     */
    public boolean isWorkProfileSwitching = false;
    public boolean isPrivateSwitching = false;
    /**
     * -1 means no such profile was recorded; hasUserSerial, isWorkProfileActive and getCurrentUser
     * test for it.
     */
    public long workSerial = -1;
    public long privateSerial = -1;
    public boolean showPrivateApps = true;
    /** Screen orientation of the home, see setOrientation. */
    public int orientation;
    /** The desktop pages. */
    public final DataModel dataModel = new DataModel();
    /**
     * Built on dataModel, so the screen manager works on the same pages the field exposes.
     */
    public final ScreenManager screenManager = new ScreenManager(dataModel);
    /** The screen manager under the loader's name: it refreshes the widget list. */
    public final ScreenManager widgetLoader = screenManager;
    /** The drag's offset on screen. */
    public final int[] offset = new int[2];
    /** The folder store under the names the desktop uses. */
    public final FolderStore folderFactory;
    /**
     * shortcutStore, folderFactory, folderStore and itemFactory all name one FolderStore, so a
     * change through any name is seen through all.
     */
    public final FolderStore folderStore;
    /** The folder store as the loader's item factory, and the gesture targets it reads. */
    public final FolderStore itemFactory;
    public final GestureSettings gestureSettings;
    /** Serial of the own user (the loader's name for serialNumber). */
    public final long personalSerial;

    public AppComponents(Context context) {

        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        this.userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        // The role manager is only used on Q and later; older releases resolve the home intent.
        this.iconCacheFactory = new HomeRoleChecker(context);

        // The app list starts empty and unloaded with no pending operations; observers added later
        // (this object, the dock) are kept in its ObserverList.
        AppListCache appList = new AppListCache();
        appList.appMap = new ArrayMap(0);
        appList.pendingOps = new ArrayList<>();
        appList.observers = new ObserverList();
        appList.loaded = false;
        this.appFilter = appList;
        this.iconPackManager = new ShortcutManager();
        // One ShortcutManager under two names.
        this.shortcutRegistry = this.iconPackManager;
        this.appsCache = new SearchStore(isWorkProfileSwitching);
        this.searchStore = this.appsCache;
        this.notificationCache = new BadgeInfo(context);

        this.settingsHolder = new ContactsStore();
        this.shortcutStore = new FolderStore(context);
        this.folderFactory = this.shortcutStore;
        this.folderStore = this.shortcutStore;
        this.itemFactory = this.shortcutStore;
        // Two WidgetUtils exist: widgetStore from the context alone, and appWidgetStore around the
        // system AppWidgetManager and a host helper; start, onStart, onStop and resetAll use only
        // appWidgetStore's host.
        this.widgetStore = new WidgetUtils(context);

        this.appWidgetStore = new WidgetUtils(AppWidgetManager.getInstance(context),
                6, new WidgetHostHelper(context));

        this.wallpaperManager = WallpaperManager.getInstance(context);
        this.themeProvider = BillingManager.getInstance(context);
        this.dataStore = new GestureController();
        // Gesture settings read from the GestureController made just above, so dataStore must
        // exist first.
        this.gestureSettings = new GestureSettings(this.dataStore);

        // Reads the home role through the checker built above.
        hasPendingLoad = this.iconCacheFactory.isRoleHeld();

        // Without a UserManager the serial is 0 and no profile is scanned, so workSerial and
        // privateSerial stay -1.
        if (userManager != null) {
            long rootSerial = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
            this.serialNumber = rootSerial;
            // getUserProfiles lists the own user as well as any work or private profile.
            for (UserHandle user : userManager.getUserProfiles()) {
                boolean isWorkProfile;
                // On V and later a profile counts as work only when its launcher user type is the
                // managed-profile type; before V every user that isn't the main user counts as
                // work, so there the private check below only sees the main user.
                if (FeatureFlags.atLeastV) {
                    LauncherUserInfo info = launcherApps.getLauncherUserInfo(user);
                    isWorkProfile = info != null &&
                                    "android.os.usertype.profile.MANAGED"
                                            .equals(info.getUserType());
                } else {
                    isWorkProfile = !FeatureFlags.isMainUser(user);
                }
                if (isWorkProfile) {
                    // True only when quiet mode is on and the user is unlocked.
                    isWorkProfileSwitching = FeatureFlags.isQuietModeEnabled(userManager, user) &&
                                             FeatureFlags.isUserUnlocked(userManager, user);
                    long workSerial = userManager.getSerialNumberForUser(user);
                    // workSerial starts at -1, so the first work profile found always loads its
                    // packages; a later one with another serial overwrites the record and loads
                    // again.
                    if (workSerial != this.workSerial) {
                        this.workSerial = workSerial;
                        WorkspaceLoader.loadUserPackages(this, context, user);
                    }
                } else if (FeatureFlags.isPrivateProfile(launcherApps, user)) {
                    isPrivateSwitching = FeatureFlags.isQuietModeEnabled(userManager, user) &&
                                         FeatureFlags.isUserUnlocked(userManager, user);
                    long privateSerial = userManager.getSerialNumberForUser(user);
                    if (privateSerial != this.privateSerial) {
                        this.privateSerial = privateSerial;
                        WorkspaceLoader.loadUserPackages(this, context, user);
                    }
                }
            }
        } else {
            this.serialNumber = 0;
        }
        // Final, so it is assigned once after both branches have set serialNumber.
        this.personalSerial = this.serialNumber;

        // a debuggable build terminates its own process
        ApplicationInfo app = context.getApplicationContext()
                .getApplicationInfo();
        if ((app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // From here on, app-list changes call this object's callbacks.
        this.appFilter.addObserver(this);

        instance = this;
    }

    /**
     * Runs the work on the launcher database on the worker thread, one task after the other, so
     * two writes of the same row never race (waitForIdle waits for them).
     */
    public static void runTask(Context context, DatabaseMigration task) {
        // Each task gets its own open helper and database, both closed once migrate returns, so a
        // task must finish its database work inside migrate and keep no reference to the database.
        AppExecutors.runOnWorker(() -> {
            Pair database = createDatabase(context);
            task.migrate((SQLiteDatabase) database.second);
            ((SQLiteDatabase) database.second).close();
            ((SQLiteOpenHelper) database.first).close();
        });
    }

    /**
     * Version 38 is passed to the open helper; raising it triggers the helper's upgrade path.
     * getWritableDatabase may create or upgrade the file on the calling thread; one thread at a
     * time, so two first opens don't both create the tables.
     */
    public static synchronized Pair createDatabase(Context context) {
        SQLiteOpenHelper openHelper = new DatabaseHelper(Objects.requireNonNull(context),
                "LauncherDatabase.db", null, 38);
        // The helper is first and the writable database second in the pair; runTask closes the
        // database, then the helper.
        return new Pair<>(openHelper, openHelper.getWritableDatabase());
    }

    public static AppComponents getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    public static AppComponents getOrCreate(Context context) {
        synchronized (lock) {
            AppComponents instance = AppComponents.instance;
            if (instance == null) {
                // The application context is used so the singleton holds no activity.
                instance = new AppComponents(context.getApplicationContext());
                AppComponents.instance = instance;
            }
            return instance;
        }
    }

    public static void reloadWorkspace(SearchStore cache, Context context, boolean startLoader) {
        // Queued on the worker through runTask like every database write here.
        runTask(context, new UserSerialDbUpdater(cache, context, startLoader));
    }

    public static void postUpdate(FolderEntry folder,
            Context context) {
        runTask(context, new FolderRecordWriter(folder, 1));
    }

    @Override
    public final void onCacheChanged(ArrayMap cache) {
        // The passed map is not read: the favorites store applies its loaded rows against the
        // whole app list.
        this.appsCache.applyLoadedRows(this.appFilter);
    }

    public final void handleItemRemoved(Context context,
            LauncherEntry item) {
        // The three checks are independent, so an item of several of these types reaches each
        // store in turn.
        if (item instanceof FolderEntry) {
            FolderEntry folder = (FolderEntry) item;
            folder.log("DeleteLauncherEntry");
            this.shortcutStore.delete(folder, context);
        }
        if (item instanceof ShortcutEntry) {
            this.iconPackManager.removeShortcut((ShortcutEntry) item, context);
        }
        if (item instanceof WidgetEntry) {
            this.appWidgetStore.deleteWidget(context, (WidgetEntry) item);
        }
    }

    @Override
    public final void onApplicationsChanged(Context context,
            List apps) {
        final SearchStore cache = this.appsCache;
        // The changed apps are posted to the favorites store on the main thread; the icon and
        // theme work below runs on the calling thread.
        AppExecutors.runOnMainThread(new SaveSettingsTask(cache, 9, apps));

        ShortcutHelper iconCache = ShortcutHelper.getInstance(context);
        // The first entry's package stands for the whole update; get(0) throws on an empty list.
        String packageName = ((AppEntry) apps.get(0)).componentName.getPackageName();
        boolean wasUsedIconPack = packageName.equals(iconCache.iconPackPackage);
        if (wasUsedIconPack) {
            ShortcutHelper.logError("ApplicationsChanged: Currently used icon pack \""
                    + iconCache.iconPackPackage + "\" was updated!");
        }
        if (iconCache.iconPacks.containsKey(packageName)) {
            ShortcutHelper.logError("ApplicationsChanged: Currently known icon pack \""
                    + iconCache.iconPackPackage + "\" has been updated!");
        }
        int updateCount = 0;
        int defaultThemeCount = 0;
        // When the icon pack in use is the updated package every app reloads its icon; otherwise
        // only apps whose custom icon comes from that package do. Example: the pack in use and 40
        // apps give 40 reloads and updateCount 40, but the summary log below is skipped because
        // wasUsedIconPack is true.
        for (AppEntry item : (ArrayList<AppEntry>) this.appFilter.getAllApps()) {
            if (wasUsedIconPack
                    || item.hasCustomIcon() && item.iconPack.equals(packageName)) {
                Bitmap icon = iconCache.loadAppIcon(context, item);
                AppExecutors.runOnMainThread(new MultiTask(item, context, icon, 8));
                updateCount++;
            }
            // Counts custom icons with no pack, for the log only.
            if (item.hasCustomIcon() && item.iconPack.isEmpty())
                defaultThemeCount++;
        }
        if (updateCount > 0 && !wasUsedIconPack) {
            ShortcutHelper.logError("ApplicationsChanged: " + updateCount + " custom icons updated for \""
                    + iconCache.iconPackPackage + "\"");
        }
        if (defaultThemeCount > 0) {
            ShortcutHelper.logError("ApplicationsChanged: " + defaultThemeCount + " custom icons with default theme");
        }

        ThemeManager themeCache = ThemeManager.getInstance(context);
        String[][] iconThemes = (String[][]) themeCache.themeSettings;
        String updPackage = ((AppEntry) apps.get(0)).componentName.getPackageName();
        ArrayList<IconThemeLoader> updThemes = new ArrayList<>();
        // Only the first provider of the updated package is reloaded; if loading throws, that
        // provider is dropped from the theme list.
        for (IconThemeLoader provider : (ArrayList<IconThemeLoader>) (ArrayList) themeCache.themes) {
            if (provider.packageName.equals(updPackage)) {
                try {
                    updThemes.add(provider);
                    provider.loadThemeList(context);
                } catch (Exception e) {
                    ((ArrayList) themeCache.themes).remove(provider);
                }
                break;
            }
        }
        // Six theme slots, each holding a theme name at [0] and its package at [1]. A slot on the
        // updated package whose name the provider no longer lists falls back to the fixed default
        // name with an empty package and is saved; every slot on that package then has its
        // provider refreshed and its flag set in themeActive.
        boolean[] themeActive = new boolean[6];
        for (IconThemeLoader provider : updThemes) {
            for (int i = 0; i < 6; i++) {
                if (iconThemes[i][1].equals(updPackage)) {
                    if (!provider.getThemeNames().contains(iconThemes[i][0])) {
                        iconThemes[i][0] = "d_1";
                        iconThemes[i][1] = "";
                        themeCache.saveTheme(i);
                    }
                    themeCache.updateProvider(i, context, true);
                    themeActive[i] = true;
                }
            }
        }
        // Only a home activity context gets the slot flags, on the main thread.
        if (context instanceof HomeActivity) {
            AppExecutors.runOnMainThread(new HomeStateRunnable(context, themeActive, 1));
        }
    }

    @Override
    public final void onPackageAdded(Context context,
            ArrayList items) {
        ShortcutHelper iconCache = ShortcutHelper.getInstance(context);
        ArrayMap iconPacks = iconCache.iconPacks;

        // An empty list does nothing; otherwise the first entry's package is matched against the
        // activities answering the three icon-pack intents.
        if (!items.isEmpty()) {
            String packageName = ((AppEntry) items.get(0)).componentName.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ArrayList<ResolveInfo> rList = new ArrayList<>();
            rList.addAll(packageManager
                    .queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA));
            rList.addAll(packageManager
                    .queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA));
            rList.addAll(packageManager
                    .queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                            .addCategory("com.anddoes.launcher.THEME"), 0));
            // The first match ends the search, so a package answering several intents is added
            // once.
            for (ResolveInfo info : rList) {
                if (info.activityInfo.packageName.equals(packageName)) {
                    ApplicationInfo appInfo;
                    try {
                        appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        String name = context.getPackageManager()
                                .getApplicationLabel(appInfo).toString();
                        Drawable icon = packageManager.getApplicationIcon(appInfo);
                        IconPack iconPack = new IconPack(context, name, packageName, icon);
                        // A pack already known is kept; the newly built one is dropped.
                        if (!iconPacks.containsKey(packageName))
                            iconPacks.put(packageName, iconPack);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("LYNX_LAUNCHER", "Error adding Icon Pack!");
                    }
                    break;
                }
            }
        }
        ThemeManager themeCache = ThemeManager.getInstance(context);
        // Second pass: a package answering the launcher's own theme intent either reloads its
        // existing provider's theme list or gets a new provider appended.
        if (!items.isEmpty()) {
            String packageName = ((AppEntry) items.get(0)).componentName.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> rList =
                    packageManager
                            .queryIntentActivities(new Intent("org.n277.lynxlauncher.THEME"),
                                    PackageManager.GET_META_DATA);
            for (ResolveInfo info : rList) {
                if (info.activityInfo.packageName.equals(packageName)) {
                    ApplicationInfo appInfo;
                    try {
                        boolean contains = false;
                        for (IconThemeLoader provider : (ArrayList<IconThemeLoader>) (ArrayList) themeCache.themes) {
                            if (provider.packageName.equals(packageName)) {
                                provider.loadThemeList(context);
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                            String name = context.getPackageManager()
                                    .getApplicationLabel(appInfo).toString();
                            IconThemeLoader provider = new IconThemeLoader(context, name, packageName);
                            ((ArrayList) themeCache.themes).add(provider);
                        }
                    } catch (Exception e) {
                        // Any failure here is logged and the package is skipped.
                        Log.e("Lynx Launcher", "Theme error: " + e.getMessage());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onItemUpdated(Context context,
            AppEntry item, boolean existing) {
        // Only items that already existed are handed to the search manager, on a background
        // thread.
        if (existing) {
            SearchOrderHolder iconStore = this.iconTheme;
            AppExecutors.runInBackground(new MultiTask(iconStore, context, item, 9));
        }
    }

    @Override
    public final void onPackageRemoved(Context context, String packageName,
            UserHandle user) {
        ShortcutHelper iconCache = ShortcutHelper.getInstance(context);
        AppListCache appList = this.appFilter;
        // The icon-pack cache is locked while its current pack and pack map are read and changed.
        synchronized (iconCache) {
            boolean wasUsedIconPack = packageName.equals(iconCache.iconPackPackage);
            // remove both tests for the package and drops it from the known packs.
            boolean wasKnownIconPack = iconCache.iconPacks.remove(packageName) != null;
            int updateCount = 0;
            // Losing the pack in use clears it in memory and in the saved icon_pack setting, and
            // below every app reloads its icon.
            if (wasUsedIconPack) {
                ShortcutHelper.logError("PackageRemoved: Currently used icon pack \""
                        + iconCache.iconPackPackage + "\" removed!");
                iconCache.iconPackPackage = "";
                SettingsStore.putString("icon_pack", "", 0L);
                SettingsStore.save(context);
            }
            if (wasKnownIconPack) {
                ShortcutHelper.logError("PackageRemoved: Currently known icon pack \""
                        + iconCache.iconPackPackage + "\" has been removed!");
            }
            int defaultThemeCount = 0;
            // Apps are scanned only when the package was an icon pack at all.
            if (wasUsedIconPack || wasKnownIconPack) {
                for (AppEntry item : (ArrayList<AppEntry>) appList.getAllApps()) {
                    if (wasUsedIconPack
                            || (item.hasCustomIcon() && item.iconPack.equals(packageName))) {
                        Bitmap icon = iconCache.loadAppIcon(context, item);
                        AppExecutors.runOnMainThread(new MultiTask(item, context, icon, 8));
                        updateCount++;
                    }
                    if (item.hasCustomIcon() && item.iconPack.isEmpty()) {
                        defaultThemeCount++;
                    }
                }
            }
            if (updateCount > 0 && !wasUsedIconPack) {
                ShortcutHelper.logError("PackageRemoved: " + updateCount + " custom icons updated for \""
                        + iconCache.iconPackPackage + "\"");
            }
            if (defaultThemeCount > 0) {
                ShortcutHelper.logError("PackageRemoved: " + defaultThemeCount + " custom icons with default theme");
            }
        }

        ThemeManager themeCache = ThemeManager.getInstance(context);
        // Themes from the package are dropped whether or not it was an icon pack.
        themeCache.removeTheme(context, packageName);

        SearchStore cache = this.appsCache;
        // The favorites store handles the removal on the main thread, the search manager in the
        // background.
        AppExecutors.runOnMainThread(new PackageRemovedTask(cache, packageName, user, context, 0));
        SearchOrderHolder iconStore = this.iconTheme;
        AppExecutors.runInBackground(new PackageRemovedTask(iconStore, context, packageName, user));
    }

    public final UserHandle getCurrentUser() {
        // -1 means no private profile was recorded at construction.
        if (this.privateSerial == -1)
            return null;

        UserHandle foundProfile = null;
        UserManager manager = this.userManager;
        // The handle is looked up on each call by matching serials; the result stays null when the
        // recorded profile is no longer among the user's profiles.
        List<UserHandle> profiles = manager.getUserProfiles();
        for (UserHandle profile : profiles) {
            if (manager.getSerialNumberForUser(profile) == this.privateSerial) {
                foundProfile = profile;
                break;
            }
        }
        return foundProfile;
    }

    public final boolean hasUserSerial() {
        // workSerial is only set when the constructor found a work profile.
        return this.workSerial != -1;
    }

    /**
     * V and later only: quiet mode is turned on for every private profile.
     */
    public final void refreshPrivateProfiles() {
        if (FeatureFlags.atLeastV) {
            UserManager userManager = this.userManager;
            userManager.getUserProfiles();
            for (UserHandle user : userManager.getUserProfiles()) {
                LauncherUserInfo info = launcherApps.getLauncherUserInfo(user);
                if (info != null && "android.os.usertype.profile.PRIVATE".equals(info.getUserType())) {
                    QuietModeUtil.enableQuietMode(userManager, user);
                }
            }
        }
    }

    public final void scrollToApp(String packageName) {
        // Does nothing when no home activity was registered or it has been collected.
        if (this.homeRef == null || this.homeRef.get() == null)
            return;
        ((HomeActivity) this.homeRef.get()).showErrorReport(packageName, false);
    }

    @Override
    public final void onListUpdated(List<StatusBarNotification> items) {
        // Full rebuilds and single-notification updates all lock the badge store, so they never
        // interleave.
        synchronized (this.notificationCache) {
            // While disabled nothing changes, so earlier badges stay as they were.
            if (!this.notificationCache.enabled)
                return;
            // Rebuilt from scratch: one PackageBadge per package and user, each notification added
            // under its key with its number.
            this.notificationCache.badges.clear();
            for (StatusBarNotification item : items) {
                CacheKey itemKey = new CacheKey(item.getPackageName(), item.getUser());
                PackageBadge counter = (PackageBadge) this.notificationCache.badges.get(itemKey);
                if (counter == null) {
                    counter = new PackageBadge();
                    this.notificationCache.badges.put(itemKey, counter);
                }
                counter.add(item.getKey(), item.getNotification().number);
            }
            // The rebuilt badges are handed to the whole app list at once.
            this.notificationCache.applyTo(this.appFilter);
        }
    }

    @Override
    public final void onNotificationPosted2(final NotificationListener.NotificationEntry event) {
        synchronized (this.notificationCache) {
            // Hidden notifications, and packages with no app in the list, leave the badges
            // unchanged.
            if (!this.notificationCache.enabled || event.hidden)
                return;
            List<AppEntry> items = this.appFilter.getAppsForKey((CacheKey) event.packageUser);
            if (items.isEmpty()) {
                return;
            }
            PackageBadge summary = (PackageBadge) this.notificationCache.badges.get((CacheKey) event.packageUser);
            if (summary == null) {
                summary = new PackageBadge();
                this.notificationCache.badges.put(
                        (CacheKey) event.packageUser, summary);
            }
            // The badge's count after the add is copied to every app of that package and user.
            summary.add(event.notificationKey.key, event.notificationKey.count);
            for (AppEntry item : items) {
                item.setBadgeCount(summary.count);
                item.notifyBadgeChanged(this.notificationCache);
            }
        }
    }

    /**
     * The notification's count leaves its package badge; a badge without notifications is
     * dropped. The package's apps get the new count.
     */
    @Override
    public final void onNotificationRemoved2(CacheKey packageUser, StatusBarNotification removed) {
        synchronized (this.notificationCache) {
            if (!this.notificationCache.enabled) {
                return;
            }
            PackageBadge badge = (PackageBadge) this.notificationCache.badges.get(packageUser);
            // Without a badge nothing is recorded for the package, so no app changes.
            if (badge == null) {
                return;
            }
            // The removed notification's stored number comes off the badge. Example: count 5 with
            // entries a=3 and b=2; removing a leaves 2; removing b then empties the entries, so
            // the count is forced to 0 and the badge leaves the store.
            Integer count = badge.entries.remove(removed.getKey());
            if (count != null) {
                badge.count -= count;
            }
            if (badge.entries.isEmpty()) {
                badge.count = 0;
                this.notificationCache.badges.remove(packageUser);
            }
            // Apps get the count even after the badge was dropped, in which case it is 0.
            for (Object item : this.appFilter.getAppsForKey(packageUser)) {
                ((AppEntry) item).setBadgeCount(badge.count);
                ((AppEntry) item).notifyBadgeChanged(this.notificationCache);
            }
        }
    }

    public final void updateVerification(androidx.fragment.app.FragmentActivity context) {
        BillingManager provider = this.themeProvider;
        CallbackTarget helper = provider.helper;
        BillingClient client = (BillingClient) helper.target;
        // In BillingClient's connection states 0 is disconnected and 2 connected.
        int connectionState;
        synchronized (client) {
            connectionState = client.getConnectionState();
        }
        if (connectionState == 0) {
            // startConnection reports back through the helper asynchronously, so the state is read
            // again below.
            client.startConnection(helper);
        } else if (client.getConnectionState() == 2 && helper.attached && helper.delegate == null) {
            helper.onReady();
            helper.attached = false;
        }
        // Pending or unverified purchases are checked only on a live connection.
        if (((BillingClient) helper.target).getConnectionState() == 2) {
            EnhancedStatus state = provider.state;
            if (state == EnhancedStatus.PENDING || state == EnhancedStatus.VERIFICATION_PENDING) {
                helper.verifyPending();
            }
        }
        // With badges enabled, the notification listener is refreshed on every call, which
        // onResume makes on each resume.
        if (this.notificationCache.enabled) {
            NotificationListener.refreshListenerState(context.getApplicationContext(), false);
        }
    }

    @Override
    public final void onItemAdded(Context context,
            AppEntry item) {
        SearchStore cache = this.appsCache;
        // A new app goes to the favorites store on the main thread and to the search manager in
        // the background.
        AppExecutors.runOnMainThread(new MultiTask(cache, item, context, 5));
        SearchOrderHolder iconStore = this.iconTheme;
        AppExecutors.runInBackground(new MultiTask(iconStore, context, item, 9));
    }

    public final synchronized void loadWorkspace(Context context, Runnable task, int modelFlags) {
        // Synchronized on this instance, so concurrent callers set loadState and queue their
        // loaders one after the other.
        this.loadState = -3;
        AppExecutors.runInBackground(new WorkspaceLoader(this, task, context, modelFlags));
    }

    /** Adds a line to the launcher's debug log. */
    public void log(String message) {
        FeatureFlags.log(message);
    }
    public static AppComponents getInstance(Context context) {
        // Unlike getInstance(), creates the singleton when none exists.
        return getOrCreate(context);
    }

    /** Runs the work on the launcher database in the background (as runTask). */
    public static void runWithDatabase(Context context, DatabaseMigration task) {
        runTask(context, task);
    }

    public AppListCache getAppList() {
        return appFilter;
    }

    public FolderStore getFolderManager() {
        return shortcutStore;
    }

    public ShortcutManager getShortcutManager() {
        return iconPackManager;
    }

    public WidgetUtils getWidgetManager() {
        return appWidgetStore;
    }

    public ContactsStore getContacts() {
        return settingsHolder;
    }

    public BadgeInfo getNotificationStore() {
        return notificationCache;
    }

    public SearchStore getFavorites() {
        return appsCache;
    }

    public LauncherApps getLauncherApps() {
        return launcherApps;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public WallpaperManager getWallpaperManager() {
        return wallpaperManager;
    }

    /** The dock also hears of app changes (apps that go leave it). */
    public void setDock(Dock dock) {
        this.dock = dock;
        // The dock is added to the app list's observers on each call.
        this.appFilter.addObserver(dock);
    }

    public void setSearchManager(SearchOrderHolder searchManager) {
        this.iconTheme = searchManager;
    }

    /** The home activity is held weakly, so the singleton never keeps it alive. */
    public void setCallbacks(HomeActivity home) {
        this.homeRef = new WeakReference(home);
    }

    /** True when a work profile was found and is not in quiet mode. */
    public boolean isWorkProfileActive() {
        // -1 means no work profile was recorded.
        if (workSerial == -1) {
            return false;
        }
        // The handle is resolved again on each call; null when the profile no longer exists.
        UserHandle work = userManager.getUserForSerialNumber(workSerial);
        return work != null && !FeatureFlags.isQuietModeEnabled(userManager, work);
    }

    /** True when the device has a work profile (a work serial was recorded). */
    public boolean isWorkModeEnabled() {
        return hasUserSerial();
    }

    /** The current screen orientation of the home (Configuration.ORIENTATION_*). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** The item (pinned shortcut or widget) the user is placing; the home screen drops it. */
    public void setPendingItem(LauncherEntry item) {
        this.widgetHost = item;
    }

    public BadgeInfo getNotificationManager() {
        return notificationCache;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    /** Called when the home activity is created: the widget host starts listening for updates. */
    public void start() {
        // Same as onStart: the widget host starts listening.
        appWidgetStore.getHost().startListening();
    }

    /**
     * Loads the launcher data for a new home activity: everything on the first start or when the
     * settings changed, else the light reload, which hands the loaded data to the new views.
     */
    public void initialize(Context context, boolean settingsUpdated, Runnable afterReload) {
        // Example: a home recreated after a finished load (loadState -1) with unchanged settings
        // gets mode 2; the first start (loadState -2) or any settings change gets mode 0.
        reload(context, loadState == -1 && !settingsUpdated ? 2 : 0, afterReload);
    }

    /**
     * Reads the icon settings and the search history in the background and runs the workspace
     * loader with the flags as its load mode (0 everything, 1 the apps' custom data again, 2 the
     * light reload); afterReload runs on the main thread when it is done.
     */
    public void reload(Context context, int flags, Runnable afterReload) {
        // pendingFlags keeps the mode; the icon and history task goes to the worker through
        // runTask, while loadWorkspace queues the loader on the background executor.
        this.pendingFlags = flags;
        runTask(context, database -> {
            ShortcutHelper.getInstance(context).initialize(context, this);
            // The search manager exists only after setSearchManager, so until then its history is
            // skipped.
            if (iconTheme != null) {
                iconTheme.loadHistory(database);
            }
        });
        loadWorkspace(context, afterReload, flags);
    }

    /** Reads the contacts again and matches the favorite contacts with them. */
    public void reloadContacts(Context context) {
        runTask(context, database -> {
            settingsHolder.loadContacts(context);
            // Favorites of the work profile are matched under the work serial, otherwise under the
            // own user's.
            long serial = appsCache.isWorkProfile ? workSerial : serialNumber;
            appsCache.loadFavorites(context, database, settingsHolder, serial);
        });
    }

    public void onStart() {
        appWidgetStore.getHost().startListening();
    }

    public void onStop() {
        // Pairs with onStart: the host stops listening while the home is stopped.
        appWidgetStore.getHost().stopListening();
    }

    public void onResume(androidx.fragment.app.FragmentActivity activity) {
        updateVerification(activity);
    }

    /** The home activity is gone: its views and callbacks are let go. */
    public void destroy(Context context, CoordinateLayout coordinator) {
        screenManager.detach(coordinator);
        // homeRef is cleared only when it still points at this context, so a newer home's
        // registration survives the old one's destroy.
        if (homeRef != null && homeRef.get() == context) {
            homeRef = null;
        }
        // The dock and the pending item go with the activity.
        dock = null;
        widgetHost = null;
    }

    public SearchStore getFavoritesStore() {
        return appsCache;
    }

    /** The folder store (the dock's name for it). */
    public FolderStore getWidgetStore() {
        return shortcutStore;
    }

    /** The app list, which tells its listeners of app changes. */
    public AppListCache getListenerHub() {
        return appFilter;
    }

    /** The item being placed (see setPendingItem). */
    public LauncherEntry getCurrentItem() {
        return widgetHost;
    }

    public void setCurrentItem(LauncherEntry item) {
        this.widgetHost = item;
    }

    /** The item was removed by the user: its folder, shortcut or widget data goes. */
    public void deleteItem(Context context, LauncherEntry item) {
        handleItemRemoved(context, item);
    }

    /** An entry left the desktop for good: as deleteItem. */
    public void releaseEntry(Context context, LauncherEntry item) {
        handleItemRemoved(context, item);
    }

    /** Writes the dock's items for the work profile (work) or the own user. */
    public static void syncItems(List items, Context context, boolean work) {
        runTask(context, new UserSerialDbUpdater(context, work, items));
    }

    /** Loads the work profile's dock (work) or the own user's into the dock. */
    public void scheduleDockUpdate(Context context, boolean work) {
        runTask(context, new DockDatabaseTask(this, work, context, 0));
    }

    /** Writes the folder's row (as postUpdate). */
    public static void persistFolder(FolderEntry folder, Context context) {
        postUpdate(folder, context);
    }

    /** Reads the notification badges again (e.g. after notification access was granted). */
    public void refreshNotifications(Context context) {
        // The badge store starts again with this object as callback and the listener's current
        // instance.
        notificationCache.start(context, this, NotificationListener.getInstance());
    }

    /**
     * Resets the launcher's data: every widget id of the host is released and the tables of the
     * dock, desktop, folders, shortcuts, widgets, favorites, hidden and customised apps and the
     * search history are emptied; the docks count as not set up. Then done runs on the main
     * thread.
     */
    public static void resetAll(Context context, Runnable done) {
        // The singleton is made first, so its widget host is the one released.
        AppComponents components = getOrCreate(context);
        runTask(context, database -> {
            // deleteHost releases the host together with every widget id it allocated.
            components.appWidgetStore.getHost().deleteHost();
            for (String table : new String[] { "Dash", "Search", "HiddenApplications", "FavoriteApps",
                    "FavoriteContacts", "Folders", "CustomApplication", "Desktop", "Shortcuts", "Widgets" }) {
                // A null where clause deletes every row; the tables themselves remain.
                database.delete(table, null, null);
            }
            // Both dock flags are reset and saved before done is posted.
            SettingsStore.putBoolean("dock_personal_initialized", false, 0L);
            SettingsStore.putBoolean("dock_work_initialized", false, 0L);
            SettingsStore.save(context);
            if (done != null) {
                // done runs on the main thread only after every table was emptied.
                AppExecutors.runOnMainThread(done);
            }
        });
    }
}
