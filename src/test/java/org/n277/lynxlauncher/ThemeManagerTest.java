/*
 * Checks that the theme manager's colours and drawables follow a dark-mode change. It also checks
 * that icon-pack and theme choices made through home's dialogs reach the settings store and the
 * icons on screen. The first test uses ThemeManager alone, after loading empty settings. The other
 * two start HomeActivity through StartRunner and clear the welcome steps. They then drive dialogs
 * and broadcasts, with a settle call after each step so posted work has run before the next check.
 * shownIcon reads the pixel that the icon-pack test compares.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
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

import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;
import org.n277.lynxlauncher.visual.ThemeBroadcastReceiver;

import unnamed.AppComponents;
import unnamed.AppEditDialogFragment;
import unnamed.AppEntry;
import unnamed.ConfirmDialogFragment;
import unnamed.ConfirmThemeDialog;
import unnamed.DarkModeOption;
import unnamed.IconThemeDialogFragment;
import unnamed.SettingsStore;
import unnamed.ShortcutHelper;
import unnamed.ThemeColorKey;
import unnamed.ThemeDrawableKey;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    @Test
    public void darkModeChangeReachesTheColoursTheViewsRead() {
        Application app = RuntimeEnvironment.getApplication();
        // Loading an empty map leaves the settings store without saved values, so the colours read
        // next come from the launcher's defaults and not from anything an earlier test stored.
        SettingsStore.load(new HashMap<>());
        // Clearing the shared instance makes getInstance build a manager from the settings just
        // loaded, instead of returning one left over from an earlier test in the same run.
        ThemeManager.instance = null;
        ThemeManager themeManager = ThemeManager.getInstance(app);

        // The main area starts dark: white item text, as a list header shows it.
        TextView header = new TextView(app);
        header.setTextColor(themeManager.getTextColor(ThemeColorKey.MAIN_HEADER_TEXT_COLOR));
        // The colour is read back from the view, so the check is on the value a view really gets,
        // alpha included.
        assertEquals(0xFFFFFFFF, header.getCurrentTextColor());

        // The user picks the light theme for every area.
        themeManager.setDarkMode(app, DarkModeOption.NEVER, 0x3F);
        // This line reads the colour through a fresh getInstance call, while the next assertion
        // uses the reference kept from before the change. The light colour must reach both paths.
        header.setTextColor(ThemeManager.getInstance(app).getTextColor(ThemeColorKey.MAIN_HEADER_TEXT_COLOR));
        assertEquals(0xFF202020, header.getCurrentTextColor());
        // The same colour under its number, as the org screens ask for it.
        assertEquals(0xFF202020, themeManager.getColorValue(ThemeColorKey.MAIN_HEADER_TEXT_COLOR.ordinal()));

        // A themed background and a control drawable come from the same provider.
        ThemeManager.applyBackground(header, ThemeDrawableKey.POPUP_ITEM_BACKGROUND, false, false);
        // Only presence is checked here; the drawables' looks are not compared.
        assertNotNull(header.getBackground());
        assertNotNull(themeManager.getDrawable(app, ThemeDrawableKey.CONTROL_CHECKBOX));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconPackBroadcastAppliesThePackOverChosenIconsWhenAsked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        IconSelectionActivityTest.installIconPack(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        // An ACTION_MAIN intent with CATEGORY_HOME starts home as a launcher is started; setup and
        // visible carry it through to a shown window, so its views have a size.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        StartRunner.settle();
        // finishWelcomeStep is repeated until it returns false, so every first-run step is cleared
        // and the checks below run against the normal home screen.
        while (StartRunner.finishWelcomeStep(home.get())) {
            StartRunner.settle();
        }
        // In its edit dialog Maps gets the pack's clock icon, as the icon picker hands it over.
        AppEntry maps = AppComponents.getOrCreate(context).getAppList().findApp(
                new ComponentName("com.example.maps", "com.example.maps.MainActivity"), Process.myUserHandle());
        AppEditDialogFragment edit = new AppEditDialogFragment();
        Bundle arguments = new Bundle();
        // The dialog gets the app as its component and user under these keys, not as the entry
        // object.
        arguments.putParcelable("APPLICATION", maps.getComponentName());
        arguments.putParcelable("USER_HANDLE", maps.getUser());
        edit.setArguments(arguments);
        edit.show(home.get().getSupportFragmentManager(), AppEditDialogFragment.class.getName());
        StartRunner.settle();
        // Handing over a drawable this way gives Maps an icon of the user's choice, and that later
        // makes the launcher ask whether to overwrite it. Its colour differs by one in blue from
        // the colour expected after the pack is applied, so the pixel check can tell the two icons
        // apart.
        edit.onItemAdded("com.example.iconpack", "clock", new ColorDrawable(Color.rgb(0x20, 0x80, 0x22)));
        edit.dismiss();
        StartRunner.settle();

        // The icon pack app asks the launcher to apply it: an icon pack (type 0) has no theme name.
        home.pause();
        context.sendBroadcast(new Intent().setClassName(context, ThemeBroadcastReceiver.class.getName())
                .putExtra("THEME_PACKAGE", "com.example.iconpack").putExtra("THEME_TYPE", 0));
        StartRunner.settle();
        // The request must raise no toast at all.
        assertNull(ShadowToast.getLatestToast());
        home.resume();
        StartRunner.settle();
        DialogFragment question = (DialogFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.class.getName());
        // Applying here leads to a second question, because Maps has an icon the user chose; apply
        // in that second dialog means overwrite.
        question.getDialog().findViewById(R.id.button_apply).performClick();
        StartRunner.settle();
        // Maps has an icon of the user's choice: the user says to overwrite it.
        DialogFragment overwrite = (DialogFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(IconThemeDialogFragment.class.getName());
        overwrite.getDialog().findViewById(R.id.button_apply).performClick();
        StartRunner.settle();
        // The empty default makes a missing icon_pack value fail the comparison, rather than
        // throw.
        assertEquals("com.example.iconpack", SettingsStore.getString("icon_pack", ""));
        // Maps shows the pack's maps icon, also after the launcher reads its apps' custom data again.
        assertEquals(Color.rgb(0x20, 0x80, 0x21), shownIcon(home.get(), "Maps"));
        // Reloading with 1 re-reads the apps' custom data; the check after it uses the entry
        // fetched before the pack was applied.
        AppComponents.getOrCreate(context).reload(context, 1, null);
        StartRunner.settle();
        assertFalse(maps.hasCustomIcon());
    }

    @Test
    public void themeConfirmedOnHomeIsAppliedAndStoredAsStyleAndPackage() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(home.get())) {
            StartRunner.settle();
        }
        // Home asks whether to apply a theme as it does for a theme app's request; the user applies.
        ConfirmThemeDialog dialog = new ConfirmThemeDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("DIALOG_ID", 38942);
        arguments.putString("THEME_NAME", "d_2");
        arguments.putString("THEME_PACKAGE", "");
        dialog.setArguments(arguments);
        dialog.show(home.get().getSupportFragmentManager(), ConfirmThemeDialog.class.getName());
        StartRunner.settle();
        dialog.getDialog().findViewById(R.id.button_apply).performClick();
        StartRunner.settle();
        // The stored value is style and package joined by a semicolon: "d_2" with an empty package
        // gives "d_2;". The in-memory settings keep the two apart as a pair in row 0 of
        // themeSettings, which is cast to String[][] to read it.
        assertEquals("d_2;", SettingsStore.getString("theme_main", ""));
        assertArrayEquals(new String[]{"d_2", ""},
                ((String[][]) ThemeManager.getInstance(context).themeSettings)[0]);
    }

    /** The top left pixel of the app's icon in all apps. */
    private static int shownIcon(Activity home, String label) {
        // StartRunner.all walks the apps screen's views, and the first EntryView whose text equals
        // the label wins. contentEquals is used because getText returns a CharSequence.
        for (View view : StartRunner.all(((ScreenLayout) home.findViewById(R.id.screen_layout)).appsScreen)) {
            if (view instanceof EntryView && label.contentEquals(((EntryView) view).getText())) {
                // The icon is turned into a bitmap so that a single pixel can be read; for a solid
                // colour drawable, that pixel is the colour itself.
                return ShortcutHelper.drawableToBitmap(((EntryView) view).icon).getPixel(0, 0);
            }
        }
        // If no entry matches, the test fails and names the label.
        throw new AssertionError(label + " is not in all apps");
    }
}
