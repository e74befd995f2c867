/*
 * Inflates activity_home with the app theme and checks, id by id, that each view exists with the
 * class HomeActivity casts it to. A renamed id or a swapped class in the layout therefore fails
 * here, without starting the activity.
 */
package org.n277.lynxlauncher;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.folder.views.PopupFolderView;
import org.n277.lynxlauncher.screens.search.views.SearchView;
import org.n277.lynxlauncher.views.BackgroundView;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.DragAreaSwitch;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;
import org.n277.lynxlauncher.views.FullScreenFrameLayout;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * activity_home holds every view HomeActivity binds (findViewById), of the class it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFrameLayoutTest {
    @Test
    public void activityHomeHoldsTheViewsHomeActivityBinds() {
        // The wrapper applies AppTheme, so theme attributes the layout's views read resolve during
        // inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // With no parent given, the root's layout params are not applied; only the view tree
        // matters here.
        View root = LayoutInflater.from(context).inflate(R.layout.activity_home, null);

        assertTrue(root.findViewById(R.id.main_layout) instanceof DragContainerFrameLayout);
        assertTrue(root.findViewById(R.id.background) instanceof BackgroundView);
        assertTrue(root.findViewById(R.id.folder_overlay) instanceof PopupFolderView);
        assertTrue(root.findViewById(R.id.coordinator_layout) instanceof CoordinateLayout);
        assertTrue(root.findViewById(R.id.switch_screen_area) instanceof DragAreaSwitch);
        assertTrue(root.findViewById(R.id.searchView) instanceof SearchView);
        assertTrue(root.findViewById(R.id.dock_layout) instanceof FullScreenFrameLayout);
        assertTrue(root.findViewById(R.id.dock) instanceof Dock);
        // CoordinateLayout finds its own parts when inflated.
        CoordinateLayout coordinator = root.findViewById(R.id.coordinator_layout);
        // Both fields are filled during inflation alone, with no activity involved.
        assertTrue(coordinator.screenLayout != null && coordinator.pageIndicator != null);
    }
}
