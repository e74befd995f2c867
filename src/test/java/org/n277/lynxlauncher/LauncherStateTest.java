/*
 * Tests the launcher's controller and database from end to end under Robolectric. installApp
 * registers fake packages and launcher activities, and the tests then load them into the
 * controller's app list. The tests write folders and favorites to SQLite and read them back
 * through fresh readers, and a full HomeActivity starts over seeded FavoriteApps rows.
 * AppComponents keeps a static instance and SettingsStore keeps loaded settings, so the tests
 * reset both before building the controller. Apps must be installed before loadApps runs, or
 * findApp returns nothing for them.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.LinkedList;

import unnamed.AppComponents;
import unnamed.AppEntry;
import unnamed.AppListCache;
import unnamed.CacheKey;
import unnamed.FavoriteSlot;
import unnamed.FavoritesAdapter;
import unnamed.FolderEntry;
import unnamed.FolderRecordWriter;
import unnamed.SearchStore;
import unnamed.SettingsStore;
import org.n277.lynxlauncher.views.ScreenLayout;

/**
 * The launcher's state: installed apps reach the controller; a folder and a favorite go to the
 * database and come back; the favorites keep their order when one is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStateTest {

    /**
     * Each package also names its single launcher activity, as package + ".MainActivity", for
     * example com.example.notes.MainActivity.
     */
    private static final String NOTES = "com.example.notes";
    private static final String CLOCK = "com.example.clock";

    /** Installs an app with one launcher activity (.MainActivity) the way LauncherApps reports it. */
    private static ComponentName installApp(Application app, String packageName) {
        // The package is registered with the package manager first, and the launcher activity is
        // then added to LauncherApps, so both lookups know the app.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);

        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".MainActivity";
        activity.applicationInfo = packageInfo.applicationInfo;
        UserHandle user = Process.myUserHandle();
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity,
                new IncrementalStatesInfo(false, 1f, 0L), user);
        // LauncherActivityInfo is built by reflection from its internal form, with the application
        // as its context.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                from(Context.class, app), from(LauncherActivityInfoInternal.class, internal));
        // The activity is added under the current user only, so loadApps finds it only for
        // Process.myUserHandle().
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(user, info);
        // Returns the same component that loadApps records, so findApp can be queried with it.
        return new ComponentName(packageName, activity.name);
    }

    @Test
    public void loadsInstalledAppsIntoController() {
        Application app = RuntimeEnvironment.getApplication();
        // Loading empty settings and clearing the static instance makes getInstance build a new
        // controller, instead of reusing apps and favorites from an earlier test in the same JVM.
        SettingsStore.load(new HashMap<>());
        AppComponents.instance = null;
        ComponentName notes = installApp(app, NOTES);

        AppComponents controller = AppComponents.getInstance(app);
        // createDatabase returns a pair whose second element is the open database, and loadApps is
        // given that same handle.
        SQLiteDatabase db = (SQLiteDatabase) AppComponents.createDatabase(app).second;
        controller.getAppList().loadApps(app, db);

        AppEntry entry = controller.getAppList().findApp(notes, Process.myUserHandle());
        assertNotNull(entry);
        // installApp added exactly one activity, so the package/user key maps to exactly one
        // entry.
        assertEquals(1, controller.getAppList().getAppsForKey(new CacheKey(NOTES, Process.myUserHandle())).size());
        assertEquals(Process.myUserHandle(), entry.user);
        db.close();
    }

    @Test
    public void folderAndFavoriteAreWrittenAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.load(new HashMap<>());
        AppComponents.instance = null;
        ComponentName notesName = installApp(app, NOTES);
        ComponentName clockName = installApp(app, CLOCK);
        AppComponents controller = AppComponents.getInstance(app);
        SQLiteDatabase db = (SQLiteDatabase) AppComponents.createDatabase(app).second;
        AppListCache apps = controller.getAppList();
        apps.loadApps(app, db);
        AppEntry notes = apps.findApp(notesName, Process.myUserHandle());
        AppEntry clock = apps.findApp(clockName, Process.myUserHandle());

        // The list's order, notes then clock, is the order the loaded folder must keep.
        LinkedList items = new LinkedList();
        items.add(notes);
        items.add(clock);
        // Folder id 7 is the key that loadFolder reads back, and the two calls must use the same
        // id.
        FolderEntry folder = new FolderEntry(app, 7, "Tools", items, null);
        new FolderRecordWriter(folder, 1).migrate(db);

        // Loading resolves the stored items through the same app cache, so they compare equal to
        // the original AppEntry objects.
        FolderEntry loaded = controller.getFolderManager().loadFolder(app, db, 7, apps,
                controller.getShortcutManager(), null);
        assertNotNull(loaded);
        assertEquals("Tools", loaded.getLabel());
        assertEquals(2, loaded.items.size());
        assertEquals(notes, loaded.items.get(0));
        assertEquals(clock, loaded.items.get(1));

        // A pinned favorite goes to FavoriteApps and comes back as the same app's slot.
        controller.getFavorites().slots.add(new FavoriteSlot(notes, 3, true));
        // The slot is stored under the controller's user serial, and a new SearchStore(false) then
        // reads it back, so the values come from the database and not from the controller's
        // memory.
        controller.getFavorites().store(db, controller.serialNumber);
        SearchStore reread = new SearchStore(false);
        reread.loadFavorites(app, db, controller.serialNumber);
        // The controller was fresh and got only this slot, so index 0 is the pinned notes favorite
        // with score 3.
        FavoriteSlot slot = (FavoriteSlot) reread.getFavorites().get(0);
        assertEquals(notes, slot.entry);
        assertEquals(3, slot.score);
        assertTrue(slot.pinned);
        db.close();
    }
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favoriteRemovedFromReversedFavoritesKeepsTheirOrder() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        // Alpha, Bravo and Charlie are the favorites, shown in reversed order; Delta waits as the
        // runner-up.
        SQLiteDatabase db = (SQLiteDatabase) AppComponents.createDatabase(context).second;
        // The serial appears both in the name suffix and in PROFILE, for example
        // "A:com.example.alpha/com.example.alpha.MainActivity|" followed by the serial.
        long serial = context.getSystemService(UserManager.class).getSerialNumberForUser(Process.myUserHandle());
        for (String label : new String[] {"Alpha", "Bravo", "Charlie", "Delta"}) {
            String pkg = "com.example." + label.toLowerCase();
            StartRunner.install(context, pkg, label);
            ContentValues row = new ContentValues();
            row.put("APPLICATION_NAME", "A:" + pkg + "/" + pkg + ".MainActivity|" + serial);
            row.put("SCORE", 0);
            // Only Delta is a candidate, and every row has score 0, so the three favorites in
            // reversed order are expected to read Charlie Bravo Alpha.
            row.put("CANDIDATE", label.equals("Delta") ? 1 : 0);
            row.put("PINNED", 0);
            row.put("DATE", 0L);
            row.put("PROFILE", serial);
            db.insert("FavoriteApps", null, row);
        }
        // The database is closed before the home starts, so the launcher reads the seeded rows
        // through its own connection.
        db.close();
        // commit() writes synchronously, so the reversed flag is set before HomeActivity reads its
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("favorites_sorting_reversed", true).commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        StartRunner.settle();
        // finishWelcomeStep is repeated, with a settle after each step, until it returns false, so
        // the favorites screen is reached before the adapter is read.
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        FavoritesAdapter favorites = ((ScreenLayout) activity.findViewById(R.id.screen_layout)).favoritesScreen.adapter;
        assertEquals("Charlie Bravo Alpha", shown(favorites));

        // Bravo removed from the favorites: Delta takes the last place, at the reversed list's top.
        favorites.onItemAction(924, activity.findViewById(R.id.screen_layout), ((FavoriteSlot) favorites.items.get(1)).entry);
        StartRunner.settle();
        assertEquals("Delta Charlie Alpha", shown(favorites));
        // The assertion message lists any errors that StartRunner collected during the run.
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /**
     * Joins the slot labels in adapter order and trims the leading space, so " Charlie Bravo
     * Alpha" becomes "Charlie Bravo Alpha", and an empty adapter gives "".
     */
    private static String shown(FavoritesAdapter favorites) {
        StringBuilder labels = new StringBuilder();
        for (Object slot : favorites.items) {
            labels.append(' ').append(((FavoriteSlot) slot).entry.getLabel());
        }
        return labels.toString().trim();
    }
}
