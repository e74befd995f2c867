/*
 * Shows the enhanced icon anchored in the bottom-right corner. onMeasure asks for the icon's
 * intrinsic size, onLayout fits a square icon into the laid-out size, and onDraw just draws it
 * within those bounds.
 */
package org.n277.lynxlauncher.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.n277.lynxlauncher.R;

import androidx.appcompat.content.res.AppCompatResources;

public class EnhancedView extends View{
    public final Drawable icon;

    public EnhancedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = AppCompatResources.getDrawable(context, R.drawable.ic_enhanced);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        icon.draw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l, height = b - t;
        // The square side is the smallest of the intrinsic sizes and the view sizes; an icon of
        // 48x48 in a 100x30 view gives 30.
        int size = Math.min(Math.min(icon.getIntrinsicWidth(), width), Math.min(icon.getIntrinsicHeight(), height));
        // With the numbers above, the bounds become (70, 0, 100, 30).
        icon.setBounds(width - size, height - size, width, height);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The intrinsic size is the desired size, limited by the parent's measure spec, with no
        // child state passed.
        setMeasuredDimension(
            resolveSizeAndState(icon.getIntrinsicWidth(), widthMeasureSpec, 0),
            resolveSizeAndState(icon.getIntrinsicHeight(), heightMeasureSpec, 0)
        );
    }
}
