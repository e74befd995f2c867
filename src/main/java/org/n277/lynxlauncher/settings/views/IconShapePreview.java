package org.n277.lynxlauncher.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ShortcutHelper;

/**
 * View that fills a path shape with a color <br>
 * Checked or pressed state defines color to draw
 */
public class IconShapePreview extends View{
    public Path shape, scaledShape;
    public int uncheckedColor = 0xFF808080, checkedColor = 0xFF808080;
    /**
     * Reused across size changes to avoid allocation.
     */
    public final Rect bounds;
    
    public boolean checked = false;

    public IconShapePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaledShape = new Path();
        bounds = new Rect();
    }

    /**
     * Fits path in the bounds, with insets
     * @param pathBounds: Size path will be fitted to
     * @param source: Path to fit
     * @return scaled Path
     */
    public final Path fitPathToBounds(Rect pathBounds, Path source){
        Path target = new Path(source);

        // The shape is fitted into a square on the shorter side.
        int maxSize = Math.min(pathBounds.width(), pathBounds.height());
        float startX = getPaddingLeft(), startY = getPaddingTop();
        // Select axis which has to be centered
        if (pathBounds.width() > pathBounds.height()) {
            // Centres along the longer axis. Example: 200x100 gives startX = paddingLeft + 50.
            startX += (pathBounds.width() - pathBounds.height()) / 2F;
        } else {
            startY += (pathBounds.height() - pathBounds.width()) / 2F;
        }
        // Scale path to bounds
        Matrix scaleMatrix = new Matrix();
        // Source paths are defined in a 100 unit box
        float scaleX = ((float) (maxSize - getPaddingLeft() - getPaddingRight())) / 100F;
        float scaleY = ((float) (maxSize - getPaddingTop() - getPaddingBottom())) / 100F;
        // Example: maxSize 100 with 10px padding on each side gives a scale of 0.8.
        scaleMatrix.setScale(scaleX, scaleY);
        source.transform(scaleMatrix, target);
        // Move to start
        target.reset();
        // postTranslate applies after scaling, so the offset stays in pixels.
        scaleMatrix.postTranslate(startX, startY);
        source.transform(scaleMatrix, target);

        return target;
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clipping makes drawColor fill only the shape.
        canvas.clipPath(scaledShape);

		// Pressing shows the checked colour too.
		if (checked || isPressed()) {
		    canvas.drawColor(checkedColor);
		} else {
		    canvas.drawColor(uncheckedColor);
		}
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect bounds = this.bounds;
        bounds.set(0, 0, w, h);

        Path target = shape;
        if(target == null) {
            // Used when no shape was set before the first size change.
            target = ShortcutHelper.getIconMaskFallback(2);
            shape = target;
        }

        scaledShape = fitPathToBounds(bounds,target);
    }

    /**
     * Sets if the displayed Clip shape is checked
     * @param checked state to set
     */
    public void setChecked(boolean checked) {
        // Held in a field, not in the drawable state.
        this.checked = checked;
        invalidate();
    }

    public void setShape(Path clipShape) {
        shape = clipShape;
        // Refitted against the current bounds. onSizeChanged refits again when the size changes.
        scaledShape = fitPathToBounds(bounds, shape);
        invalidate();
    }
}
