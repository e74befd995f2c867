package unnamed;

import android.view.View;

import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.ScreenLayout;

public final class CoordinateRunnable implements Runnable {

    public final int mode;

    public final CoordinateLayout layout;

    public CoordinateRunnable(CoordinateLayout coordinateLayout, int mode) {
        this.mode = mode;
        this.layout = coordinateLayout;
    }

    /**
     * Mode picks the action: 0 hides the overlay, 1 refreshes, any other value hides the page
     * indicator and shows the reloaded desktop pager again.
     */
    @Override
    public final void run() {
        int i = this.mode;
        CoordinateLayout coordinateLayout = this.layout;
        switch (i) {
            case 0: {
                int y = CoordinateLayout.y;
                // 8 is View.GONE, so the view also gives up its layout space.
                coordinateLayout.overlayView.setVisibility(View.GONE);
                return;
            }
            case 1:
                coordinateLayout.refresh();
                return;
            default: {
                int y = CoordinateLayout.y;
                coordinateLayout.pageIndicator.setVisibility(View.GONE);
                // The reloaded desktop pager shows again if it is the screen shown (0 is VISIBLE),
                // else it is gone as the other hidden screens.
                ScreenLayout screens = coordinateLayout.screenLayout;
                screens.desktopsPager.setVisibility(screens.currentScreen == screens.desktopsPager ? 0 : 8);
                return;
            }
        }
    }
}
