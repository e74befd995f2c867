package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import org.n277.lynxlauncher.visual.ThemeBroadcastReceiver;

import unnamed.ConfirmDialogFragment;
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconPackBroadcastLeadsToTheApplyQuestion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        IconSelectionActivityTest.installIconPack(context);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(home.get())) {
            StartRunner.settle();
        }

        // The icon pack app asks the launcher to apply it: an icon pack (type 0) has no theme name.
        home.pause();
        context.sendBroadcast(new Intent().setClassName(context, ThemeBroadcastReceiver.class.getName())
                .putExtra("THEME_PACKAGE", "com.example.iconpack").putExtra("THEME_TYPE", 0));
        StartRunner.settle();
        assertNull(ShadowToast.getLatestToast());
        home.resume();
        StartRunner.settle();
        DialogFragment question = (DialogFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.class.getName());
        question.getDialog().findViewById(R.id.button_apply).performClick();
        StartRunner.settle();
        assertEquals("com.example.iconpack", SettingsStore.getString("icon_pack", ""));
    }
}
