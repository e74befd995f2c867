/*
 * Feeds each frame of a ValueAnimator into the drag state of a DragContainerFrameLayout. The type
 * fixed at construction picks which field takes the animated value and whether the layout is
 * redrawn. Float types write dragOffsetX, dragOffsetY, dragWidth or dragHeight, and the fallback
 * treats the value as an Integer alpha for dragDrawable. Width types never resize the drawable, so
 * its bounds catch up only when a height type runs, using whatever dragWidth was last written.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import org.n277.lynxlauncher.views.DragContainerFrameLayout;

public final class DragAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final DragContainerFrameLayout layout;

    public DragAnimatorUpdater(DragContainerFrameLayout dragContainerFrameLayout, int n) {
        this.type = n;
        this.layout = dragContainerFrameLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Types 2 and 4 to 7 write a field without calling invalidate(), so their change shows
        // only on the next redraw the layout gets from elsewhere.
        switch (this.type) {
            case 0: {
                this.layout.dragOffsetX = (Float) valueAnimator.getAnimatedValue();
                this.layout.invalidate();
                break;
            }
            case 1: {
                this.layout.dragOffsetY = (Float) valueAnimator.getAnimatedValue();
                this.layout.invalidate();
                break;
            }
            case 2: {
                this.layout.dragWidth = (Float) valueAnimator.getAnimatedValue();
                break;
            }
            case 3: {
                // The chained assignment stores the new height and keeps it for the bounds; with
                // dragWidth 120.6 and height 80.9 the casts truncate and the bounds become 0, 0,
                // 120, 80.
                float height = this.layout.dragHeight = (Float) valueAnimator.getAnimatedValue();
                Drawable drawable = this.layout.dragDrawable;
                if (drawable != null) {
                    drawable.setBounds(0, 0, (int) this.layout.dragWidth, (int) height);
                }
                this.layout.invalidate();
                break;
            }
            case 4: {
                this.layout.dragOffsetX = (Float) valueAnimator.getAnimatedValue();
                break;
            }
            case 5: {
                this.layout.dragOffsetY = (Float) valueAnimator.getAnimatedValue();
                break;
            }
            case 6: {
                this.layout.dragWidth = (Float) valueAnimator.getAnimatedValue();
                break;
            }
            case 7: {
                this.layout.dragWidth = (Float) valueAnimator.getAnimatedValue();
                break;
            }
            case 8: {
                float height = this.layout.dragHeight = (Float) valueAnimator.getAnimatedValue();
                Drawable drawable = this.layout.dragDrawable;
                if (drawable != null) {
                    drawable.setBounds(0, 0, (int) this.layout.dragWidth, (int) height);
                }
                this.layout.invalidate();
                break;
            }
            default: {
                // Any type above 8 lands here and must be driven by an int animator; a Float value
                // would fail this cast with ClassCastException.
                int alpha = (Integer) valueAnimator.getAnimatedValue();
                Drawable drawable = this.layout.dragDrawable;
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                this.layout.invalidate();
            }
        }
    }
}
