/*
 * Draws one Drawable scaled to the largest square that fits inside the view's padding, centered on
 * the spare axis. Bounds are recomputed when the view is resized and when a new icon is set, so
 * onDraw only draws with the bounds set last.
 */
package org.n277.lynxlauncher.visual.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class IconPreview extends View {

    /**
     * Can be assigned directly, but only setIcon also recomputes the bounds and redraws.
     */
    public Drawable icon;

    public IconPreview(Context context,
		    AttributeSet attrs) {
        super(context, attrs, 0);
    }

    // centers the icon as a square inside the padded area
    public final void layoutIcon(int w, int h) {
        if(icon != null) {
            int availW = w - (getPaddingLeft() + getPaddingRight());
            int availH = h - (getPaddingTop() + getPaddingBottom());

            // Example: a 100x60 view with 10 padding on each side has 80x40 available, so the
            // square is 40, the left offset is 20 and the bounds are (30,10)-(70,50).
            int drawableSize = Math.min(availW, availH);

            int left = (availW - drawableSize) / 2;
            int top = (availH - drawableSize) / 2;

            icon.setBounds(
                    getPaddingLeft() + left, getPaddingTop() + top,
                    getPaddingLeft() + left + drawableSize, getPaddingTop() + top + drawableSize
            );
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(icon != null) icon.draw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h,
		    int oldW,
		    int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        layoutIcon(w, h);
    }

    public final void setIcon(Drawable d) {
        icon = d;
        // Before the first layout, width and height are 0; onSizeChanged recomputes the bounds
        // once the real size is known.
        layoutIcon(getWidth(), getHeight());
        postInvalidate();
    }
}
