/*
 * Serves both as a runnable test and as the shared toolkit of the other UI tests. preparePhone and
 * install seed Robolectric's user manager, package manager and LauncherApps. settle alternates the
 * main looper with the launcher's executor until both stay idle. finishWelcomeStep, swipe,
 * openSettings and tapSettingsRow act as a user would, and find and all walk the view tree
 * breadth-first. preparePhone must run before the activity is built, since it installs the handler
 * that fills errors and the signature the launcher checks at start.
 */
package org.n277.lynxlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.n277.lynxlauncher.views.ScreenLayout;
import org.n277.lynxlauncher.welcome.views.WelcomeViewPager;

import unnamed.AppComponents;
import unnamed.AppExecutors;
import unnamed.AppListCache;
import unnamed.SettingItemViewHolder;
import unnamed.SettingsListFragment;

/**
 * The start command (see README): plays the phone's part. It installs a few apps, starts the
 * launcher as a phone starts its home app (the HOME intent), runs it to resumed and writes a
 * screenshot (OUT-welcome.png) and a dump of its view tree (OUT-welcome.txt), where OUT is the
 * system property start.out. Then it goes through the welcome (OUT.png/.txt: home) and swipes to
 * all apps, the desktop and the favorites (OUT-apps, OUT-desktop, OUT-favorites) and back home.
 * Each app it installs has an icon of its own, which LauncherApps resolves (IconCacheTest's shadow).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = IconCacheTest.ResolvingLauncherApps.class)
public class StartRunner {
    @Test
    public void start() throws Exception {
        // The output prefix defaults to target/start, giving files such as
        // target/start-welcome.png.
        String out = System.getProperty("start.out", "target/start");
        Context context = RuntimeEnvironment.getApplication();
        preparePhone(context);
        install(context, "com.example.maps", "Maps");
        install(context, "com.example.notes", "Notes");

        // The intent is restricted to this package and resolved through the package manager. The
        // class then started is whichever activity answers HOME, not one named here.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().resolveActivity(home, 0);
        Class<? extends Activity> activityClass =
                Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, home).setup().visible().get();
        settle();
        snapshot(activity, out + "-welcome");

        // Through the welcome: each page's button, the last one closes it.
        for (int page = 0; page < 10 && finishWelcomeStep(activity); page++) {
            settle();
        }
        snapshot(activity, out);
        // Each app shows an icon of its own.
        AppListCache appList = AppComponents.getInstance().getAppList();
        Bitmap maps = appList.findApp(new ComponentName("com.example.maps", "com.example.maps.MainActivity"), Process.myUserHandle()).icon;
        Bitmap notes = appList.findApp(new ComponentName("com.example.notes", "com.example.notes.MainActivity"), Process.myUserHandle()).icon;
        // The centre of each icon lies inside its disc, where its own colour shows, so equal
        // centre pixels mean both apps got the same picture.
        if (maps.getPixel(maps.getWidth() / 2, maps.getHeight() / 2) == notes.getPixel(notes.getWidth() / 2, notes.getHeight() / 2)) {
            throw new AssertionError("Maps and Notes show the same icon");
        }

        // The screens a finger reaches from home: all apps and the desktop to the right, the
        // favorites to the left.
        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        String[] names = {"apps", "desktop", null, null, "favorites", null};
        // Moves are paired with names by index. From home, -1 -1 reaches apps then desktop, 1 1
        // returns through apps to home, 1 reaches favorites, and -1 comes back. The moves sum to
        // zero, so the check below expects home.
        int[] moves = {-1, -1, 1, 1, 1, -1};
        for (int i = 0; i < moves.length; i++) {
            swipe(activity, moves[i]);
            if (names[i] != null) {
                snapshot(activity, out + "-" + names[i]);
            }
        }
        // Screens are compared by identity, the same view object as homeScreen.
        if (screens.currentScreen != screens.homeScreen || !errors.isEmpty()) {
            throw new AssertionError("back home: " + (screens.currentScreen == screens.homeScreen) + ", errors: " + errors);
        }
    }

    /** Clicks the button of the welcome's current page; false once the welcome is gone. */
    static boolean finishWelcomeStep(Activity activity) {
        // The search starts at the decor view, so the pager is found wherever it sits in the
        // window.
        WelcomeViewPager welcome = find(activity.getWindow().getDecorView(), WelcomeViewPager.class);
        if (welcome == null) {
            return false;
        }
        View button = null;
        for (View view : all(welcome)) {
            // A user ticks the policy page's agree box before its button.
            if (view instanceof CheckBox && view.isShown() && !((CheckBox) view).isChecked()) {
                view.performClick();
            }
            // If several buttons match, the last one in walk order is kept. If none is shown,
            // button stays null and the click below throws.
            if (view instanceof Button && view.isShown() && view.getId() == R.id.button) {
                button = view;
            }
        }
        button.performClick();
        return true;
    }

    /** A finger's swipe across the screen, to the left (-1) or to the right (1). */
    static void swipe(Activity activity, int direction) {
        View root = activity.getWindow().getDecorView();
        // The gesture starts at the centre of the window.
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of width/25 each. On the 720-pixel-wide screen of w360dp at xhdpi, each step
        // is 28.8 px, and the last move and the up both land at 288 px, 0.4 of the width, from the
        // centre.
        for (int step = 1; step <= 10; step++) {
            // The sleeps space the events in time, so the move times differ from the down time and
            // the gesture has a speed.
            SystemClock.sleep(10);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + direction * step * root.getWidth() / 25f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + direction * root.getWidth() * 0.4f, y, 0));
        settle();
    }

    /** Opens the settings as a user does: "Settings" in the home screen's long-press menu. */
    static SettingsActivity openSettings(Activity home) {
        // Uses the label the menu shows for the settings.
        return openSettings(home, R.string.settings);
    }

    /** Opens the settings through the home long-press menu's item with the given label. */
    static SettingsActivity openSettings(Activity home, int label) {
        ScreenLayout screens = home.findViewById(R.id.screen_layout);
        // The long press opens a popup, read from the application shadow as the latest popup
        // window.
        screens.homeScreen.performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (View item : all(menu)) {
            if (item instanceof TextView && home.getString(label).contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        // Robolectric only records the start, so the settings activity is built from the recorded
        // intent.
        Intent settings = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().visible().get();
    }

    /** Taps the row of the settings list that opens page. */
    static void tapSettingsRow(SettingsActivity settings, int page) {
        RecyclerView rows = ((SettingsListFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_list)).recyclerView;
        // Each position is scrolled into view so its holder is bound. The first holder whose
        // selectionState equals page is clicked.
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            if (holder instanceof SettingItemViewHolder && ((SettingItemViewHolder) holder).selectionState == page) {
                holder.itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row of the list opens the requested page.
        throw new AssertionError("no row for page " + page);
    }

    /** Runs the main thread and waits for the launcher's background work until all is quiet. */
    static void settle() {
        // The cast requires the launcher's executor to be a ThreadPoolExecutor; its active count
        // and queue decide when background work is done.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppExecutors.EXECUTOR;
        // Ends after three idle rounds in a row, or after 400 rounds. Any busy round resets the
        // count, because work finishing on one side can post new work to the other.
        for (int quiet = 0, i = 0; quiet < 3 && i < 400; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            AppExecutors.waitForIdle();
            SystemClock.sleep(10);
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** Writes the screen as NAME.png and its view tree as NAME.txt. */
    static void snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the view must already be laid out with a
        // non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(name + ".txt", "UTF-8")) {
            dump(root, "", txt);
        }
    }

    /**
     * Returns the first match in breadth-first order, the one nearest the root, or null when none
     * matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        for (View view : all(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * Breadth-first. The list grows while it is read, so it is indexed rather than iterated.
     * Hidden views are included, and callers check isShown themselves.
     */
    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    views.add(group.getChildAt(child));
                }
            }
        }
        return views;
    }

    /** What the launcher's background threads threw; the phone's runtime would end the app. */
    static final List<Throwable> errors = new ArrayList<>();

    /** Gives the phone what every phone has: a running, unlocked user and a default SMS app. */
    static void preparePhone(Context context) {
        // Replaces the default handler for all threads, so an uncaught throw on a background
        // thread is printed and kept for the tests' final checks.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            error.printStackTrace();
            errors.add(error);
        });
        ShadowUserManager users = shadowOf(context.getSystemService(UserManager.class));
        users.setUserState(Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        users.setUserUnlocked(true);
        // Messages is installed first, so the default SMS setting below names an installed app.
        install(context, "com.example.messages", "Messages");
        // The launcher checks its own signature at the start; this build is signed by nobody.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // Stored as a secure setting under the key the system uses for the default SMS app.
        Settings.Secure.putString(context.getContentResolver(), "sms_default_application", "com.example.messages");
    }

    /** Installs a launchable app through Robolectric's package manager and LauncherApps. */
    static void install(Context context, String pkg, String label) {
        // An app is registered in three places: as a package, as an activity with a MAIN/LAUNCHER
        // filter, and as a LauncherApps entry. It also gets its own icon.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".MainActivity");
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = component.getClassName();
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.enabled = true;
        activity.exported = true;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ClassLoader loader = StartRunner.class.getClassLoader();
        // LauncherActivityInfo is built through hidden framework classes by reflection, so this
        // depends on the constructor signatures of the Android level the tests run on.
        Object states = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"),
                ClassParameter.from(boolean.class, false), ClassParameter.from(float.class, 1.0F),
                ClassParameter.from(long.class, 0L));
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(states.getClass(), states),
                ClassParameter.from(UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(internal.getClass(), internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
        // An icon of its own: a disc in the app's colour.
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.setIntrinsicWidth(96);
        icon.setIntrinsicHeight(96);
        // The hue comes from the label's hash. floorMod keeps it in 0..359 even for a negative
        // hash, for example -10 gives 350.
        icon.getPaint().setColor(Color.HSVToColor(new float[] {Math.floorMod(label.hashCode(), 360), 0.8F, 0.9F}));
        // The unbadged application icon is the one the resolving LauncherApps shadow hands out for
        // the package.
        shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(pkg, icon);
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // One line per view: class, id, bounds as left,top width x height, visibility if not
        // visible, and the text of text views.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            // Ids without a resource entry throw NotFoundException and are written as numbers
            // instead.
            try {
                line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                line.append(" id=").append(view.getId());
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent, so the text file mirrors the
                // tree's nesting.
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
