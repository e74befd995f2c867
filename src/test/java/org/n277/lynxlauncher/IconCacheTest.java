/*
 * Checks that ShortcutHelper's getAppIcon returns the icon of an installed launcher activity, not
 * the loading placeholder. The test registers a LauncherActivityInfo for a component of its own
 * package whose icon is ic_unknown. The ResolvingLauncherApps shadow lets that activity be found
 * by intent. The returned bitmap's size is then compared with the cache's iconSize, and its centre
 * pixel with both drawables rendered through drawableToBitmap.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.os.Process;
import android.os.UserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;

import unnamed.SettingsStore;
import unnamed.ShortcutHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = IconCacheTest.ResolvingLauncherApps.class)
public class IconCacheTest {
    /** Robolectric's LauncherApps lists activities but does not resolve one by intent. */
    @Implements(LauncherApps.class)
    public static class ResolvingLauncherApps extends ShadowLauncherApps {
        @Implementation
        protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
            // Searches only the activities of the intent component's package and returns the one
            // whose component matches exactly. The intent must name a component.
            for (LauncherActivityInfo info : getActivityList(intent.getComponent().getPackageName(), user)) {
                if (info.getComponentName().equals(intent.getComponent())) {
                    return info;
                }
            }
            // With no match, the activity counts as not installed for that user.
            return null;
        }
    }

    @Test
    public void installedAppIconComesThroughTheIconCache() {
        Application app = RuntimeEnvironment.getApplication();
        // SettingsStore starts from an empty map, so no stored settings shape the icon.
        SettingsStore.load(new HashMap<>());
        // An app whose launcher activity shows the placeholder icon ic_unknown.
        ComponentName component = new ComponentName(app.getPackageName(), "com.example.Main");
        // addActivityIfNotPresent returns the registered ActivityInfo, and setting icon on it
        // gives the activity ic_unknown.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        activity.icon = R.drawable.ic_unknown;
        UserHandle user = Process.myUserHandle();
        // The internal info carries the activity, an incremental state with progress 1, and the
        // current user. LauncherActivityInfo is then built from it through its constructor by
        // reflection.
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1f, 0L), user);
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        // Adding the info to the shadow LauncherApps lets getActivityList, and so resolveActivity
        // above, find it for this user.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(user, info);

        ShortcutHelper iconCache = ShortcutHelper.getInstance(app);
        // The two empty strings and false are passed as they stand.
        Bitmap icon = iconCache.getAppIcon(app, component, user, "", "", false);

        // The icon comes back scaled to the cache's iconSize.
        assertEquals(iconCache.iconSize, icon.getWidth());
        Bitmap expected = ShortcutHelper.drawableToBitmap(app.getDrawable(R.drawable.ic_unknown));
        Bitmap loading = ShortcutHelper.drawableToBitmap(app.getDrawable(R.drawable.app_loading));
        // The app's own icon, not the loading placeholder the cache falls back to.
        assertNotEquals(loading.getPixel(loading.getWidth() / 2, loading.getHeight() / 2),
                icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        // Centre pixels are compared because the icon is rescaled. A centre different from
        // app_loading but equal to ic_unknown shows the app's own icon was used.
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }
}
