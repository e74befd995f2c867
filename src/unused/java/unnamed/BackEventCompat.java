/*
 * Copies the touch position, progress and swipe edge out of a platform BackEvent into final fields
 * through BackEventAccessor, so the values can be read later without the event. toString prints
 * all four.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {

    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public BackEventCompat(BackEvent backEvent) {
            BackEventAccessor accessor = BackEventAccessor.INSTANCE;
        float x = accessor.getTouchX(backEvent);
        float y = accessor.getTouchY(backEvent);
        float progress = accessor.getProgress(backEvent);
        int swipeEdge = accessor.getSwipeEdge(backEvent);
        this.touchX = x;
        this.touchY = y;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    @Override
    public final String toString() {
        // Output looks like "BackEventCompat{touchX=1.0, touchY=2.0, progress=0.5, swipeEdge=0}".
        return "BackEventCompat{touchX=" +
                this.touchX +
                ", touchY=" +
                this.touchY +
                ", progress=" +
                this.progress +
                ", swipeEdge=" +
                this.swipeEdge +
                "}";
    }
}
