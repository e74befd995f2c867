/*
 * Shows a confirm dialog fragment over a settings activity that is created and started, clicks the
 * dialog's apply button, and reads back which activity the settings screen launched in response.
 * The main looper is idled after showing and again after clicking, because the fragment
 * transaction and the work that follows the click both run as posted messages.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConfirmDialogFragment;

/**
 * Opens a confirm dialog on the settings screen and checks that confirming reaches the screen's
 * listener with the dialog's confirm id.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void confirmReportsConfirmIdToSettings() {
        // Created and started only: its onResume builds AppComponents, whose WallpaperManager
        // does not load under this Robolectric version.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).create().start().get();
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", "Contact");
        args.putString("MESSAGE", "Write a mail?");
        // 50 is the id on which SettingsActivity.onOptionSelected opens the mail app.
        args.putInt("CONFIRM_ID", 50);
        dialog.setArguments(args);
        dialog.show(settings.getSupportFragmentManager(), "confirm");
        shadowOf(Looper.getMainLooper()).idle();

        // getDialog only returns a dialog once the idle above has let the fragment manager commit
        // the show, so this line depends on that order.
        dialog.getDialog().findViewById(R.id.button_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns null when nothing was started, so a missing launch fails
        // here with a NullPointerException rather than with an assertion message.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto", started.getData().getScheme());
    }
}
