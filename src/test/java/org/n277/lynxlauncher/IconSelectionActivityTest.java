/*
 * Fakes an installed icon pack and drives the launcher's icon screens against it. installIconPack
 * registers the package and an activity for org.adw.launcher.THEMES. It also puts a PackResources
 * into ShadowPackageManager.resources, so the pack's identifiers, XML files and drawables all come
 * from that class. The first two tests open IconSelectionActivity for one target app and check
 * listing, picking and search. The third picks the pack in the settings and checks the Maps icon
 * at home, then sets and clears a custom icon across reloads from the database. waitFor and find
 * supply the polling and view lookup the tests share.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.XmlResourceParserImpl;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;
import org.n277.lynxlauncher.visual.views.IconPreview;

import unnamed.AppComponents;
import unnamed.AppEntry;
import unnamed.AppListCache;
import unnamed.BaseSettingEntry;
import unnamed.IconPackSettingEntry;
import unnamed.IconThemeDialogFragment;
import unnamed.SettingsFragment;
import unnamed.SettingsStore;
import unnamed.ShortcutHelper;

/**
 * The icon selection of an installed icon pack: it lists the pack's icons by its drawable.xml and
 * returns the one picked. The pack chosen in the settings draws the apps' icons back home.
 */
@RunWith(RobolectricTestRunner.class)
public class IconSelectionActivityTest {
    /**
     * PACK is both the package PackResources answers for and the ICON_PACK extra that selects the
     * pack.
     */
    private static final String PACK = "com.example.iconpack";
    /**
     * The list order sets the drawable ids: mail 0x7f080001, maps 0x7f080002, clock 0x7f080003.
     */
    private static final List<String> ICONS = Arrays.asList("mail", "maps", "clock");

    /** The resources the icon pack app ships: res/xml/drawable.xml and one drawable per icon. */
    static class PackResources extends Resources {
        PackResources(Resources base) {
            // Reuses the base resources' assets, metrics and configuration; only the overridden
            // lookups differ.
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String packageName) {
            // Any other package gets 0, which getIdentifier uses for "not found".
            if (!PACK.equals(packageName)) {
                return 0;
            }
            if (type.equals("xml")) {
                // drawable and appfilter are the only XML files, and getXml tells them apart by
                // these two ids.
                return name.equals("drawable") ? 0x7f100001 : name.equals("appfilter") ? 0x7f100002 : 0;
            }
            // A drawable id is the base plus the name's index in ICONS: clock gives 0x7f080001 + 2
            // = 0x7f080003. Unknown names give 0.
            return type.equals("drawable") && ICONS.contains(name) ? 0x7f080001 + ICONS.indexOf(name) : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            // Every id other than appfilter's gets the drawable.xml content: one category, then
            // the three icons in ICONS order.
            String xml = "<resources><category title=\"Apps\"/>"
                    + "<item drawable=\"mail\"/><item drawable=\"maps\"/><item drawable=\"clock\"/></resources>";
            if (id == 0x7f100002) {
                // res/xml/appfilter.xml maps the Maps app to the pack's maps icon.
                xml = "<resources><item component=\"ComponentInfo{com.example.maps/com.example.maps.MainActivity}\""
                        + " drawable=\"maps\"/></resources>";
            }
            try {
                // The string is parsed into a DOM and wrapped in Robolectric's parser, so callers
                // get a normal XmlResourceParser.
                return new XmlResourceParserImpl(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))),
                        Paths.get("res/xml/drawable.xml"), PACK, PACK, null);
            } catch (Exception e) {
                // A parse failure surfaces as NotFoundException, the same as a missing resource.
                throw new NotFoundException(e.toString());
            }
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            // Each icon is a solid colour whose blue part is 0x20 plus the id's offset: mail 0x20,
            // maps 0x21, clock 0x22. The home check below reads maps' 0x21.
            return new ColorDrawable(Color.rgb(0x20, 0x80, 0x20 + id - 0x7f080001));
        }
    }

    /** Installs the pack app as launchers find icon packs: an activity for org.adw.launcher.THEMES. */
    static void installIconPack(Context context) throws Exception {
        // The application carries a label and is enabled, so the pack can be listed as Example
        // Icons.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACK;
        app.nonLocalizedLabel = "Example Icons";
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PACK;
        activity.name = PACK + ".ThemeActivity";
        activity.applicationInfo = app;
        activity.enabled = true;
        activity.exported = true;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        // An exported, enabled activity with the THEMES filter is how the launcher's pack lookup
        // finds this package.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(PACK, activity.name), new IntentFilter("org.adw.launcher.THEMES"));
        // Robolectric's package manager serves this map's entry as the package's resources, so
        // every lookup into the pack reaches PackResources.
        ShadowPackageManager.resources.put(PACK, new PackResources(context.getResources()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks before each round, then sleeps 25 ms and drains the main looper, at most 200
        // times (about 5 s). It returns quietly on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child index order, the root included. It returns the first match,
        // or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsThePackIconsAndReturnsThePickedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installIconPack(context);
        // loadIconPacks runs after installing, so the helper already knows the pack when the
        // activity opens.
        ShortcutHelper.getInstance(context).loadIconPacks(context);
        ComponentName target = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        // The extras name the pack, the app the icon is for, and the user; the result is checked
        // for the same values.
        Intent intent = new Intent(context, IconSelectionActivity.class)
                .putExtra("ICON_PACK", PACK)
                .putExtra("APPLICATION_NAME", target)
                .putExtra("USER_ID", Process.myUserHandle());
        Activity activity = Robolectric.buildActivity(IconSelectionActivity.class, intent).setup().visible().get();
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        // Waits until a preview exists and has its icon, since icons arrive after the first
        // layout.
        waitFor(() -> find(pager, IconPreview.class) != null && find(pager, IconPreview.class).icon != null);
        assertFalse(activity.isFinishing());
        assertEquals("Example Icons", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        // One page for the single category in drawable.xml, holding its three icons.
        assertEquals(1, pager.getAdapter().getItemCount());
        RecyclerView icons = activity.findViewById(R.id.icon_list);
        assertEquals(3, icons.getAdapter().getItemCount());
        IconPreview first = find(icons, IconPreview.class);
        // The first preview holds the pack's ColorDrawable for mail.
        assertTrue(first.icon instanceof ColorDrawable);

        // Tapping the first icon must finish the activity with RESULT_OK and return mail, along
        // with the pack, the target component and a user.
        first.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(PACK, result.getStringExtra("ICON_PACK"));
        assertEquals("mail", result.getStringExtra("ICON_NAME"));
        assertEquals(target, result.getParcelableExtra("APPLICATION_NAME"));
        assertNotNull(result.getParcelableExtra("USER_ID"));
    }

    @Test
    public void searchShowsMatchingIconsAndAnEmptyQueryShowsNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installIconPack(context);
        ShortcutHelper.getInstance(context).loadIconPacks(context);
        Intent intent = new Intent(context, IconSelectionActivity.class)
                .putExtra("ICON_PACK", PACK)
                .putExtra("APPLICATION_NAME", new ComponentName("com.example.mail", "com.example.mail.MainActivity"))
                .putExtra("USER_ID", Process.myUserHandle());
        Activity activity = Robolectric.buildActivity(IconSelectionActivity.class, intent).setup().visible().get();
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> find(pager, IconPreview.class) != null);
        // The user opens the search and types "ma": mail and maps are found.
        activity.findViewById(R.id.search_icon).performClick();
        // The search field and result list exist once the search icon has been clicked.
        TextView search = activity.findViewById(R.id.search);
        RecyclerView results = activity.findViewById(R.id.search_result);
        search.setText("ma");
        // "ma" occurs in mail and maps but not in clock, which gives two result rows.
        waitFor(() -> results.getChildCount() == 2);
        assertEquals(2, results.getChildCount());
        // The query is deleted: no found icon stays under the empty-query message.
        search.setText("");
        // Clearing the query must empty the results rather than keep the last two rows.
        waitFor(() -> results.getChildCount() == 0);
        assertEquals(0, results.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void packChosenInSettingsDrawsTheAppsAndAResetIconStaysReset() throws Exception {
        // Needs the full home setup, and NATIVE graphics for this method, because icons are drawn
        // to bitmaps and their pixels read.
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        installIconPack(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        StartRunner.settle();
        // Finishes every welcome page first so home shows its screens.
        while (StartRunner.finishWelcomeStep(home.get())) {
            StartRunner.settle();
        }

        // Settings > appearance > icon pack: the user picks the pack and taps OK.
        home.pause();
        // The home activity is paused while the settings run; its resume below is where the new
        // pack is applied.
        SettingsActivity settings = StartRunner.openSettings(home.get());
        // The row index is passed as it stands; the page it opens must hold an
        // IconPackSettingEntry.
        StartRunner.tapSettingsRow(settings, 7);
        StartRunner.settle();
        SettingsFragment page = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_list);
        // Clicks the root view of each icon pack row on the page, which opens
        // IconThemeDialogFragment.
        for (BaseSettingEntry entry : page.items) {
            if (entry instanceof IconPackSettingEntry) {
                ((IconPackSettingEntry) entry).rootView.performClick();
            }
        }
        StartRunner.settle();
        View dialog = ((IconThemeDialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(IconThemeDialogFragment.class.getName())).getDialog().getWindow().getDecorView();
        // Selects the pack by clicking the parent of the text showing its label, then applies it.
        // SettingsStore must then hold PACK under icon_pack.
        for (View view : StartRunner.all(dialog)) {
            if (view instanceof TextView && "Example Icons".contentEquals(((TextView) view).getText())) {
                ((View) view.getParent()).performClick();
            }
        }
        dialog.findViewById(R.id.button_apply).performClick();
        assertEquals(PACK, SettingsStore.getString("icon_pack", ""));

        // Back home the Maps app shows the pack's maps icon.
        home.resume();
        // After resume and settle, appfilter.xml maps the Maps component to the maps drawable,
        // whose colour has blue 0x21.
        StartRunner.settle();
        ScreenLayout screens = home.get().findViewById(R.id.screen_layout);
        int shown = 0;
        // Keeps the corner pixel of the last matching Maps entry. If none is found, 0 stays and
        // the comparison fails.
        for (View view : StartRunner.all(screens.appsScreen)) {
            if (view instanceof EntryView && "Maps".contentEquals(((EntryView) view).getText())) {
                shown = ShortcutHelper.drawableToBitmap(((EntryView) view).icon).getPixel(0, 0);
            }
        }
        assertEquals(Color.rgb(0x20, 0x80, 0x21), shown);

        // The user gives Maps the pack's clock icon (as the icon picker of its edit dialog does),
        // and the launcher loads its apps again from its database: a new Maps entry with that icon.
        AppListCache appList = AppComponents.getOrCreate(context).getAppList();
        // This component must match the one named in appfilter.xml.
        ComponentName mapsApp = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        AppEntry maps = appList.findApp(mapsApp, Process.myUserHandle());
        // Gives this entry the pack's clock icon, then passes the changed entry to the activity.
        maps.setCustomIcon(context, PACK, "clock");
        home.get().onHiddenChanged(false, maps);
        StartRunner.settle();
        // Opens a fresh helper and database pair (first the helper, second the database), reloads
        // the app list from it, and closes the helper.
        Pair<?, ?> database = AppComponents.createDatabase(context);
        appList.loadApps(context, (SQLiteDatabase) database.second);
        ((SQLiteOpenHelper) database.first).close();
        StartRunner.settle();
        AppEntry loaded = appList.findApp(mapsApp, Process.myUserHandle());
        // The reload yields a new AppEntry for Maps, which must carry the custom icon read from
        // the database.
        assertTrue(loaded != maps && loaded.hasCustomIcon());
        // The icon is reset through the entry the dock or desktop still holds; after a reload of
        // the apps' custom data it no longer counts as custom.
        maps.clearCustomIcon(context);
        // The clear goes through the old entry, as the dock or desktop would hold it; reload is
        // then called with its arguments as they stand.
        home.get().onHiddenChanged(false, maps);
        StartRunner.settle();
        AppComponents.getOrCreate(context).reload(context, 1, null);
        StartRunner.settle();
        // It is the entry loaded earlier, not the cleared one, that must no longer count as custom
        // after the reload.
        assertFalse(loaded.hasCustomIcon());
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }
}
