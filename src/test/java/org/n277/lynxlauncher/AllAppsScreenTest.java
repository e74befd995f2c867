package org.n277.lynxlauncher;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;import android.content.ComponentName;import android.content.Context;import android.content.IntentFilter;
import android.content.pm.ActivityInfo;import android.content.pm.ApplicationInfo;import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;import android.content.pm.PackageInfo;import android.os.Process;import android.view.View;import android.widget.TextView;
import java.util.ArrayList;import java.util.List;
import org.junit.Test;import org.junit.runner.RunWith;import org.robolectric.RobolectricTestRunner;import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;import org.robolectric.shadows.ShadowLooper;import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import unnamed.AllAppsView;import unnamed.AppComponents;import unnamed.SectionedEntry;import unnamed.WorkspaceLoader;
/** Fills the all-apps screen from installed apps and checks the labels it shows. Native graphics
 * let LauncherActivityInfo measure the labels; without them it falls back to the package names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsScreenTest {
    @Test
    public void allAppsScreenShowsInstalledAppLabels() {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(app);
        StartRunner.install(app, "com.example.zebra", "Zebra Notes");
        StartRunner.install(app, "com.example.apple", "Apple Maps");
        new WorkspaceLoader(AppComponents.getOrCreate(app), null, app, 0).run();
        ShadowLooper.idleMainLooper();
        AllAppsView view = new AllAppsView(app);
        view.initAdapter();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (Object row : view.adapter.getEntries()) {
            SectionedEntry e = (SectionedEntry) row;
            rows.add(e.entry != null ? e.entry.getLabel() : "[" + e.section + "]");
        }
        assertTrue(rows.toString(), rows.indexOf("[A]") >= 0 && rows.indexOf("[A]") < rows.indexOf("Apple Maps"));
        assertTrue(rows.toString(), rows.indexOf("[Z]") >= 0 && rows.indexOf("[Z]") < rows.indexOf("Zebra Notes"));
        assertTrue(rows.indexOf("Apple Maps") < rows.indexOf("Zebra Notes"));
        List<String> shown = new ArrayList<>();
        collectTexts(view.applicationsGrid, shown);
        assertTrue(shown.toString(), shown.contains("Apple Maps") && shown.contains("Zebra Notes"));
    }
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) { out.add(((TextView) view).getText().toString()); }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
