/*
 * Drives one home activity through the life of two extra profiles by posting the system's profile
 * broadcasts, then checks the shared AppComponents state and the all apps view after each. For
 * each profile, addProfile registers it with the user manager shadow, records its type in
 * ProfileTypes.TYPES and installs one activity for it in the LauncherApps shadow. This must be
 * done before the matching ADDED broadcast is sent. An app list may change only some time after a
 * broadcast, so waitFor polls while draining the main looper. The two shadows keep static state
 * that outlives a test run: the test clears TYPES itself, while REQUESTS only grows.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherUserInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AllAppsView;
import unnamed.AppComponents;
import unnamed.SectionedEntry;
import unnamed.SettingsStore;

/**
 * The profile broadcasts: the launcher's receivers follow a work profile and a private space as
 * they are added, become unavailable and are removed, and load or drop their apps. All apps'
 * profile tabs are measured with native graphics at the start's screen size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ProfileReceiversTest.ProfileTypes.class, ProfileReceiversTest.QuietModeRequests.class})
public class ProfileReceiversTest {
    /** LauncherApps tells the type of each profile, as the phone does. */
    @Implements(LauncherApps.class)
    public static class ProfileTypes extends ShadowLauncherApps {
        /**
         * Maps each profile handle to its UserManager type string. It is static so that every
         * shadow instance Robolectric makes sees the entries addProfile puts in.
         */
        static final Map<UserHandle, String> TYPES = new HashMap<>();

        /**
         * Returns null for a handle missing from TYPES. Otherwise it builds the info from the
         * recorded type and the handle's numeric id, e.g. USER_TYPE_PROFILE_MANAGED with id 10 for
         * the work profile.
         */
        @Implementation
        protected LauncherUserInfo getLauncherUserInfo(UserHandle user) {
            String type = TYPES.get(user);
            return type == null ? null : new LauncherUserInfo.Builder(type, user.getIdentifier()).build();
        }
    }

    /** Records the quiet mode requests the launcher sends to the system. */
    @Implements(UserManager.class)
    public static class QuietModeRequests extends ShadowUserManager {
        /**
         * Each request is stored as the user id plus " on" or " off", e.g. "11 off" when profile
         * 11 is asked to leave quiet mode.
         */
        static final List<String> REQUESTS = new ArrayList<>();

        @Implementation
        protected boolean requestQuietModeEnabled(boolean enable, UserHandle user) {
            REQUESTS.add(user.getIdentifier() + (enable ? " on" : " off"));
            // Reporting success changes no user state, so the test plays the system's part itself
            // with setUserState and a broadcast.
            return true;
        }
    }

    // The one app installed in each extra profile. It is used both to build that profile's
    // activity info and to look the app up in the launcher's list.
    private static final ComponentName WORK_MAIL = new ComponentName("com.example.workmail", "com.example.workmail.MainActivity");
    private static final ComponentName VAULT = new ComponentName("com.example.vault", "com.example.vault.MainActivity");

    /** Adds a running, unlocked profile with one launchable app. */
    private static UserHandle addProfile(Context context, int id, int flags, String type, ComponentName app) {
        // The profile is added under user 0 as its parent, with the given id, type and flags.
        ShadowUserManager users = shadowOf(context.getSystemService(UserManager.class));
        users.addProfile(0, id, type, flags);
        UserHandle user = UserHandle.of(id);
        // It starts running and unlocked. Later steps switch it to STATE_SHUTDOWN before sending
        // the matching UNAVAILABLE broadcast.
        users.setUserState(user, ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        ProfileTypes.TYPES.put(user, type);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = app.getPackageName();
        activity.name = app.getClassName();
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = app.getPackageName();
        // The incremental state says the app is not loading and is fully loaded (progress 1f).
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity,
                new IncrementalStatesInfo(false, 1f, 0L), user);
        // LauncherActivityInfo has no public constructor taking a context and internal info, so it
        // is built through reflection.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        // The activity is registered for this user only, so a LauncherApps query for the profile
        // finds just this one app.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, info);
        return user;
    }

    // Every profile broadcast names its profile in EXTRA_USER, as the system's own broadcasts do.
    private static Intent broadcast(String action, UserHandle user) {
        return new Intent(action).putExtra(Intent.EXTRA_USER, user);
    }

    // Checks before each wait, so a condition that already holds returns at once. Otherwise it
    // tries up to 200 rounds of a 25 ms sleep and a main looper drain, about 5 s, then returns
    // quietly so that the assertion which follows reports a timeout.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void workProfileAndPrivateSpaceBroadcastsFollowTheProfiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // TYPES is static, so entries from an earlier test in the same JVM would still be there
        // without this.
        ProfileTypes.TYPES.clear();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.mail", "Mail");
        // The all apps page's "separate work apps" switch is on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("work_separate_app_list", true).commit();
        // setup() takes the activity through create, start and resume, so its receivers are
        // registered before any broadcast below is sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        AppComponents components = AppComponents.getInstance();
        AllAppsView apps = ((ScreenLayout) home.findViewById(R.id.screen_layout)).appsScreen;
        ShadowUserManager users = shadowOf(context.getSystemService(UserManager.class));

        // The work profile: the home screen's receiver gets the system's broadcasts.
        UserHandle work = addProfile(context, 10, ShadowUserManager.FLAG_MANAGED_PROFILE,
                UserManager.USER_TYPE_PROFILE_MANAGED, WORK_MAIL);
        // Profile 10 is registered with its app before the broadcast, so the launcher can find
        // WORK_MAIL when it loads the new profile.
        context.sendBroadcast(broadcast(Intent.ACTION_MANAGED_PROFILE_ADDED, work));
        waitFor(() -> components.getAppList().findApp(WORK_MAIL, work) != null);
        assertNotNull(components.getAppList().findApp(WORK_MAIL, work));
        // All apps shows the work tab at once, as soon as the list has been handed to it.
        waitFor(() -> apps.profilesSwitch.getVisibility() == View.VISIBLE && apps.workButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, apps.profilesSwitch.getVisibility());
        assertEquals(View.VISIBLE, apps.workButton.getVisibility());
        // The tab bar is tall enough for a line of the work tab's label.
        StartRunner.settle();
        assertTrue(apps.workButton.getHeight() >= apps.workButton.getCompoundPaddingTop()
                + apps.workButton.getTextSize() + apps.workButton.getCompoundPaddingBottom());
        assertTrue(components.isWorkProfileSwitching);
        // The stored work serial is the user manager's serial for handle 10. After removal it goes
        // back to -1, checked further down.
        assertEquals(context.getSystemService(UserManager.class).getSerialNumberForUser(work), components.workSerial);

        // The state is set to shutdown before UNAVAILABLE is sent, so anything that reads the
        // profile's state then finds it off.
        users.setUserState(work, ShadowUserManager.UserState.STATE_SHUTDOWN);
        context.sendBroadcast(broadcast(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE, work));
        // The switching flag is checked after a single drain of the main looper, whereas the app's
        // disabled state is polled with waitFor.
        ShadowLooper.idleMainLooper();
        assertFalse(components.isWorkProfileSwitching);
        // While the profile is off its apps are not usable.
        waitFor(() -> !components.getAppList().findApp(WORK_MAIL, work).isEnabled());
        assertFalse(components.getAppList().findApp(WORK_MAIL, work).isEnabled());

        // Set to true just before removal. Since getBoolean falls back to true, the false read
        // below can only come from a stored false written while handling the removal.
        SettingsStore.putBoolean("work_separate_dock", true, 0L);
        context.sendBroadcast(broadcast(Intent.ACTION_MANAGED_PROFILE_REMOVED, work));
        waitFor(() -> components.getAppList().findApp(WORK_MAIL, work) == null);
        assertNull(components.getAppList().findApp(WORK_MAIL, work));
        // -1 is the serial value once no work profile is known.
        assertEquals(-1, components.workSerial);
        assertFalse(SettingsStore.getBoolean("work_separate_dock", true));

        // The private space: the home screen's second receiver gets the profile broadcasts.
        UserHandle space = addProfile(context, 11, ShadowUserManager.FLAG_PROFILE,
                UserManager.USER_TYPE_PROFILE_PRIVATE, VAULT);
        // The private space (id 11, FLAG_PROFILE, private type in TYPES) comes through the generic
        // PROFILE_ADDED broadcast rather than the managed profile one.
        context.sendBroadcast(broadcast(Intent.ACTION_PROFILE_ADDED, space));
        waitFor(() -> components.getAppList().findApp(VAULT, space) != null);
        assertNotNull(components.getAppList().findApp(VAULT, space));
        waitFor(() -> apps.privateButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, apps.privateButton.getVisibility());
        assertTrue(components.isPrivateSwitching);
        assertEquals(context.getSystemService(UserManager.class).getSerialNumberForUser(space), components.privateSerial);

        // As with work, the state is switched off before UNAVAILABLE, and the private switching
        // flag must clear after one looper drain.
        users.setUserState(space, ShadowUserManager.UserState.STATE_SHUTDOWN);
        context.sendBroadcast(broadcast(Intent.ACTION_PROFILE_UNAVAILABLE, space));
        ShadowLooper.idleMainLooper();
        assertFalse(components.isPrivateSwitching);

        // The work profile comes back beside it: of the three tabs each label shows whole on one
        // line, and the locked private tab shows its lock.
        users.setUserState(work, ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        // The work app was dropped from the list on removal, so its return is polled. The profile
        // is marked running again first.
        context.sendBroadcast(broadcast(Intent.ACTION_MANAGED_PROFILE_ADDED, work));
        waitFor(() -> components.getAppList().findApp(WORK_MAIL, work) != null);
        StartRunner.settle();
        for (Button tab : new Button[] {apps.personalButton, apps.workButton}) {
            assertEquals(tab.getText().length(), tab.getLayout().getLineEnd(0));
        }
        // The space is still shut down here, so its tab is the locked one and must show a drawable
        // lock icon.
        assertTrue(apps.privateSwitchIcon.getVisibility() == View.VISIBLE && apps.privateSwitchIcon.getDrawable() != null);

        // Tapping the locked private space asks the system to unlock it (quiet mode off); once
        // it is unlocked, its tab shows its apps.
        apps.privateButton.performClick();
        // Exactly one request was recorded: quiet mode off ("off") for user 11.
        assertEquals(Collections.singletonList("11 off"), QuietModeRequests.REQUESTS);
        // The shadow does not act on the request, so the test unlocks the space and sends
        // PROFILE_AVAILABLE itself.
        users.setUserState(space, ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        context.sendBroadcast(broadcast(Intent.ACTION_PROFILE_AVAILABLE, space));
        ShadowLooper.idleMainLooper();
        // The second tap comes after the unlock, so it opens the tab instead of asking to unlock
        // again.
        apps.privateButton.performClick();
        List<ComponentName> shown = new ArrayList<>();
        // Rows whose entry is null carry no app and are skipped, so only the listed apps are
        // compared.
        for (Object row : apps.adapter.getEntries()) {
            if (((SectionedEntry) row).entry != null) {
                shown.add(((SectionedEntry) row).entry.componentName);
            }
        }
        // Only VAULT is listed: neither the personal Mail app nor WORK_MAIL appear on the private
        // tab.
        assertEquals(Collections.singletonList(VAULT), shown);
        // Above them, the lock bar gives its label its whole line.
        StartRunner.settle();
        TextView lock = apps.privateProfileLock.findViewById(R.id.private_profile_lock_text);
        // The bar's text view must be at least as tall as its laid-out text, so no line of the
        // label is cut off.
        assertTrue(lock.getHeight() >= lock.getLayout().getHeight());

        // Removal is sent while the space is unlocked. Like the work profile, its app leaves the
        // list and privateSerial returns to -1.
        context.sendBroadcast(broadcast(Intent.ACTION_PROFILE_REMOVED, space));
        waitFor(() -> components.getAppList().findApp(VAULT, space) == null);
        assertNull(components.getAppList().findApp(VAULT, space));
        assertEquals(-1, components.privateSerial);
    }
}
