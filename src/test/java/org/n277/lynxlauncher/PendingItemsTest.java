/*
 * Pins a shortcut and a widget through PinEntryActivity while the home is stopped, and installs
 * shortcuts through the legacy broadcast. It then checks the home grid, the first desktop page and
 * the database tables. Each pin request is backed by a proxy IPinItemRequest that records accept()
 * calls in a shared list, so the test can confirm that both dialogs accepted. The checks run
 * twice, the second time after the controller reloads its data, so stored items must come back in
 * the same places and counts.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AppComponents;

/**
 * While the launcher is in the background, an app pins a shortcut (for the home screen) and a
 * widget (for the desktop) through the pin dialog, and two apps send the legacy install-shortcut
 * broadcast, one without a name. Back home, each item shows where it was meant to go, is stored
 * and comes back when the data is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PendingItemsTest {
    @Test
    public void pinnedAndLegacyItemsArePlacedWhereChosen() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.mail", "Mail");
        // The provider is registered under the current user with a minimum size of 200 × 100 px,
        // and the pin dialog and desktop read it from there.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.mail", "com.example.mail.InboxWidget");
        info.minWidth = 200;
        info.minHeight = 100;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "com.example.mail";
        info.providerInfo.name = info.provider.getClassName();
        info.providerInfo.nonLocalizedLabel = "Inbox list";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = "com.example.mail";
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        shadowOf(widgets).addInstalledProvidersForProfile(Process.myUserHandle(), info);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(home.get())) {
            StartRunner.settle();
        }
        // The home is paused and stopped, so the pins and broadcasts arrive while it is in the
        // background.
        home.pause().stop();

        // An app asks to pin its "Compose" shortcut: the user taps Add.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "compose").setShortLabel("Compose")
                .setIntent(new Intent(Intent.ACTION_SEND)).build();
        // Both requests share this list, and it must hold two entries once both dialogs have
        // accepted.
        List<Object> accepted = new ArrayList<>();
        PinEntryActivity dialog = pin(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT,
                request(LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT, shortcut, null, accepted));
        dialog.findViewById(R.id.pin_add).performClick();
        // Tapping Add accepts the shortcut request and finishes the dialog at once.
        assertTrue(dialog.isFinishing());

        // It asks to pin its widget: the user picks the desktop, taps Add and allows the binding.
        dialog = pin(LauncherApps.ACTION_CONFIRM_PIN_APPWIDGET,
                request(LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET, null, info, accepted));
        // The desktop is chosen before Add, so the widget is placed on the desktop rather than the
        // home screen.
        dialog.findViewById(R.id.btn_desktop).performClick();
        dialog.findViewById(R.id.pin_add).performClick();
        // The dialog asks for bind permission through a started-for-result intent that carries the
        // allocated widget id. The id is registered as bound, and RESULT_OK is then delivered so
        // the dialog can finish.
        Intent bind = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        int appWidgetId = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(widgets).addBoundWidget(appWidgetId, info);
        shadowOf(dialog).receiveResult(bind, Activity.RESULT_OK, new Intent());
        assertTrue(dialog.isFinishing());
        assertEquals(2, accepted.size());

        // Two apps install a shortcut the old way, the second one without a name.
        Intent target = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail",
                "com.example.mail.MainActivity");
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox"));
        // This broadcast has no EXTRA_SHORTCUT_NAME, so its item is expected to show the string
        // shortcut_singular.
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target));
        StartRunner.settle();

        // Back home: the shortcuts are on the home screen, the widget on the desktop, all stored.
        home.restart().resume();
        StartRunner.settle();
        ScreenLayout screens = home.get().findViewById(R.id.screen_layout);
        String shortcutLabel = context.getString(R.string.shortcut_singular);
        // Pass 0 checks the restored home, and pass 1 checks it again after reload, so a second,
        // different result would fail the same assertions.
        for (int load = 0; load < 2; load++) {
            // The labels keep their arrival order: the pinned Compose, the named Inbox, then the
            // unnamed shortcut.
            assertEquals(List.of("Compose", "Inbox", shortcutLabel), labels(screens.homeScreen.widgetGrid));
            View desktop = screens.desktopsPager.getChildAt(0);
            assertTrue(StartRunner.all(desktop).toString(), StartRunner.all(desktop).stream().anyMatch(
                    view -> view instanceof AppWidgetHostView && ((AppWidgetHostView) view).getAppWidgetId() == appWidgetId));
            Pair<?, ?> database = AppComponents.createDatabase(context);
            SQLiteDatabase db = (SQLiteDatabase) database.second;
            // Desktop rows whose Page equals Integer.MAX_VALUE are the home screen's. So three
            // shortcut rows ("S:") must sit on that page, and the widget row ("W:") on any other
            // page.
            String homePage = String.valueOf(Integer.MAX_VALUE);
            assertEquals(3, count(db, "Shortcuts", null));
            assertEquals(1, count(db, "Widgets", "WidgetID = ?", String.valueOf(appWidgetId)));
            assertEquals(3, count(db, "Desktop", "Data LIKE 'S:%' AND Page = ?", homePage));
            assertEquals(1, count(db, "Desktop", "Data LIKE 'W:%' AND Page <> ?", homePage));
            ((SQLiteOpenHelper) database.first).close();

            // The controller reloads its data from the database before the second pass.
            AppComponents.getOrCreate(context).reload(context, 0, null);
            StartRunner.settle();
        }
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    private static PinEntryActivity pin(String action, LauncherApps.PinItemRequest request) {
        Intent intent = new Intent(action).putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, request);
        PinEntryActivity dialog = Robolectric.buildActivity(PinEntryActivity.class, intent).setup().get();
        StartRunner.settle();
        return dialog;
    }

    /** The system's side of a pin request; accept() notes the request in accepted. */
    private static LauncherApps.PinItemRequest request(int type, ShortcutInfo shortcut, AppWidgetProviderInfo info,
            List<Object> accepted) {
        // A dynamic proxy implements IPinItemRequest. Methods it does not handle return null, and
        // accept() returns the boolean from adding the request type to accepted.
        IPinItemRequest inner = (IPinItemRequest) Proxy.newProxyInstance(IPinItemRequest.class.getClassLoader(),
                new Class<?>[] {IPinItemRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isValid":
                            return true;
                        case "accept":
                            return accepted.add(type);
                        case "getShortcutInfo":
                            return shortcut;
                        case "getAppWidgetProviderInfo":
                            // The system sends the sizes as complex dimensions (here in px).
                            AppWidgetProviderInfo copy = info.clone();
                            copy.minWidth = TypedValue.createComplexDimension(info.minWidth, TypedValue.COMPLEX_UNIT_PX);
                            copy.minHeight = TypedValue.createComplexDimension(info.minHeight, TypedValue.COMPLEX_UNIT_PX);
                            return copy;
                        default:
                            return null;
                    }
                });
        // The request type passed here matches the type that accept() records.
        return new LauncherApps.PinItemRequest(inner, type);
    }

    /** The labels of the home grid's items, in the order they were added. */
    private static List<String> labels(View grid) {
        // Collects the text of every TextView under the grid in StartRunner.all's traversal order.
        // An empty grid gives an empty list.
        List<String> labels = new ArrayList<>();
        for (View view : StartRunner.all(grid)) {
            if (view instanceof TextView) {
                labels.add(((TextView) view).getText().toString());
            }
        }
        return labels;
    }

    private static int count(SQLiteDatabase db, String table, String where, String... args) {
        // A null where clause counts every row, and the cursor is closed after its count is read.
        Cursor rows = db.query(table, null, where, args, null, null, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }
}
