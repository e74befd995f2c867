/*
 * Starts ResetLauncherActivity on its own to check that its content is one bare view. It then taps
 * settings row 19 from a home activity when no screen handles ACTION_HOME_SETTINGS, and counts the
 * activities answering the HOME intent before and after the reset activity is enabled.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetLauncherActivityTest {
    @Test
    public void showsOnlyAnEmptyView() {
        ResetLauncherActivity activity = Robolectric.buildActivity(ResetLauncherActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content holds one child of the exact class View, not a subclass, so it is an empty
        // plain view. The activity has not finished itself after setup.
        assertEquals(1, content.getChildCount());
        View view = content.getChildAt(0);
        assertEquals(View.class, view.getClass());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changeLauncherWithoutHomeSettingsBrieflyOffersASecondHome() {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(app);
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        SettingsActivity settings = StartRunner.openSettings(home);
        // No system screen answers ACTION_HOME_SETTINGS here.
        shadowOf(app).checkActivities(true);

        // checkActivities(true) makes starting an intent that nothing resolves throw
        // ActivityNotFoundException, so the missing home settings screen pushes the row onto its
        // other path.
        StartRunner.tapSettingsRow(settings, 19);

        // The next started activity is the HOME intent that this path launches.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        PackageManager packageManager = app.getPackageManager();
        // Before the reset activity is enabled, exactly one activity answers that intent.
        assertEquals(1, packageManager.queryIntentActivities(chooser, 0).size());
        // While the fallback enables it, the reset activity is a second answer to HOME.
        packageManager.setComponentEnabledSetting(new ComponentName(app, ResetLauncherActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // Once it is enabled, the reset activity is a second answer, giving 2.
        assertEquals(2, packageManager.queryIntentActivities(chooser, 0).size());
    }
}
