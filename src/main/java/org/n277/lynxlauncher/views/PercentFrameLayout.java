/*
 * Frame layout that narrows its children to a fraction of its own width. On every measure pass, it
 * turns the remaining width into equal left and right padding. The fraction comes from an integer
 * percent attribute (default 100) or from setPercentage, and is clamped to 0..1.
 */
package org.n277.lynxlauncher.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.AttrIds;

public class PercentFrameLayout extends FrameLayout {
    public float percentage = 1f;

    public PercentFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.ATTRS_SECONDARY, 0, 0);
            try {
                // The attribute is a whole percent, so 75 becomes 0.75. Values outside 0..100 are
                // clamped.
                percentage = Math.max(0f, Math.min(1f, (float) typedArray.getInt(0, 100) / 100));
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 1000 and 0.8, each side gets (1000 - 800) >> 1 = 100. This must be set before
        // super.onMeasure, so that the children are measured inside the new padding.
        int widthPadding = (width - (int) (width * percentage)) >> 1;
        setPadding(widthPadding, getPaddingTop(), widthPadding, getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0, Math.min(1, percentage));
        // The padding is only recomputed in onMeasure, so a new layout pass is needed.
        requestLayout();
    }
}
