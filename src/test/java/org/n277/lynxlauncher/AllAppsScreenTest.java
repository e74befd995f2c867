/*
 * Robolectric tests for the all-apps screen that run the real loading path. StartRunner prepares a
 * phone and installs fake packages, then WorkspaceLoader or a full HomeActivity start fills the
 * model, and the views are measured and inspected. The first test checks section headers, label
 * order in the adapter and the labels on screen. The second drives the fast scroll bar with
 * synthetic touches and checks that the grid reaches its end without the screen switching.
 * collectTexts gathers every TextView text under a view.
 */
package org.n277.lynxlauncher;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;import android.graphics.drawable.BitmapDrawable;import android.app.Activity;import android.app.Application;import android.content.Intent;import android.os.SystemClock;import android.view.MotionEvent;import android.content.ComponentName;import android.content.Context;import android.content.IntentFilter;
import android.content.pm.ActivityInfo;import android.content.pm.ApplicationInfo;import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;import android.content.pm.PackageInfo;import android.os.Process;import android.view.View;import android.widget.TextView;
import java.util.ArrayList;import java.util.List;
import androidx.preference.PreferenceManager;import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;import org.junit.runner.RunWith;import org.robolectric.Robolectric;import org.robolectric.RobolectricTestRunner;import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;import org.robolectric.shadows.ShadowLooper;import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.n277.lynxlauncher.screens.allApplications.views.FastScrollBarView;import org.n277.lynxlauncher.views.ScreenLayout;
import unnamed.AllAppsView;import unnamed.AppComponents;import unnamed.EntryViewHolder2;import unnamed.SectionedEntry;import unnamed.WorkspaceLoader;
/** Fills the all-apps screen from installed apps and checks the labels it shows. Native graphics
 * let LauncherActivityInfo measure the labels; without them it falls back to the package names.
 * From the HOME start, the fast scroll bar's thumb dragged to the bottom shows the last apps, and
 * the home swipe-down does not take its touch; each tile shows its app's icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsScreenTest {
    @Test
    public void allAppsScreenShowsInstalledAppLabels() {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(app);
        StartRunner.install(app, "com.example.zebra", "Zebra Notes");
        StartRunner.install(app, "com.example.apple", "Apple Maps");
        // run() executes synchronously on the test thread; idling the main looper afterwards
        // delivers any work queued on it.
        new WorkspaceLoader(AppComponents.getOrCreate(app), null, app, 0).run();
        ShadowLooper.idleMainLooper();
        AllAppsView view = new AllAppsView(app);
        view.initAdapter();
        // Measured and laid out explicitly at 1080x1920, because a detached view is never laid out
        // and its grid would create no children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        // Adapter rows mix section headers (entry null) and apps; headers are written as "[A]" so
        // both kinds can be ordered in one list.
        for (Object row : view.adapter.getEntries()) {
            SectionedEntry e = (SectionedEntry) row;
            rows.add(e.entry != null ? e.entry.getLabel() : "[" + e.section + "]");
        }
        // Each header must come before its app, and apps are sorted by label: "[A]" before Apple
        // Maps, "[Z]" before Zebra Notes.
        assertTrue(rows.toString(), rows.indexOf("[A]") >= 0 && rows.indexOf("[A]") < rows.indexOf("Apple Maps"));
        assertTrue(rows.toString(), rows.indexOf("[Z]") >= 0 && rows.indexOf("[Z]") < rows.indexOf("Zebra Notes"));
        assertTrue(rows.indexOf("Apple Maps") < rows.indexOf("Zebra Notes"));
        List<String> shown = new ArrayList<>();
        // Checks the views that were bound, not just the adapter data.
        collectTexts(view.applicationsGrid, shown);
        assertTrue(shown.toString(), shown.contains("Apple Maps") && shown.contains("Zebra Notes"));
    }
    @Test
    public void fastScrollThumbDraggedToTheBottomShowsTheLastApps() {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(app);
        // Installs 26 apps, App 10 to App 35, enough for the grid to scroll; the last label is App
        // 35.
        for (int i = 10; i < 36; i++) {
            StartRunner.install(app, "com.example.app" + i, "App " + i);
        }
        // The fast scroll bar shows when the alphabetical index is off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("app_list_alphabetical_index", false).commit();
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        StartRunner.settle();
        // Steps through the welcome pages until finishWelcomeStep reports none left, so the home
        // screens can be reached.
        while (StartRunner.finishWelcomeStep(home)) {
            StartRunner.settle();
        }
        // Direction -1 leads to the apps screen, as the later assertSame on currentScreen relies
        // on.
        StartRunner.swipe(home, -1);
        ScreenLayout screens = home.findViewById(R.id.screen_layout);
        AllAppsView apps = screens.appsScreen;
        RecyclerView grid = apps.applicationsGrid;
        // Precondition: the list must be scrollable, or the drag proves nothing.
        assertTrue(grid.canScrollVertically(1));
        // Each tile shows its app's own icon, loaded in the background, not the loading one.
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (holder instanceof EntryViewHolder2) {
                Bitmap icon = ((EntryViewHolder2) holder).entry.icon;
                // Compares the same Bitmap instance, so a copy or the loading icon would fail.
                assertSame(icon, ((BitmapDrawable) ((EntryViewHolder2) holder).view.icon).getBitmap());
            }
        }

        // The thumb, at the top of the bar, is dragged to the bottom.
        FastScrollBarView bar = apps.fastScrollBar;
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() / 2f;
        // 20 px below the bar's top padding, where the thumb sits at the start.
        float y = at[1] + bar.getPaddingTop() + 20;
        // Touches go through the decor view so every parent can intercept them, as with real
        // input.
        View root = home.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of a tenth of the bar height each, 30 ms apart, end one full bar height
            // below the start.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, x, y + step * bar.getHeight() / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x, y + bar.getHeight(), 0));
        StartRunner.settle();
        // The thumb keeps its touch: the home swipe-down does not open the search screen.
        assertSame(apps, screens.currentScreen);
        // At the bottom the grid can no longer scroll down.
        assertFalse(grid.canScrollVertically(1));
        List<String> shown = new ArrayList<>();
        collectTexts(grid, shown);
        assertTrue(shown.toString(), shown.contains("App 35"));
    }
    private static void collectTexts(View view, List<String> out) {
        // Depth-first, so texts come out in view order.
        if (view instanceof TextView) { out.add(((TextView) view).getText().toString()); }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
