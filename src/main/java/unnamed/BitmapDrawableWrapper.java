/*
 * Draws a theme's background bitmap like a wallpaper: onBoundsChange works out which centred part
 * of the bitmap fills the bounds at the bitmap's own aspect ratio, and draw scales only that part
 * into the bounds. Alpha and colour filters go to the shared paint.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The main background of a theme package: its bitmap fills the bounds at its own aspect ratio,
 * centred and cropped, as a wallpaper does.
 */
public final class BitmapDrawableWrapper extends Drawable {
    public final Bitmap bitmap;
    /**
     * Filtering smooths the bitmap when it is scaled to the bounds.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Rect source = new Rect();

    public BitmapDrawableWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // With empty bounds or an empty bitmap the whole bitmap is used, which also avoids
        // dividing by zero below.
        if (bounds.isEmpty() || width == 0 || height == 0) {
            source.set(0, 0, width, height);
            return;
        }
        // The larger scale covers the bounds; the part that does not fit is cut evenly on both
        // sides.
        float scale = Math.max(bounds.width() / (float) width, bounds.height() / (float) height);
        int cropWidth = Math.round(bounds.width() / scale);
        int cropHeight = Math.round(bounds.height() / scale);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        source.set(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, source, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // A bitmap without alpha covers its bounds fully, which lets the framework skip drawing
        // what lies behind it.
        return bitmap.hasAlpha() ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
