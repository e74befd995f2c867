/*
 * Wraps another drawable: a bounds change passes the full bounds on and rebuilds a
 * rounded-rectangle path inset on every side, and draw clips the canvas to that path before the
 * wrapped drawable paints. Size, alpha, colour filter and opacity come from or go to the wrapped
 * drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Shows another drawable clipped to a rectangle with rounded corners (widget previews when the
 * widgets have rounded corners). inset shrinks the clip on every side.
 */
public final class RoundedDrawable extends Drawable {

    public final Drawable drawable;
    public final float radius;
    public final int inset;
    public final Path clip = new Path();

    public RoundedDrawable(Drawable drawable, float radius, int inset) {
        this.drawable = drawable;
        this.radius = radius;
        this.inset = inset;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The wrapped drawable gets the full bounds and only the clip is inset, so its edges
        // outside the inset are cut off.
        drawable.setBounds(bounds);
        clip.reset();
        // For bounds 0,0,100,100 and inset 4 the clip is the rectangle 4,4,96,96 with radius-sized
        // corners.
        clip.addRoundRect(new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset,
                bounds.bottom - inset), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is undone by restoring to the saved count, so later drawing on the same canvas
        // is not clipped.
        int save = canvas.save();
        canvas.clipPath(clip);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
