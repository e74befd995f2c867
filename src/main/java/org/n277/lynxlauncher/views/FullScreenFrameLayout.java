/*
 * A FrameLayout whose margin in its parent can be set as a single top or bottom value, with the
 * other three margins set to 0.
 */
package org.n277.lynxlauncher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FullScreenFrameLayout extends FrameLayout {
    @SuppressWarnings("unused")
    public FullScreenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works only with FrameLayout or RelativeLayout parameters and leaves any other type
     * untouched. Setting one edge clears the other, so top and bottom margins never coexist.
     */
    public void applyMargin(int margin, boolean top) {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            if (top) {
                layoutParams.setMargins(0, margin, 0, 0);
            }
            else {
                layoutParams.setMargins(0,0,0,margin);
            }
        }
        else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            if (top) {
                layoutParams.setMargins(0, margin, 0, 0);
            }
            else {
                layoutParams.setMargins(0,0,0,margin);
            }
        }
    }
    
    public void setTopOffset(int margin) {
        applyMargin(margin, true);
    }
}
