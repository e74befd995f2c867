/*
 * Draws up to two stages per frame. The first is a wallpaper snapshot clipped to the mask. The
 * second is either the custom colour inside the mask or the theme's non-mask layers. The snapshot
 * comes from BackgroundView.drawBehindView into a reused bitmap and is rebuilt on the next draw
 * after clearBitmap, a bounds change or a setter that changes the look. View offsets enlarge the
 * snapshot, while bitmap offsets shift where it is drawn. Alpha and colour filters go to the layer
 * list, and alpha also reaches the snapshot paints.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import org.n277.lynxlauncher.views.BackgroundView;

/**
 * A theme background for the folder popup and the dock that shows the wallpaper of the
 * BackgroundView behind it, cut to the shape of the layer list's mask layer (id
 * android.R.id.mask). The other layers are drawn on top, or the mask shape is filled with the
 * custom colour when one is set. The wallpaper part is kept in a bitmap until clearBitmap.
 */
public final class MaskedBackgroundDrawable extends Drawable {
    public View view;
    public BackgroundView backgroundView;
    public final LayerDrawable layers;
    public Drawable mask;
    public int color;
    public boolean blur;
    public boolean customColor;
    /**
     * Cached wallpaper snapshot; null means it is rebuilt on the next draw.
     */
    public Bitmap bitmap;
    public final Canvas bitmapCanvas = new Canvas();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public int bitmapOffsetX;
    public int bitmapOffsetY;
    public int viewOffsetX;
    public int viewOffsetY;
    /**
     * Kept separately because the snapshot paints need it; the layer list receives it too.
     */
    public int alpha = 255;

    /**
     * view is the view whose place on screen the wallpaper lines up with; host shows this
     * drawable.
     */
    public MaskedBackgroundDrawable(View view, View host, BackgroundView backgroundView, LayerDrawable layers, int color, boolean blur, boolean customColor) {
        // A non-null host takes precedence, so the snapshot lines up with the host, not with view.
        this.view = host != null ? host : view;
        this.backgroundView = backgroundView;
        this.layers = layers;
        this.color = color;
        this.blur = blur;
        this.customColor = customColor;
        // Only the first layer with the mask id is used; without one, mask stays null and the
        // snapshot is drawn unclipped.
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            if (layers.getId(i) == android.R.id.mask) {
                this.mask = layers.getDrawable(i);
                break;
            }
        }
        // SRC_IN keeps snapshot pixels only where the mask was already drawn in the layer.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public final void attach(View view, BackgroundView backgroundView) {
        this.view = view;
        this.backgroundView = backgroundView;
        clearBitmap();
    }

    /**
     * Whether the wallpaper is shown behind; without it only the layers are drawn.
     */
    public final void setCacheEnabled(boolean enabled) {
        this.blur = enabled;
        clearBitmap();
    }

    public final void updateState(boolean blur, boolean customColor, int color) {
        this.blur = blur;
        this.customColor = customColor;
        this.color = color;
        clearBitmap();
    }

    /**
     * Moves the kept wallpaper part while the view moves, so it stays in place on screen.
     */
    public final void setBitmapOffset(int x, int y) {
        this.bitmapOffsetX = x;
        this.bitmapOffsetY = y;
        invalidateSelf();
    }

    public final void setViewOffset(int x, int y) {
        this.viewOffsetX = x;
        this.viewOffsetY = y;
        invalidateSelf();
    }

    /**
     * Drops the kept wallpaper part, so the next draw takes it again from the current position.
     */
    public final void clearBitmap() {
        this.bitmap = null;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        layers.setBounds(bounds);
        // A new size needs a new snapshot; the layers get the same bounds so their draws line up.
        bitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // The snapshot is drawn only when enabled, when both views are set and when the background
        // view reports a wallpaper.
        if (blur && view != null && backgroundView != null && backgroundView.getHasBackground()) {
            if (bitmap == null) {
                // Sized to the bounds plus the view offsets: 200x100 bounds with view offsets 10
                // and 0 give a 210x100 bitmap.
                bitmap = Bitmap.createBitmap(bounds.width() + viewOffsetX, bounds.height() + viewOffsetY, Bitmap.Config.ARGB_8888);
                Canvas c = bitmapCanvas;
                c.setBitmap(bitmap);
                backgroundView.drawBehindView(view, c);
                // Unbinding keeps the shared canvas from holding this bitmap between draws.
                c.setBitmap(null);
            }
            // An offscreen layer limits the SRC_IN blend to this drawable's area instead of the
            // whole canvas.
            int save = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null);
            if (mask != null) {
                mask.setBounds(bounds);
                mask.draw(canvas);
                maskPaint.setAlpha(alpha);
                canvas.drawBitmap(bitmap, bounds.left + bitmapOffsetX, bounds.top + bitmapOffsetY, maskPaint);
            } else {
                paint.setAlpha(alpha);
                canvas.drawBitmap(bitmap, bounds.left + bitmapOffsetX, bounds.top + bitmapOffsetY, paint);
            }
            canvas.restoreToCount(save);
        }
        if (customColor) {
            // The custom colour fills the mask shape instead of the theme's layers.
            if (mask != null) {
                mask.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                mask.draw(canvas);
                // The filter is removed so the mask draws unfiltered in the next frame's snapshot
                // pass.
                mask.setColorFilter(null);
            } else {
                canvas.drawColor(color);
            }
            return;
        }
        // The mask layer is skipped; it only shapes the snapshot or the custom fill.
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            if (layers.getId(i) != android.R.id.mask) {
                layers.getDrawable(i).draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        layers.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        layers.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return layers.getPadding(padding);
    }

    @Override
    public int getIntrinsicWidth() {
        return layers.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return layers.getIntrinsicHeight();
    }
}
