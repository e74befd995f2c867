/*
 * Wraps a LayerDrawable so that its layers can be clipped to the shape of its mask layer. The
 * constructor splits the source into the mask and a list of mutated layers, with a parallel list
 * of insets. setBounds sizes all of them and allocates the offscreen bitmap, and draw then
 * composites into that bitmap. Without a mask layer, draw paints the layers straight onto the
 * target canvas.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.ArrayList;

/**
 * A Drawable which masks its child drawables with another drawable. To allow this, the child drawables are handled
 * by this instance and drawn onto a shared bitmap. This bitmap gets masked and is finally drawn to the given canvas.
 */
public final class MaskedLayerDrawable extends Drawable {
    /**
     * Size of the offscreen bitmap, anchored at 0,0, used as the bounds of the saved layer.
     */
    public final RectF contentBounds = new RectF();
    /**
     * Area of the target canvas that the finished bitmap is drawn into; it equals the bounds
     * passed to setBounds.
     */
    public final RectF destBounds = new RectF();

    public final Canvas layerCanvas = new Canvas();
    /**
     * Replaced on every setBounds with a positive width and height. draw with a mask needs this
     * bitmap to exist, so setBounds must run first.
     */
    public Bitmap bitmap;
    public final ArrayList<Drawable> layers = new ArrayList<>();
    /**
     * Kept parallel to layers: entry i holds the insets of layers.get(i), and setBounds relies on
     * that pairing.
     */
    public final ArrayList<Rect> layerInsets = new ArrayList<>();

    public Drawable maskDrawable;
    public Rect maskInsets = new Rect();

    public final Rect paddingRect = new Rect();
    public final boolean hasPadding;
    public final Paint paint;
    public final int intrinsicWidth;
    public final int intrinsicHeight;


    public MaskedLayerDrawable(LayerDrawable layerDrawable) {
        super();
        intrinsicWidth = layerDrawable.getIntrinsicWidth();
        intrinsicHeight = layerDrawable.getIntrinsicHeight();

        paint = new Paint();
        paint.setFilterBitmap(true);

        for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
            int id = layerDrawable.getId(i);
            // Only a layer with the mask id becomes the mask. If several layers carry that id, the
            // last one wins and the earlier ones are dropped from both lists.
            if (id == android.R.id.mask) {
                maskDrawable = layerDrawable.getDrawable(i);
                // SRC_ATOP keeps layer pixels only where the mask has already drawn something,
                // which is what lets the mask clip the layers.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                if (FeatureFlags.layerInsetsSupported) {
                    maskInsets = new Rect(
                            layerDrawable.getLayerInsetLeft(i),
                            layerDrawable.getLayerInsetTop(i),
                            layerDrawable.getLayerInsetRight(i),
                            layerDrawable.getLayerInsetBottom(i)
                    );
                }
                continue;
            }

            if (FeatureFlags.layerInsetsSupported) {
                Rect insets = new Rect(
                        layerDrawable.getLayerInsetLeft(i),
                        layerDrawable.getLayerInsetTop(i),
                        layerDrawable.getLayerInsetRight(i),
                        layerDrawable.getLayerInsetBottom(i)
                );
                layerInsets.add(insets);

            } else {
                // Zero insets keep layerInsets the same length as layers when per-layer insets are
                // not supported.
                Rect insets = new Rect(0, 0, 0, 0);
                layerInsets.add(insets);
            }
            Drawable drawable = layerDrawable.getDrawable(i);
            // mutate() gives each layer its own state, so the bounds and color filters set here do
            // not change other users of the same drawable.
            layers.add(drawable.mutate());
        }

        hasPadding = layerDrawable.getPadding(paddingRect);
    }

    @Override
    public final void draw(final Canvas canvas) {
        Drawable mask = maskDrawable;
        if (mask != null) {
            // Clearing to fully transparent removes the previous frame; otherwise SRC_ATOP would
            // also keep layer pixels wherever old content remains.
            bitmap.eraseColor(0x00FFFFFF);
            final Canvas layerCanvas = this.layerCanvas;
            final Bitmap bitmap = this.bitmap;

            layerCanvas.setBitmap(bitmap);
            mask.draw(layerCanvas);
            // The layers are drawn into an offscreen layer, and restore() then blends that layer
            // onto the mask using the SRC_ATOP paint.
            layerCanvas.saveLayer(contentBounds, paint);

            // Draw all the children. Their bounds have already been set to the size of the drawable.
            for (Drawable layer : layers) {
                layer.draw(layerCanvas);
            }

            layerCanvas.restore();
            // The bitmap is width by height pixels and destBounds has the same size, so the bitmap
            // is copied unscaled to the position of the bounds.
            canvas.drawBitmap(bitmap, null, destBounds, null);
        } else {
            for (Drawable layer : layers) {
                layer.draw(canvas);
            }
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha is not applied to this drawable.
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        for (Drawable layer : layers) {
            layer.setColorFilter(colorFilter);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        // Example: bounds (10, 20, 110, 120) give a width and height of 100. A layer with insets
        // of 5 on every side gets (5, 5, 95, 95), measured relative to the bitmap rather than the
        // canvas.
        int width = right - left;
        int height = bottom - top;

        contentBounds.set(0, 0, width, height);
        destBounds.set(left, top, right, bottom);

        // Set the bounds (meaning the size) of the layers, which will render them at a correct scale.
        for (int i = 0; i < layers.size(); i++) {
            Rect insets = layerInsets.get(i);
            layers.get(i).setBounds(
                    insets.left,
                    insets.top,
                    width - insets.right,
                    height - insets.bottom
            );
        }

        if (maskDrawable != null) {
            maskDrawable.setBounds(
                    maskInsets.left,
                    maskInsets.top,
                    width - maskInsets.right,
                    height - maskInsets.bottom
            );
        }

        // A zero or negative size keeps the previous bitmap, since Bitmap.createBitmap rejects
        // such sizes.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            layerCanvas.setBitmap(bitmap);
        }
        // super.setBounds stores the bounds so that getBounds and onBoundsChange see them.
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public final int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public final int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public final boolean getPadding(Rect rect) {
        // Padding copied from the source LayerDrawable is reported only when layer insets are
        // supported; otherwise the padding is zero and the result is false.
        if (FeatureFlags.layerInsetsSupported) {
            rect.set(paddingRect);
            return hasPadding;
        } else {
            rect.set(0, 0, 0, 0);
            return false;
        }
    }

}
