/*
 * Draws nothing itself: it clips to its bounds and lets the background view paint what lies behind
 * the target view, so the bar looks see-through. Both views must be set before anything is drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.n277.lynxlauncher.views.BackgroundView;

/**
 * Background of the search bar that shows the launcher background (the blurred wallpaper) behind
 * it, lined up with the background view on screen.
 */
public final class SearchBackgroundDrawable extends Drawable {
    public BackgroundView backgroundView;
    public View targetView;
    /** When set, the search bar redraws this background while it moves. */
    public boolean animated;

    public void setAnimated(boolean animated) {
        this.animated = animated;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (backgroundView == null || targetView == null) {
            return;
        }
        int save = canvas.save();
        // The clip keeps the background's painting inside the bar's bounds.
        canvas.clipRect(getBounds());
        backgroundView.drawBehindView(targetView, canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
