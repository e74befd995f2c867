/*
 * Draws a wallpaper bitmap cropped to the view's aspect ratio and slid horizontally by an offset
 * from 0 to 1. It fades the main pass by the view's alpha, then redraws at full opacity over the
 * status and navigation bar strips. updateSourceRect runs from setWallpaper and onLayout; it sizes
 * srcRect and then re-runs setOffset to place srcRect and destRect, which every draw path reuses.
 * drawForView lets another view paint the matching slice of background and wallpaper behind
 * itself. Blur flags are read from shared preferences at construction and on refresh.
 */
package org.n277.lynxlauncher.visual.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;

public class BackgroundView extends View {
    private final Rect destRect = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect tempBounds = new Rect();
    private final Rect srcRect = new Rect();
    private final int[] viewLocation = new int[2];
    private final Matrix inverseMatrix = new Matrix();
    private final float[] mappedPoint = new float[2];
    private final int[] blurOffsets = new int[2];
    private Bitmap wallpaper;
    private float offset = 0.5f;
    private int extraWidth = 0;
    private boolean navigationBarBlur = true;
    private boolean statusBarBlur = true;
    private int alpha = 255;

    public BackgroundView(Context context, AttributeSet attr) {
        super(context, attr);
        loadBlurPreferences();
    }

    /** Updates the source rectangle. */
    private void updateSourceRect() {
        if (wallpaper == null || wallpaper.isRecycled() || getWidth() == 0 || getHeight() == 0) return;

        // Scales the source rectangle to prevent the bitmap from being stretched.
        float toDrawWidth, toDrawHeight;
        // Example: a 2000x1000 bitmap (ratio 2) in a 1000x1000 view (ratio 1) takes the first
        // branch, giving a 1000x1000 crop; a taller bitmap keeps its full width and trims its
        // height instead.
        float relationBitmap = (float) wallpaper.getWidth() / (float) wallpaper.getHeight();
        float relationScreen = (float) getWidth() / (float) getHeight();
        if (relationBitmap > relationScreen) {
            toDrawHeight = wallpaper.getHeight();
            toDrawWidth = (float) wallpaper.getWidth() / (relationBitmap / relationScreen);
        } else if (relationBitmap < relationScreen) {
            toDrawHeight = (float) wallpaper.getHeight() / (relationScreen / relationBitmap);
            toDrawWidth = wallpaper.getWidth();
        } else {
            toDrawHeight = wallpaper.getHeight();
            toDrawWidth = wallpaper.getWidth();
        }
        // This is the number of view pixels per cropped source pixel, truncated; in the example it
        // is 1000 / 1000 = 1. Every destination rectangle is widened by it.
        extraWidth = (int) ((float) getWidth() / toDrawWidth);
        srcRect.set(0, 0, (int) toDrawWidth + 1, (int) toDrawHeight);

        // Updates the offset, as this may have been altered.
        setOffset(offset);
    }

    /** Loads the blur preferences. */
    private void loadBlurPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        statusBarBlur = prefs.getBoolean("status_bar_blur", false);
        navigationBarBlur = prefs.getBoolean("navigation_bar_blur", false);
    }

    /** Draws the wallpaper on the given canvas. */
    public void drawWallpaper(Canvas canvas) {
        // Any exception the draw throws is swallowed, so a failed draw leaves the canvas
        // unchanged.
        paint.setAlpha(255);
        if (wallpaper != null && !wallpaper.isRecycled()) {
            try {
                canvas.drawBitmap(wallpaper, srcRect, destRect, paint);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** Draws a part of the wallpaper on a given canvas in a position based on a View. */
    public void drawForView(View view, Canvas canvas) {
        if (wallpaper == null || wallpaper.isRecycled()) return;

        // Calculates the right offset to draw on to the canvas.
        Matrix matrix = view.getMatrix();
        matrix.invert(inverseMatrix);

        view.getLocationOnScreen(viewLocation);
        mappedPoint[0] = 0;
        mappedPoint[1] = 0;
        // Mapping the origin through the view's matrix yields the translation part of its
        // transform.
        matrix.mapPoints(mappedPoint);

        // Example: a view at screen x = 300 with no translation, and destRect.left = -2, gives x =
        // -302. The wallpaper is shifted so the view sees the slice that lies behind it on screen.
        int x = -(int) ((float) viewLocation[0] - mappedPoint[0]) + destRect.left;
        int y = -(int) ((float) viewLocation[1] - mappedPoint[1]);

        // The inverse matrix cancels the view's own scale and rotation, so the wallpaper is drawn
        // untransformed.
        canvas.setMatrix(inverseMatrix);

        // Draw the background
        Drawable background = getBackground();
        if (background != null) {
            // The bounds are moved for this one draw and restored afterward, so this view's own
            // background layout is unchanged.
            tempBounds.set(background.getBounds());
            int left = tempBounds.left + x - destRect.left;
            int top = tempBounds.top + y;
            background.setBounds(left, top, left + tempBounds.width(), top + tempBounds.height());
            background.draw(canvas);
            background.setBounds(tempBounds);
        }

        // Draw the wallpaper
        tempBounds.set(x, y, x + getWidth() + extraWidth, y + getHeight());
        paint.setAlpha(255);
        canvas.drawBitmap(wallpaper, srcRect, tempBounds, paint);
    }

    /** Sets the blur offsets. */
    public void setBlurOffsets(int top, int bottom) {
        // Nothing is invalidated here, so new offsets take effect on the next draw.
        blurOffsets[0] = top;
        blurOffsets[1] = bottom;
    }

    /** Reloads the blur preferences. */
    public void refreshBlurPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        statusBarBlur = prefs.getBoolean("status_bar_blur", false);
        navigationBarBlur = prefs.getBoolean("navigation_bar_blur", false);
        invalidate();
    }

    /** Whether the wallpaper is set. */
    public boolean getHasBackground() {
        // This also returns true when the bitmap has been recycled.
        return wallpaper != null;
    }

    /** Returns the wallpaper offset. */
    public float getOffset() {
        return offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wallpaper == null || wallpaper.isRecycled()) return;

        // An alpha of 0 skips the faded pass entirely.
        if (alpha > 0) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(wallpaper, srcRect, destRect, paint);
        }

        if (navigationBarBlur || statusBarBlur) {
            paint.setAlpha(255);
            // DIFFERENCE excludes the band between the two offsets. Example: with height 2000,
            // offsets 80 and 1900 and both flags set, only rows 0–80 and 1900–2000 are redrawn. If
            // only the status bar flag is set, the band runs from 80 to 2000.
            canvas.clipRect(0f, statusBarBlur ? blurOffsets[0] : 0f,
                    getWidth(),
                    navigationBarBlur ? blurOffsets[1] : getHeight(),
                    Region.Op.DIFFERENCE);
            canvas.drawBitmap(wallpaper, srcRect, destRect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateSourceRect();
    }

    @Override
    public void setAlpha(float alpha) {
        // This maps 0..1 onto 0..255; for example, 0.5 becomes 127.
        this.alpha = (int) (alpha * 255f);
        if (getBackground() != null) getBackground().setAlpha(this.alpha);
        invalidate();
    }

    @Override
    public void setBackground(Drawable background) {
        // The background must be non-null, because its alpha is set before it is handed to the
        // view.
        background.setAlpha(alpha);
        super.setBackground(background);
    }

    /** Sets the wallpaper offset. */
    public void setOffset(float offset) {
        this.offset = offset;

        if (wallpaper == null || wallpaper.isRecycled()) return;
        int width = srcRect.width();
        // The unused bitmap width is scaled by the offset. Example: a 3000-wide wallpaper with a
        // 1001-wide crop at offset 0.5 gives 999.5; the crop starts at 999.
        float newPos = (wallpaper.getWidth() - width) * this.offset;
        int xPos = (int) newPos;
        float scale = (float) getWidth() / srcRect.width();
        // The dropped fraction, converted to view pixels, shifts the destination left, so
        // scrolling moves smoothly below one source pixel.
        int xPos2 = (int) ((xPos - newPos) * scale);
        srcRect.set(xPos, srcRect.top, xPos + width, srcRect.bottom);
        destRect.set(xPos2 - ((int) scale) / 2, 0,
                getWidth() + xPos2 - ((int) scale) / 2 + extraWidth, getHeight());

        invalidate();
    }

    /** Sets the wallpaper. */
    public void setWallpaper(Bitmap wallpaper) {
        // With DST_OVER, the bitmap is drawn behind whatever the canvas already holds.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        this.wallpaper = wallpaper;
        updateSourceRect();
    }

    /**
     * Has no body; calling it does nothing.
     */
    public void citrus() {
    }
}
