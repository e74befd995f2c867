package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import unnamed.DarkModeOption;
import unnamed.SettingsStore;
import unnamed.ThemeColorKey;
import unnamed.ThemeDrawableKey;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    @Test
    public void darkModeChangeReachesTheColoursTheViewsRead() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.load(new HashMap<>());
        ThemeManager.instance = null;
        ThemeManager themeManager = ThemeManager.getInstance(app);

        // The main area starts dark: white item text, as a list header shows it.
        TextView header = new TextView(app);
        header.setTextColor(themeManager.getTextColor(ThemeColorKey.MAIN_HEADER_TEXT_COLOR));
        assertEquals(0xFFFFFFFF, header.getCurrentTextColor());

        // The user picks the light theme for every area.
        themeManager.setDarkMode(app, DarkModeOption.NEVER, 0x3F);
        header.setTextColor(ThemeManager.getInstance(app).getTextColor(ThemeColorKey.MAIN_HEADER_TEXT_COLOR));
        assertEquals(0xFF202020, header.getCurrentTextColor());
        // The same colour under its number, as the org screens ask for it.
        assertEquals(0xFF202020, themeManager.getColorValue(ThemeColorKey.MAIN_HEADER_TEXT_COLOR.ordinal()));

        // A themed background and a control drawable come from the same provider.
        ThemeManager.applyBackground(header, ThemeDrawableKey.POPUP_ITEM_BACKGROUND, false, false);
        assertNotNull(header.getBackground());
        assertNotNull(themeManager.getDrawable(app, ThemeDrawableKey.CONTROL_CHECKBOX));
    }
}
