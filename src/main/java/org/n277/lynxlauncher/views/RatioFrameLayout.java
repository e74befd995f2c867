/*
 * Places every child in the largest centred box of a fixed width-to-height ratio that fits inside
 * this view. The ratio and a mode letter are parsed from a string attribute. When the boolean
 * attribute is set, onMeasure first rewrites the incoming specs so the view itself follows the
 * ratio. Measuring and layout compute the same box, so children are measured to exactly the size
 * they are then placed at.
 */
package org.n277.lynxlauncher.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AttrIds;
import unnamed.StringUtils;

public final class RatioFrameLayout extends ViewGroup {
    public final boolean matchRatio;

    public float ratio = 1f;
    /**
     * 0 by default, 1 when the ratio string starts with V, 2 when it starts with M.
     */
    public int ratioMode;

    public RatioFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, AttrIds.ATTRS_PAIR, 0, 0);
        try {
            matchRatio = typedArray.getBoolean(0, false);
            String ratioString = typedArray.getString(1);
            if (ratioString != null && ratioString.length() > 0) {
                if (ratioString.startsWith("V")) {
                    ratioMode = 1;
                } else if (ratioString.startsWith("M")) {
                    ratioMode = 2;
                }
                // The first two characters are dropped even when neither letter matched, so the
                // string is expected to carry a two-character prefix. A remainder of 16:9 gives a
                // ratio of 16 / 9, about 1.778. A non-numeric part makes Float.parseFloat throw
                // NumberFormatException.
                ratioString = ratioString.substring(2);
                String[] ratios = StringUtils.split(ratioString, new String[]{":"}).toArray(new String[0]);
                float ratio1 = Float.parseFloat(ratios[0]);
                float ratio2 = Float.parseFloat(ratios[1]);
                ratio = ratio1 / ratio2;
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, height = bottom - top, x = 0, y = 0;
        // A view 1000 by 500 with ratio 1 is too wide: width becomes 500 and x is 250. A view 500
        // by 1000 with ratio 16/9 gets height 281 and y is (1000 - 281) / 2 = 359.
        if (((float) width / (float) height) > ratio) {
            int reducedWidth = (int) ((float) height * ratio);
            int xOffset = (width - reducedWidth) / 2;
            width = reducedWidth;
            x = xOffset;
        } else {
            int reducedHeight = (int) ((float) width / ratio);
            int yOffset = (height - reducedHeight) / 2;
            height = reducedHeight;
            y = yOffset;
        }

        // Every child gets the same box, in coordinates local to this view.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            view.layout(x, y, x + width, y + height);
        }
    }

    @Override
    public final void onMeasure(int maxWidth, int maxHeight) {
        if (matchRatio) {
            // width holds the size from the height spec, and height the size from the width spec.
            // The specs rebuilt below swap them back, so each branch's arithmetic works on these
            // crossed values.
            int width = MeasureSpec.getSize(maxHeight), height = MeasureSpec.getSize(maxWidth);
            int widthMode = MeasureSpec.getMode(maxWidth);
            int heightMode = MeasureSpec.getMode(maxHeight);
            if (ratioMode == 1) {
                height = (int) ((float) width * ratio);
                widthMode = MeasureSpec.EXACTLY;
            } else if (ratioMode == 2) {
                // Only the larger of the two values is changed. When they are equal, both stay as
                // given.
                if (width > height) {
                    width = (int) ((float) height / ratio);
                    heightMode = MeasureSpec.EXACTLY;
                } else if (height > width) {
                    height = (int) ((float) width * ratio);
                    widthMode = MeasureSpec.EXACTLY;
                }
            } else {
                width = (int) ((float) height / ratio);
                heightMode = MeasureSpec.EXACTLY;
            }
            maxWidth = MeasureSpec.makeMeasureSpec(height, widthMode);
            maxHeight = MeasureSpec.makeMeasureSpec(width, heightMode);
        }
        // This is View's default measuring: it sizes this view from the specs only. Children are
        // then measured exactly to the same box that onLayout gives them.
        super.onMeasure(maxWidth, maxHeight);
        // Recomputes the box by the same rule as onLayout. With zero height, float division gives
        // infinity or NaN, and the box collapses to zero instead of throwing.
        int boxWidth = getMeasuredWidth(), boxHeight = getMeasuredHeight();
        if (((float) boxWidth / (float) boxHeight) > ratio) {
            boxWidth = (int) ((float) boxHeight * ratio);
        } else {
            boxHeight = (int) ((float) boxWidth / ratio);
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(boxHeight, MeasureSpec.EXACTLY);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }
}
