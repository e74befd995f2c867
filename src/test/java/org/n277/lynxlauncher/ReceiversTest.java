/*
 * Calls two receivers directly with hand-built intents and reads what they leave behind in static
 * places: HomeActivity.pendingThemeAction, the PendingQueue and the latest toast. The boot case
 * instead looks up the receivers registered for the boot action and sends a real broadcast, then
 * checks that nothing was started or shown.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.n277.lynxlauncher.management.listener.BootCompleteReceiver;
import org.n277.lynxlauncher.management.listener.InstallShortcutReceiver;
import org.n277.lynxlauncher.visual.ThemeBroadcastReceiver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.PendingQueue;
import unnamed.ShortcutEntry;

/**
 * The broadcasts other apps send the launcher: a theme to apply and a legacy shortcut to install;
 * and the system's boot broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Test
    public void themeBroadcastQueuesTheThemeOrRefusesOneWithoutName() {
        Context context = RuntimeEnvironment.getApplication();
        // The static field is cleared so that a value from an earlier test cannot make the null
        // check below pass or fail.
        HomeActivity.pendingThemeAction = null;
        // Package and type are given but no THEME_NAME, which must queue nothing and show the
        // no-name toast.
        new ThemeBroadcastReceiver().onReceive(context, new Intent()
                .putExtra("THEME_PACKAGE", "com.example.theme")
                .putExtra("THEME_TYPE", 1));
        assertNull(HomeActivity.pendingThemeAction);
        assertEquals("Invalid Theme. Theme has no name!", ShadowToast.getTextOfLatestToast());

        new ThemeBroadcastReceiver().onReceive(context, new Intent()
                .putExtra("THEME_PACKAGE", "com.example.theme")
                .putExtra("THEME_TYPE", 1)
                .putExtra("THEME_NAME", "Dark")
                .putExtra("THEME_HIDE", true));
        // The queued action joins its fields with '|': "@t/" plus the name, then the package, then
        // "true" matching THEME_HIDE, then "false".
        assertEquals("@t/Dark|com.example.theme|true|false", HomeActivity.pendingThemeAction);
    }

    @Test
    public void installShortcutQueuesTheShortcutForTheHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The target package is installed first, so the shortcut's intent points at an app that
        // exists.
        StartRunner.install(context, "com.example.mail", "Mail");
        Intent target = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.example.mail", "com.example.mail.MainActivity");
        // Uses the legacy INSTALL_SHORTCUT action, with the target in EXTRA_SHORTCUT_INTENT and
        // the label in EXTRA_SHORTCUT_NAME.
        new InstallShortcutReceiver().onReceive(context, new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox"));

        // take() hands back the queued pair: its first value is the ShortcutEntry and its second a
        // Boolean, here TRUE.
        Pair pending = PendingQueue.take();
        ShortcutEntry shortcut = (ShortcutEntry) pending.first;
        assertEquals("Inbox", shortcut.getLabel());
        // The shortcut id is the target's package, not its label or class name.
        assertEquals("com.example.mail", shortcut.shortcutId);
        assertEquals(Boolean.TRUE, pending.second);
    }

    @Test
    public void bootBroadcastReachesTheBootReceiverWhichOnlyTakesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        boolean found = false;
        // Lists the receivers registered for the boot action. The |= means one match among them is
        // enough.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(boot)) {
            found |= receiver instanceof BootCompleteReceiver;
        }
        assertTrue(found);

        app.sendBroadcast(boot);
        // Once the looper has run the receiver, no activity, service or toast may follow, which is
        // what "only takes it" means.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowToast.getLatestToast());
    }
}
