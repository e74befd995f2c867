/*
 * Holds what every swipeable launcher screen shares: its type, its place on the one-finger and
 * two-finger grids, and the last scroll direction. The gesture hooks return defaults that leave
 * everything to the ScreenLayout; a screen overrides them to claim gestures, add pages or show the
 * search bar.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of every launcher screen that the ScreenLayout swipes between. A screen has a type (1 home,
 * 2 search, 4 apps, 8 favorites, 16 desktops, 32 widgets, 64 screen manager) and a place on the
 * one-finger and the two-finger gesture grid: {horizontal, vertical}, home being {0, 0}.
 */
public abstract class BaseGestureView extends FrameLayout {
    /**
     * Stays 0 until setMType gives one of the type values.
     */
    public int mType = 0;
    /**
     * Place reached with one-finger swipes.
     */
    public final int[] position = new int[2];
    /**
     * Place reached with two-finger swipes.
     */
    public final int[] alternatePosition = new int[2];
    /**
     * Last nonzero scroll movement {dx, dy}, kept by updateScrollDirection.
     */
    public final int[] scrollDelta = new int[2];

    public BaseGestureView(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }

    public final void setMType(int type) {
        this.mType = type;
    }

    public final int getType() {
        return this.mType;
    }

    public final int[] getMPosition() {
        return this.position;
    }

    /**
     * Returns the array itself, so a caller writing into it moves the screen on that grid.
     */
    public final int[] getPosition(boolean twoFingers) {
        return twoFingers ? this.alternatePosition : this.position;
    }

    /**
     * Writes in place, which keeps any reference obtained from getPosition current.
     */
    public final void setPosition(int horizontal, int vertical, boolean twoFingers) {
        int[] target = twoFingers ? this.alternatePosition : this.position;
        target[0] = horizontal;
        target[1] = vertical;
    }

    /**
     * Gesture codes (bit mask) this screen lets the ScreenLayout handle.
     */
    public int getAllowedGestures() {
        // The low thirteen bits set, so by default every gesture code is left to the layout.
        return 0x1FFF;
    }

    /**
     * True when the search bar shows above this screen.
     */
    public boolean hasSearchBar() {
        return false;
    }

    /**
     * Pages the screen adds to the page indicator.
     */
    public int getPageCount() {
        return 1;
    }

    public int getCurrentPage() {
        return 0;
    }

    /**
     * A screen consumes the end of a drag by returning true; the layout then does not settle.
     */
    public boolean handleRelease() {
        // The fling and scroll hooks below follow the same rule: false leaves the gesture to the
        // layout.
        return false;
    }

    public boolean handleFling(int gesture, float velocity) {
        return false;
    }

    public boolean handleScroll(int gesture, float offset) {
        return false;
    }

    /**
     * Records a scroll movement; a movement of zero keeps the last one, so the direction of a
     * scroll that ends at rest is still known.
     */
    public void updateScrollDirection(int dx, int dy, boolean keepDirection) {
        // For example (5, 0) followed by (0, 0) leaves scrollDelta at {5, 0}.
        if (dx != 0 || dy != 0) {
            this.scrollDelta[0] = dx;
            this.scrollDelta[1] = dy;
        }
    }
}
