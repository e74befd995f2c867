/*
 * Shared constant state behind a shape drawable. It holds the shape, appearance, group, elevation,
 * fill, stroke and tint colors, tint mode, padding, scale, alpha, translation, insets and paint
 * style. Each drawable built from it receives this same state object. The copy constructor gives a
 * new drawable its own state, sharing the referenced objects except padding.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShapeState extends Drawable.ConstantState
{
    public sk0 shape;
    public ShapeAppearance shapeAppearance;
    public ElevationOverlayConfig shapeGroup;
    public float elevation;
    public ColorStateList fillColor;
    public ColorStateList strokeColor;
    public ColorStateList tintColor;
    public PorterDuff.Mode tintMode;
    public Rect padding;
    public float scaleY;
    public float scaleX;
    public int alpha;
    public float translationX;
    public float translationY;
    public int insetX;
    public int insetY;
    public Paint.Style paintStyle;
    
    /**
     * Defaults are tint mode SRC_IN, unit scale, alpha 255, zero translation and insets, and
     * FILL_AND_STROKE. shapeAppearance and elevation keep Java defaults (null and 0).
     */
    public ShapeState(final sk0 shape) {
        this.fillColor = null;
        this.strokeColor = null;
        this.tintColor = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.padding = null;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.translationX = 0.0f;
        this.translationY = 0.0f;
        this.insetX = 0;
        this.insetY = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shape = shape;
        this.shapeGroup = null;
    }
    
    /**
     * Starts from the same defaults, then overwrites all 17 fields from the source. Colors, shape,
     * appearance and group are shared references.
     */
    public ShapeState(final ShapeState shapeState) {
        this.fillColor = null;
        this.strokeColor = null;
        this.tintColor = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.padding = null;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.translationX = 0.0f;
        this.translationY = 0.0f;
        this.insetX = 0;
        this.insetY = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shape = shapeState.shape;
        this.shapeAppearance = shapeState.shapeAppearance;
        this.shapeGroup = shapeState.shapeGroup;
        this.elevation = shapeState.elevation;
        this.fillColor = shapeState.fillColor;
        this.strokeColor = shapeState.strokeColor;
        this.tintMode = shapeState.tintMode;
        this.tintColor = shapeState.tintColor;
        this.alpha = shapeState.alpha;
        this.scaleX = shapeState.scaleX;
        this.insetY = shapeState.insetY;
        this.scaleY = shapeState.scaleY;
        this.translationX = shapeState.translationX;
        this.translationY = shapeState.translationY;
        this.insetX = shapeState.insetX;
        this.paintStyle = shapeState.paintStyle;
        // Padding is the only field copied into a new object, so editing one state's padding rect
        // leaves the other's alone. A null source padding stays null.
        if (shapeState.padding != null) {
            this.padding = new Rect(shapeState.padding);
        }
    }
    
    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration changes that would require this state to be rebuilt.
        return 0;
    }
    
    @Override
    public Drawable newDrawable() {
        // Each call builds a new s60 around this shared state and sets its g and h fields to true
        // before returning it.
        final s60 shapeDrawable = new s60(this);
        shapeDrawable.g = true;
        shapeDrawable.h = true;
        return shapeDrawable;
    }
}
