/*
 * Holds the attached home layout and shares the DataModel's entries list as desktops, so pages
 * added to the model show here without copying. update posts a job to the main thread that reloads
 * the widget screen when a ready layout has one.
 */
package unnamed;

import java.util.ArrayList;

import org.n277.lynxlauncher.views.CoordinateLayout;

/**
 * What the home shows besides the dock: the layout of the home activity (while it is attached),
 * the desktop pages (the DataModel's list) and the home widget grid (extraPage, Page
 * Integer.MAX_VALUE). The loader fills the pages; the layout gets them on the main thread.
 */
public final class ScreenManager {

    public CoordinateLayout layout;
    public final ArrayList desktops;
    public EntryModel extraPage;

    public ScreenManager(DataModel pages) {
        this.desktops = pages.entries;
    }

    public void attach(CoordinateLayout coordinator) {
        this.layout = coordinator;
    }

    /** Forgets the layout, if it is the one attached. */
    public void detach(CoordinateLayout coordinator) {
        // Only the attached layout is cleared, so detaching an older layout after a newer one was
        // attached leaves the newer one in place.
        if (layout == coordinator) {
            layout = null;
        }
    }

    /** The attached layout, or null. */
    public CoordinateLayout getLayout() {
        return layout;
    }

    /** True when a layout is attached and set up. */
    public boolean isReady() {
        CoordinateLayout coordinator = layout;
        return coordinator != null && coordinator.isInitialized();
    }

    /** The app list changed: the widget screen, when it exists, lists the widgets again. */
    public void update(AppListCache apps) {
        AppExecutors.runOnMainThread(() -> {
            // Readiness is checked when the posted job runs, not when it is posted, since the
            // layout may detach in between; apps is not read.
            if (isReady() && layout.screenLayout.widgetScreen != null) {
                new LoaderTask(layout.screenLayout.widgetScreen).execute();
            }
        });
    }
}
