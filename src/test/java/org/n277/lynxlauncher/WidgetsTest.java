/*
 * Runs the full widget flow against a real HomeActivity, with two shadows standing in for the
 * system's side. ConfigureShadow turns a configure request into an activity start that the test
 * can catch and answer. BindShadow decides bindAppWidgetIdIfAllowed from its allowed field. That
 * field is null at first, so the launcher must ask the user; later it is set, so the next drop
 * binds at once. dropFromWidgetList walks the menus and sends the drag events, configure answers
 * the configure request, and configuredRow reads the stored row back. The steps must run in this
 * order: drop, bind result, overlay tap, configure, database checks, reload, then the allowed
 * second drop.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.Pair;
import android.view.DragEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.screens.home.views.HomeWidgetGrid;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AppComponents;

/**
 * The home screen's long-press menu opens the widget list, which shows an installed app's widget.
 * A long press picks the widget up, it is dropped on the home widget grid, the user allows the
 * binding, and the widget stays on the grid, is stored and comes back when the home data is
 * loaded again. The widget has a configure activity: a tap on its set-up overlay starts that, and
 * once it is done the widget is stored as configured. Where the launcher may bind widgets, the
 * drop starts the configure activity at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WidgetsTest.ConfigureShadow.class, WidgetsTest.BindShadow.class})
public class WidgetsTest {
    /** The system's part in starting a widget's configure activity, which Robolectric leaves out. */
    @Implements(AppWidgetHost.class)
    public static class ConfigureShadow extends ShadowAppWidgetHost {
        /**
         * The launcher's requestCode is passed through, so configure can check it. The widget must
         * already be bound, because its provider info supplies the configure component this intent
         * is sent to.
         */
        @Implementation
        protected void startAppWidgetConfigureActivityForResult(Activity activity, int appWidgetId,
                int intentFlags, int requestCode, Bundle options) {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(activity).getAppWidgetInfo(appWidgetId);
            activity.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId),
                    requestCode, options);
        }
    }

    /** The system binds a widget at once when the launcher may bind (allowed), or refuses. */
    @Implements(AppWidgetManager.class)
    public static class BindShadow extends ShadowAppWidgetManager {
        /**
         * Null means the system refuses, so the launcher has to ask the user to allow the binding.
         * The test sets it on the shadow of the same AppWidgetManager the launcher uses.
         */
        AppWidgetProviderInfo allowed;

        @Implementation
        protected boolean bindAppWidgetIdIfAllowed(int appWidgetId, UserHandle user, ComponentName provider,
                Bundle options) {
            // The widget is recorded as bound before true is returned, so a later
            // getAppWidgetInfo, as in ConfigureShadow, finds the provider.
            if (allowed != null) {
                addBoundWidget(appWidgetId, allowed);
            }
            return allowed != null;
        }
    }

    @Test
    public void widgetFromTheWidgetListLandsOnHome() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.clock", "Clock");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        info.minWidth = 100;
        info.minHeight = 50;
        // A configure component is what makes ConfigureShadow start an activity and what configure
        // checks the started intent against.
        info.configure = new ComponentName("com.example.clock", "com.example.clock.ClockSetup");
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "com.example.clock";
        info.providerInfo.name = info.provider.getClassName();
        // This label is the text that dropFromWidgetList searches for in the widget list.
        info.providerInfo.nonLocalizedLabel = "Big clock";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = "com.example.clock";
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // The provider is registered for the personal profile only, which is why the widget list
        // later shows no tabs.
        shadowOf(widgets).addInstalledProvidersForProfile(Process.myUserHandle(), info);

        Activity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        StartRunner.settle();
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
        }
        // The widget host must be listening once home is up; without that, bound widgets would not
        // get updates.
        assertTrue(shadowOf(AppComponents.getOrCreate(context).appWidgetStore.getHost()).isListening());

        // A share of 0.5 drops at the centre of the grid.
        HomeWidgetGrid grid = dropFromWidgetList(activity, 0.5f);

        // The launcher may not bind widgets itself: it asks the user, who allows it, and the
        // system binds the widget.
        Intent bind = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        assertEquals(info.provider, bind.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        // Reads the id the launcher allocated; -1 is returned only if the extra is missing, and it
        // would then fail the checks below.
        int appWidgetId = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binding before sending RESULT_OK mirrors the system, which binds once the user allows
        // it; without it the launcher would get OK for an unbound id.
        shadowOf(widgets).addBoundWidget(appWidgetId, info);
        shadowOf(activity).receiveResult(bind, Activity.RESULT_OK, new Intent());
        StartRunner.settle();
        assertShows(grid, appWidgetId);

        // It is not configured yet: its set-up overlay says so, and a tap on it starts its
        // configure activity, which is done.
        TextView setup = null;
        // Keeps the last clickable TextView among the widget view's descendants; that is taken as
        // the set-up overlay, and its text is checked next.
        for (View view : StartRunner.all(grid.getChildAt(0))) {
            if (view instanceof TextView && view.hasOnClickListeners()) {
                setup = (TextView) view;
            }
        }
        assertNotNull(setup);
        assertEquals(activity.getString(R.string.action_configure), setup.getText().toString());
        setup.performClick();
        StartRunner.settle();
        // The id in the configure intent must be the one bound above.
        assertEquals(appWidgetId, configure(activity, info));

        // It is stored, as configured: one Widgets row, and one Desktop row on the home page
        // (Integer.MAX_VALUE) that points at it.
        long row = configuredRow(context, appWidgetId);
        // createDatabase yields the helper as first and the database as second; the helper is
        // closed after the query.
        Pair<?, ?> database = AppComponents.createDatabase(context);
        SQLiteDatabase db = (SQLiteDatabase) database.second;
        Cursor rows = db.query("Desktop", new String[] {"Data"}, "Page = ?",
                new String[] {String.valueOf(Integer.MAX_VALUE)}, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("W:" + row, rows.getString(0));
        rows.close();
        ((SQLiteOpenHelper) database.first).close();

        // The launcher loads its home data again: the widget comes back on the grid.
        AppComponents.getOrCreate(context).reload(context, 0, null);
        StartRunner.settle();
        assertShows(grid, appWidgetId);

        // Where the launcher may bind widgets, one dropped is bound at once and its configure
        // activity starts; its OK stores it as configured.
        ((BindShadow) shadowOf(widgets)).allowed = info;
        // The host hands out one past the first id, so the second widget's id differs from the one
        // already on the grid.
        shadowOf(AppComponents.getOrCreate(context).appWidgetStore.getHost()).setAppWidgetIdToAllocate(appWidgetId + 1);
        // A share of 0.2 drops at a different point from the first widget, nearer the grid's top
        // left.
        dropFromWidgetList(activity, 0.2f);
        // configure takes the next started-for-result activity and expects request 2047. Had the
        // launcher asked the user to bind again, that request would come first and the check would
        // fail.
        configuredRow(context, configure(activity, info));
        // Any error StartRunner collected fails the test, with the errors as the message.
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /**
     * Picks the widget from the widget list and drops it on the home widget grid, at the given
     * share of its width and height.
     */
    private static HomeWidgetGrid dropFromWidgetList(Activity activity, float share) {
        // The home menu's widgets item opens the widget list: the app with its widget, on the
        // personal page (there is no work profile, so no tabs).
        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        // A long press on the home screen opens the gesture menu as a popup window, which is then
        // read from the application's latest popup.
        assertTrue(screens.homeScreen.performLongClick());
        StartRunner.settle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu, activity.getString(R.string.gesture_menu_widgets));
        assertSame(screens.widgetScreen, screens.currentScreen);
        assertTrue(texts(screens.widgetScreen).toString(), texts(screens.widgetScreen).contains("Clock"));
        // With only the personal profile, the widget list hides its tabs.
        assertFalse(screens.widgetScreen.tabLayout.isShown());

        // A tap on the app shows its widgets; a long press on one picks it up and shows home.
        click(screens.widgetScreen, "Clock");
        View entry = find(screens.widgetScreen, "Big clock");
        assertNotNull(texts(screens.widgetScreen).toString(), entry);
        // The label's TextView may not be long-clickable itself, so the walk climbs to the nearest
        // ancestor that is.
        while (!entry.isLongClickable()) {
            entry = (View) entry.getParent();
        }
        assertTrue(entry.performLongClick());
        StartRunner.settle();
        // Picking the widget up switches back to home, so the drop below lands on the home grid.
        assertSame(screens.homeScreen, screens.currentScreen);

        // The finger carries it over the widget grid and lets go: the system's drag events.
        View root = activity.getWindow().getDecorView();
        HomeWidgetGrid grid = screens.homeScreen.widgetGrid;
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // The drop point is taken in window coordinates; for example, a grid at (0, 100) of size
        // 1000 by 800 with share 0.5 gives (500, 500).
        float x = at[0] + grid.getWidth() * share, y = at[1] + grid.getHeight() * share;
        // Every drag event carries this same description, with this label and the intent MIME
        // type.
        ClipDescription widget = new ClipDescription("LYNX_LAUNCHER_WIDGET",
                new String[] {ClipDescription.MIMETYPE_TEXT_INTENT});
        drag(root, DragEvent.ACTION_DRAG_STARTED, x, y, widget);
        // Four location events move from 30 pixels right of and below the drop point to the point
        // itself, one 10-pixel step at a time.
        for (int step = 3; step >= 0; step--) {
            drag(root, DragEvent.ACTION_DRAG_LOCATION, x + step * 10, y + step * 10, widget);
        }
        drag(root, DragEvent.ACTION_DROP, x, y, widget);
        // ENDED follows DROP, as it does in the system, so the drag is closed out after the widget
        // lands.
        drag(root, DragEvent.ACTION_DRAG_ENDED, x, y, widget);
        return grid;
    }

    /** A widget's configure activity was started (request 2047); it is done. Returns its widget id. */
    private static int configure(Activity activity, AppWidgetProviderInfo info) {
        // Returns null if nothing was started, which the next line turns into a failure.
        ShadowActivity.IntentForResult configure = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(configure);
        assertEquals(2047, configure.requestCode);
        assertEquals(info.configure, configure.intent.getComponent());
        int appWidgetId = configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // The result carries the widget id back as a configure activity returns it, so the
        // launcher can match the result to its widget.
        shadowOf(activity).receiveResult(configure.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        StartRunner.settle();
        return appWidgetId;
    }

    /** The widget's one Widgets row, stored as configured. Returns its _id. */
    private static long configuredRow(Context context, int appWidgetId) {
        Pair<?, ?> database = AppComponents.createDatabase(context);
        // Rows are matched on the system widget id, not on the row's own _id.
        Cursor rows = ((SQLiteDatabase) database.second).query("Widgets", new String[] {"_id", "Configured"},
                "WidgetID = ?", new String[] {String.valueOf(appWidgetId)}, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        long row = rows.getLong(0);
        // Configured must be 1, that is, stored after a successful configure.
        assertEquals(1, rows.getInt(1));
        rows.close();
        ((SQLiteOpenHelper) database.first).close();
        return row;
    }

    private static void assertShows(HomeWidgetGrid grid, int appWidgetId) {
        // Exactly one child: a second drop or reload that duplicated the widget would fail here.
        assertEquals(1, grid.getChildCount());
        assertTrue(grid.getChildAt(0) instanceof AppWidgetHostView);
        assertEquals(appWidgetId, ((AppWidgetHostView) grid.getChildAt(0)).getAppWidgetId());
    }

    /** One drag event of the system, sent to the window's root as the system does. */
    private static void drag(View root, int action, float x, float y, ClipDescription description) {
        // Only the drop carries ClipData, with one empty item; the other events pass null data.
        ClipData data = action == DragEvent.ACTION_DROP ? new ClipData(description, new ClipData.Item("")) : null;
        // The offsets and flags are zero, no local state is sent, and the result flag is true only
        // on DRAG_ENDED, meaning the drag ended in a drop.
        root.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, null, description, data, null, null,
                action == DragEvent.ACTION_DRAG_ENDED));
        StartRunner.settle();
    }

    private static View find(View root, String text) {
        for (View view : StartRunner.all(root)) {
            // Only shown views count, so hidden copies of the same text are skipped; null is
            // returned if none matches.
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        // The text view itself may not be clickable, so the walk climbs to the nearest clickable
        // ancestor before the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartRunner.settle();
    }

    // Collects the texts of shown TextViews; it is used for membership checks and failure
    // messages.
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : StartRunner.all(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
