/*
 * Walks a first start of HomeActivity end to end. The phone gets a Maps app, contacts access and a
 * fake contacts provider, and the welcome pages are finished. The dock, swipes between screens,
 * app launches and the favorites are then checked on the same activity. StartRunner.swipe moves
 * one screen per call, and the screen order is favorites, home, all apps, desktops; -1 moves right
 * along it and 1 moves left. Each assertion therefore depends on where earlier swipes left off.
 * Finally a second activity is built and must skip the welcome.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;

import unnamed.AppEntry;

/**
 * After the welcome: the dock holds the phone's default apps, a swipe reaches each screen, a tap
 * on an app starts it (the first app launched joins the favorites beside the starred contacts), and
 * the next start goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreensTest {
    @Test
    public void welcomeLeadsHomeWhereTheDockShowsAndSwipesReachEveryScreen() {
        Context context = RuntimeEnvironment.getApplication();
        StartRunner.preparePhone(context);
        StartRunner.install(context, "com.example.maps", "Maps");
        // Contacts permission and provider are in place before the activity starts, so the
        // favorites can read the starred contacts.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, home);
        Activity activity = first.setup().visible().get();
        StartRunner.settle();
        int pages = 0;
        // Counts the welcome pages passed; a fresh start must show at least one.
        while (StartRunner.finishWelcomeStep(activity)) {
            StartRunner.settle();
            pages++;
        }
        assertTrue(pages > 0);

        // A fresh dock gets the default SMS app, beside the all-apps entry, on the right edge.
        Dock dock = activity.findViewById(R.id.dock);
        // Messages is not installed here, so it comes with the phone that preparePhone sets up.
        assertEquals("Messages", ((AppEntry) dock.getData().get(0)).getLabel());
        // The dock must have one child view per entry and a non-zero laid-out size.
        assertEquals(dock.getData().size(), dock.getChildCount());
        assertTrue(dock.getHeight() > 0 && dock.getWidth() > 0);

        ScreenLayout screens = activity.findViewById(R.id.screen_layout);
        // From home, one -1 swipe reaches all apps, the screen after it.
        StartRunner.swipe(activity, -1);
        assertSame(screens.appsScreen, screens.currentScreen);
        // Its dot is the third: favorites, home, all apps, desktop.
        assertEquals(2, ((CoordinateLayout) activity.findViewById(R.id.coordinator_layout)).pageIndicator.selectedPage);
        // A tap on an app starts it.
        for (View view : StartRunner.all(screens.appsScreen)) {
            // Clicks every EntryView labelled Messages; contentEquals compares the label whatever
            // CharSequence type the view returns.
            if (view instanceof EntryView && "Messages".contentEquals(((EntryView) view).getText())) {
                view.performClick();
            }
        }
        StartRunner.settle();
        // The launch must target the Messages package.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.messages", started.getComponent().getPackageName());
        // Maps is the first app to join the favorites (Messages, in the dock, does not count).
        for (View view : StartRunner.all(screens.appsScreen)) {
            // Maps is launched here because the favorites check below expects it to have joined.
            if (view instanceof EntryView && "Maps".contentEquals(((EntryView) view).getText())) {
                view.performClick();
            }
        }
        StartRunner.settle();
        // From all apps, -1 goes on to the desktops. Two 1 swipes lead back through all apps to
        // home, and a third reaches favorites.
        StartRunner.swipe(activity, -1);
        assertSame(screens.desktopsPager, screens.currentScreen);
        StartRunner.swipe(activity, 1);
        StartRunner.swipe(activity, 1);
        assertSame(screens.homeScreen, screens.currentScreen);
        StartRunner.swipe(activity, 1);
        assertSame(screens.favoritesScreen, screens.currentScreen);
        // It takes the place of the "no apps" row; both starred contacts keep their own rows.
        List<String> favorites = texts(screens.favoritesScreen);
        // texts lists only visible labels, so Maps and both starred contacts must be shown
        // together.
        assertTrue(favorites.toString(), favorites.contains("Maps") && favorites.contains("Ann") && favorites.contains("Bob"));
        StartRunner.swipe(activity, -1);
        assertSame(screens.homeScreen, screens.currentScreen);

        // Once through the welcome, the next HOME start goes straight home.
        first.pause().stop().destroy();
        // The first activity is fully destroyed first, so this build starts the way the next HOME
        // start would.
        Activity again = Robolectric.buildActivity(HomeActivity.class, home).setup().visible().get();
        StartRunner.settle();
        // finishWelcomeStep must report false at once, and home must be the current screen.
        assertFalse(StartRunner.finishWelcomeStep(again));
        screens = again.findViewById(R.id.screen_layout);
        assertSame(screens.homeScreen, screens.currentScreen);
        assertTrue(StartRunner.errors.toString(), StartRunner.errors.isEmpty());
    }

    /** The phone's contacts: two starred ones, without numbers. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // There is nothing to open, and true marks the provider as ready.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection. addRow needs exactly one value per column,
            // so the query must ask for six columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the contacts list URI gets rows; any other URI gets an empty cursor with the
            // same columns.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor.addRow(new Object[] {1L, "ann", "Ann", null, 1, 1L});
                cursor.addRow(new Object[] {2L, "bob", "Bob", null, 1, 1L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The writing methods store nothing: getType and insert give null, while delete and
            // update report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : StartRunner.all(root)) {
            // isShown needs the view and all its ancestors visible, so a row hidden in place
            // leaves no text in the list.
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
