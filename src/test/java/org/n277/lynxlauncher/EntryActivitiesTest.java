/*
 * Builds each activity through the full setup lifecycle from the intent it would be launched with.
 * Two tests check that the activity has not finished itself; the pin entry test only requires
 * setup to complete without throwing.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app icon selection, pin entry and lock screen activities start from their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryActivitiesTest {

    @Test
    public void appIconSelectionForAFolderStarts() {
        Context context = RuntimeEnvironment.getApplication();
        // HomeActivity opens this one for a folder icon taken from another app.
        Intent intent = new Intent(context, AppIconSelectionActivity.class).putExtra("FOLDER_ID", 3);
        AppIconSelectionActivity activity =
                Robolectric.buildActivity(AppIconSelectionActivity.class, intent).setup().get();
        // A finish call made during create, start or resume would show up here.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pinEntryStarts() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.content.pm.action.CONFIRM_PIN_SHORTCUT")
                .setClass(context, PinEntryActivity.class);
        // There is no assertion: the test passes as long as no exception escapes the lifecycle.
        Robolectric.buildActivity(PinEntryActivity.class, intent).setup();
    }

    @Test
    public void lockScreenStarts() {
        // Built with Robolectric's default intent, with no extras.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
