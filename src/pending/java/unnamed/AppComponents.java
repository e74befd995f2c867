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
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.notifications.NotificationListener;

/**
 * Process-wide holder of launcher services and caches. getOrCreate builds the single instance
 * under lock, and the constructor also stores itself in instance.
 */
public final class AppComponents implements ItemListener {

    public static final Object lock = new Object();
    public static AppComponents instance;
    public final SettingsHolder settingsHolder;
    public WeakReference contextRef;
    public WeakReference homeRef;

    public HomeActivityResultHandler pendingTask;
    public int pendingFlags;
    public SearchOrderHolder iconTheme;
    public Dock dock;
    public LauncherEntry widgetHost;

    public final LauncherApps launcherApps;
    public final UserManager userManager;
    public final long serialNumber;
    public final IconCacheFactoryHolder iconCacheFactory;
    public final SearchStore appsCache;
    public final AppListCache appFilter;
    public final vl0 iconPackManager;
    public final BadgeInfo notificationCache;
    public final ShortcutStore shortcutStore;
    public final WidgetUtils widgetStore;
    public final WidgetUtils appWidgetStore;
    public final WallpaperManager wallpaperManager;
    public final BillingManager themeProvider;
    public final GestureController dataStore;
    public final BackendDependencies dbHelper;


    /**
     * Starts at -2. loadWorkspace sets -3 before the loader is queued.
     */
    public int loadState = -2;
    public boolean hasPendingLoad = false;
    public final int[] tmpLocation = new int[2];
    public boolean isWorkProfileSwitching = false;
    public boolean isPrivateSwitching = false;
    /**
     * -1 means no work profile serial has been recorded. hasUserSerial tests for it.
     */
    public long workSerial = -1;
    /**
     * -1 means no private profile serial has been recorded. getCurrentUser returns null then.
     */
    public long privateSerial = -1;
    public boolean showPrivateApps = true;

    public AppComponents(Context context) {

        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        this.userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        // The role manager is only fetched on Q and later; older releases use LegacyRoleChecker.
        if (FeatureFlags.atLeastQ) {
            this.iconCacheFactory = new TaskAdapter(6);
            ((TaskAdapter) this.iconCacheFactory).roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
        } else {
            this.iconCacheFactory = new LegacyRoleChecker(21);
        }

        AppListCache appList = new AppListCache();
        appList.appsByKey = new dm0(0);
        appList.apps = new ArrayList<>();
        appList.index = new pw0();
        appList.loaded = false;
        this.appFilter = appList;
        this.iconPackManager = new vl0();
        // The profile scan runs later in the constructor, so this field is always false here.
        this.appsCache = new SearchStore(isWorkProfileSwitching);
        this.notificationCache = new BadgeInfo(context);

        this.settingsHolder = new SettingsHolder();
        this.shortcutStore = new ShortcutStore(context);
        this.widgetStore = new WidgetUtils(context);
        this.dbHelper = new BackendDependencies();

        this.appWidgetStore = new WidgetUtils(AppWidgetManager.getInstance(context),
                6, new WidgetHostHelper(context));

        this.wallpaperManager = WallpaperManager.getInstance(context);
        this.themeProvider = BillingManager.lock.loadLog(context);
        this.dataStore = new GestureController();

        hasPendingLoad = this.iconCacheFactory.isRoleHeld();

        if (userManager != null) {
            // Serial of the process's own user. It is 0 when the user manager is unavailable.
            long rootSerial = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
            this.serialNumber = rootSerial;
            for (UserHandle user : userManager.getUserProfiles()) {
                boolean isWorkProfile;
                // From V on, a work profile is recognised by its managed user type. Before V, any
                // profile that is not the main user counts as work.
                if (FeatureFlags.atLeastV) {
                    LauncherUserInfo info = launcherApps.getLauncherUserInfo(user);
                    isWorkProfile = info != null &&
                                    "android.os.usertype.profile.MANAGED"
                                            .equals(info.getUserType());
                } else {
                    isWorkProfile = !FeatureFlags.isMainUser(user);
                }
                if (isWorkProfile) {
                    // True only when quiet mode is on and the sb0.z check also passes.
                    isWorkProfileSwitching = FeatureFlags.isQuietModeEnabled(userManager, user) &&
                                             sb0.z(userManager, user);
                    long workSerial = userManager.getSerialNumberForUser(user);
                    // The serial starts at -1, so the first matching profile always loads its
                    // packages. With several work profiles, the last one seen is kept.
                    if (workSerial != this.workSerial) {
                        this.workSerial = workSerial;
                        WorkspaceLoader.loadUserPackages(this, context, user);
                    }
                } else if (FeatureFlags.isPrivateProfile(launcherApps, user)) {
                    isPrivateSwitching = FeatureFlags.isQuietModeEnabled(userManager, user) &&
                                         sb0.z(userManager, user);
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

        // a debuggable build terminates its own process
        ApplicationInfo app = context.getApplicationContext()
                .getApplicationInfo();
        if ((app.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Registered after every field is set, so callbacks never see a half-built object.
        this.appFilter.addObserver(this);

        instance = this;
    }

    public static void runTask(Context context, DatabaseMigration task) {
        TaskRunner.runInBackground(new SaveSettingsTask(context, 21, task));
    }

    /**
     * Version 38 is passed to the open helper; raising it triggers the helper's upgrade path.
     * getWritableDatabase may create or upgrade the file on the calling thread.
     */
    public static Pair createDatabase(Context context) {
        SQLiteOpenHelper openHelper = new DatabaseHelper(Objects.requireNonNull(context),
                "LauncherDatabase.db", null, 38);
        return new Pair<>(openHelper, openHelper.getWritableDatabase());
    }

    /**
     * Returns null until getOrCreate or the constructor has run.
     */
    public static AppComponents getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    public static AppComponents getOrCreate(Context context) {
        synchronized (lock) {
            AppComponents instance = AppComponents.instance;
            if (instance == null) {
                // Built on the application context, so the singleton never holds on to an
                // activity.
                instance = new AppComponents(context.getApplicationContext());
                AppComponents.instance = instance;
            }
            return instance;
        }
    }

    public static void reloadWorkspace(SearchStore cache, Context context, boolean startLoader) {
        runTask(context, new UserSerialDbUpdater(cache, context, startLoader));
    }

    public static void postRemove(FolderEntry folder,
            Context context) {
        runTask(context, new FolderRecordWriter(folder, 1));
    }

    @Override
    public final void onCacheChanged(dm0 cache) {
    }

    /**
     * The checks are independent, so an item matching several types gets each cleanup.
     */
    public final void handleItemRemoved(Context context,
            LauncherEntry item) {
        if (item instanceof FolderEntry) {
            FolderEntry folder = (FolderEntry) item;
            folder.log("DeleteLauncherEntry");
            this.shortcutStore.delete(folder, context);
        }
        if (item instanceof ShortcutEntry) {
            this.iconPackManager.e((ShortcutEntry) item, context);
        }
        if (item instanceof WidgetEntry) {
            this.appWidgetStore.removeWidget(context, (WidgetEntry) item);
        }
    }

    @Override
    public final void onApplicationsChanged(Context context,
            List apps) {
        // apps must be non-empty. The first entry's package stands for the whole update.
        final SearchStore cache = this.appsCache;
        TaskRunner.runOnMain(new SaveSettingsTask(cache, 9, apps));

        ShortcutHelper iconCache = ShortcutHelper.getInstance(context);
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
        for (AppEntry item : (ArrayList<AppEntry>) this.appFilter.getAllApps()) {
            // If the updated package is the current icon pack, every app icon reloads. Otherwise
            // only custom icons taken from that package reload.
            if (wasUsedIconPack
                    || item.hasCustomIcon() && item.customIconPack.equals(packageName)) {
                Bitmap icon = iconCache.loadAppIcon(context, item);
                TaskRunner.runOnMain(new MultiTask(item, context, icon, 8));
                updateCount++;
            }
            // Custom icons with an empty pack name are only counted for the log.
            if (item.hasCustomIcon() && item.customIconPack.isEmpty())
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
        // Only the first provider with the package is handled. The break right after the removal
        // ends the loop, so changing the list mid-iteration causes no error. A provider that
        // failed to load is already in updThemes, so the slots below are still checked against it.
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
        // Six theme slots: iconThemes needs at least six rows of {name, package}.
        boolean[] themeActive = new boolean[6];
        for (IconThemeLoader provider : updThemes) {
            for (int i = 0; i < 6; i++) {
                if (iconThemes[i][1].equals(updPackage)) {
                    // A slot whose theme name is no longer offered falls back to "d_1" with an
                    // empty package and is saved.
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
        // themeActive marks the refreshed slots. It is only pushed when a HomeActivity delivered
        // the change.
        if (context instanceof HomeActivity) {
            TaskRunner.runOnMain(new HomeStateRunnable(context, themeActive, 1));
        }
    }

    @Override
    public final void onPackageAdded(Context context,
            ArrayList items) {
        ShortcutHelper iconCache = ShortcutHelper.getInstance(context);
        dm0 iconPacks = iconCache.iconPacks;

        // An empty list changes nothing. The first entry's package is the one checked.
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
            // Results of the three theme actions are merged. The break stops at the first match,
            // so the same package appearing in several queries is handled once.
            for (ResolveInfo info : rList) {
                if (info.activityInfo.packageName.equals(packageName)) {
                    ApplicationInfo appInfo;
                    try {
                        appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        String name = context.getPackageManager()
                                .getApplicationLabel(appInfo).toString();
                        Drawable icon = packageManager.getApplicationIcon(appInfo);
                        IconPack iconPack = new IconPack(context, name, packageName, icon);
                        // An icon pack already known is kept, not replaced.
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
                        // A known theme provider is reloaded in place; otherwise a new one is
                        // appended. Any failure is only logged.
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
        // Only updates to items that already existed go to the icon store.
        if (existing) {
            SearchOrderHolder iconStore = this.iconTheme;
            TaskRunner.runInBackground(new MultiTask(iconStore, context, item, 9));
        }
    }

    @Override
    public final void onPackageRemoved(Context context, String packageName,
            UserHandle user) {
        ShortcutHelper iconCache = ShortcutHelper.getInstance(context);
        AppListCache appList = this.appFilter;
        // The icon pack check, map removal and reset run under the iconCache lock, so they act as
        // one step.
        synchronized (iconCache) {
            boolean wasUsedIconPack = packageName.equals(iconCache.iconPackPackage);
            boolean wasKnownIconPack = iconCache.iconPacks.remove(packageName) != null;
            int updateCount = 0;
            if (wasUsedIconPack) {
                ShortcutHelper.logError("PackageRemoved: Currently used icon pack \""
                        + iconCache.iconPackPackage + "\" removed!");
                // The pack name is cleared and saved before the icons reload, so loadAppIcon no
                // longer uses the removed pack.
                iconCache.iconPackPackage = "";
                SettingsStore.putValue("icon_pack", "", 0L);
                SettingsStore.applyChanges(context);
            }
            if (wasKnownIconPack) {
                ShortcutHelper.logError("PackageRemoved: Currently known icon pack \""
                        + iconCache.iconPackPackage + "\" has been removed!");
            }
            int defaultThemeCount = 0;
            if (wasUsedIconPack || wasKnownIconPack) {
                for (AppEntry item : (ArrayList<AppEntry>) appList.getAllApps()) {
                    if (wasUsedIconPack
                            || (item.hasCustomIcon() && item.customIconPack.equals(packageName))) {
                        Bitmap icon = iconCache.loadAppIcon(context, item);
                        TaskRunner.runOnMain(new MultiTask(item, context, icon, 8));
                        updateCount++;
                    }
                    if (item.hasCustomIcon() && item.customIconPack.isEmpty()) {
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
        themeCache.removeTheme(context, packageName);

        // Caches update after the icon work: the search cache on the main thread, the icon store
        // in the background.
        SearchStore cache = this.appsCache;
        TaskRunner.runOnMain(new PackageRemovedTask(cache, packageName, user, context, 0));
        SearchOrderHolder iconStore = this.iconTheme;
        TaskRunner.runInBackground(new PackageRemovedTask(iconStore, context, packageName, user));
    }

    /**
     * Returns the profile whose serial equals privateSerial. It returns null if none was recorded
     * or that profile no longer exists.
     */
    public final UserHandle getCurrentUser() {
        if (this.privateSerial == -1)
            return null;

        UserHandle foundProfile = null;
        UserManager manager = this.userManager;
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
        return this.workSerial != -1;
    }

    /**
     * V and later only: quiet mode is turned off for every private profile.
     */
    public final void refreshPrivateProfiles() {
        if (FeatureFlags.atLeastV) {
            UserManager userManager = this.userManager;
            userManager.getUserProfiles();
            for (UserHandle user : userManager.getUserProfiles()) {
                LauncherUserInfo info = launcherApps.getLauncherUserInfo(user);
                if (info != null && "android.os.usertype.profile.PRIVATE".equals(info.getUserType())) {
                    QuietModeUtil.disableQuietMode(userManager, user);
                }
            }
        }
    }

    /**
     * Does nothing once the home activity is gone or was never set.
     */
    public final void scrollToApp(String packageName) {
        if (this.homeRef == null || this.homeRef.get() == null)
            return;
        ((HomeActivity) this.homeRef.get()).scrollToApp(packageName, false);
    }

    public final void updateNotifications(List<StatusBarNotification> items) {
        // Counts are rebuilt from scratch under the cache lock. When badges are disabled, the
        // stored counts stay as they are.
        synchronized (this.notificationCache) {
            if (!this.notificationCache.enabled)
                return;
            this.notificationCache.counts.clear();
            for (StatusBarNotification item : items) {
                // Notifications are grouped by package and user, so the same app in two profiles
                // keeps separate counts.
                CacheKey itemKey = new CacheKey(item.getPackageName(), item.getUser());
                BadgeCounter counter = (BadgeCounter) this.notificationCache.counts.get(itemKey);
                if (counter == null) {
                    counter = new BadgeCounter();
                    this.notificationCache.counts.put(itemKey, counter);
                }
                counter.add(
                        new NamedCount(item.getKey(), item.getNotification().number));
            }
            this.notificationCache.applyTo(this.appFilter);
        }
    }

    public final void updateNotificationBadge(final wv event) {
        synchronized (this.notificationCache) {
            // Returns early when badges are off or event.b is set. Nothing is stored unless some
            // app matches the key.
            if (!this.notificationCache.enabled || event.b)
                return;
            List<AppEntry> items = this.appFilter.getAppsForKey((CacheKey) event.c);
            if (items.isEmpty()) {
                return;
            }
            BadgeCounter summary = (BadgeCounter) this.notificationCache.counts.get((CacheKey) event.c);
            if (summary == null) {
                summary = new BadgeCounter();
                this.notificationCache.counts.put(
                        (CacheKey) event.c, summary);
            }
            NamedCounter posted = (NamedCounter) event.d;
            summary.add(new NamedCount(posted.name, posted.count));
            for (AppEntry item : items) {
                item.setNotificationCount(summary.count);
                // Posted only while the counter holds exactly one key, so later notifications for
                // the same app only update the count.
                if (summary.keys.size() == 1) {
                    TaskRunner.runOnMain(new SaveSettingsTask(item, 2, this.notificationCache));
                }
            }
        }
    }

    public final void updateVerification(HomeScreenOwner context) {
        BillingManager provider = this.themeProvider;
        CallbackTarget helper = provider.helper;
        sb client = (sb) helper.target;
        int connectionState;
        // The connection state is read under the client lock.
        synchronized (client.a) {
            connectionState = client.b;
        }
        if (connectionState == 0) {
            client.d(helper);
        } else if (client.a() == 2 && helper.attached && helper.delegate == null) {
            helper.onReady();
            helper.attached = false;
        }
        if (((sb) helper.target).a() == 2) {
            EnhancedStatus state = provider.state;
            if (state == EnhancedStatus.PENDING || state == EnhancedStatus.VERIFICATION_PENDING) {
                helper.verifyPending();
            }
        }
        if (this.notificationCache.enabled) {
            NotificationListener.refresh(context.getApplicationContext(), false);
        }
    }

    @Override
    public final void onItemAdded(Context context,
            AppEntry item) {
        SearchStore cache = this.appsCache;
        TaskRunner.runOnMain(new MultiTask(cache, item, context, 5));
        SearchOrderHolder iconStore = this.iconTheme;
        TaskRunner.runInBackground(new MultiTask(iconStore, context, item, 9));
    }

    /**
     * loadState is set before the loader is queued, so the loader never sees the older value.
     */
    public final synchronized void loadWorkspace(Context context, HomeActivityResultHandler task, int modelFlags) {
        this.loadState = -3;
        TaskRunner.runInBackground(new WorkspaceLoader(this, task, context, modelFlags));
    }
}
