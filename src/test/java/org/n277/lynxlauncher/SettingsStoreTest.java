/*
 * Round-trips one setting through the static SettingsStore: put with a change mask, save to the
 * default shared preferences, load back from them, then check the value and the change marks at
 * each step.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    /** The bit GestureController reads for the double tap gesture. */
    private static final long DOUBLE_TAP_MASK = 2305843009213693952L;

    @Test
    public void settingSurvivesSaveAndReloadAndMarksItsMask() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from an empty map with cleared changes, so marks left by other tests cannot
        // affect the isChanged checks.
        SettingsStore.load(new HashMap<>());
        SettingsStore.clearChanges();

        SettingsStore.putInt("gesture_double_tap", 3, DOUBLE_TAP_MASK);
        assertTrue(SettingsStore.isChanged(DOUBLE_TAP_MASK));
        // A mask the put did not use reports no change, so marks follow the mask given and are not
        // one global flag.
        assertFalse(SettingsStore.isChanged(1L));
        SettingsStore.save(app);

        SettingsStore.clearChanges();
        SettingsStore.load(PreferenceManager.getDefaultSharedPreferences(app).getAll());
        assertEquals(3, SettingsStore.getInt("gesture_double_tap", 0));
        // Freshly read settings are new to every part.
        assertTrue(SettingsStore.isChanged(1L));

        // Once applied, the same value again changes nothing.
        SettingsStore.clearChanges();
        // The value equals the one just loaded, so writing it again leaves no reload pending.
        SettingsStore.putInt("gesture_double_tap", 3, DOUBLE_TAP_MASK);
        assertFalse(SettingsStore.isReloadRequired());
    }
}
