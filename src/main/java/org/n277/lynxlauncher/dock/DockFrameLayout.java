/*
 * Positions a dock's single child against the left or right edge or along the bottom, depending on
 * position, and slides, scales or fades it. applyTransform is driven by progress (0 hidden, 1
 * fully shown) times offsetScale: the ValueAnimator writes progress on each frame, and
 * setScreenOffset writes offsetScale. When delay is positive, scheduleVisibility may first animate
 * the dock back to fully shown, then posts showAction after the delay plus the animation time.
 * cancelAnimation stops the animator and removes both posted actions.
 */
package org.n277.lynxlauncher.dock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import org.n277.lynxlauncher.views.FullScreenFrameLayout;

import unnamed.AnimatorCallbacks;
import unnamed.DockAction;
import unnamed.MathUtil;

public final class DockFrameLayout extends FullScreenFrameLayout implements ValueAnimator.AnimatorUpdateListener {
    public static final int POSITION_LEFT = 0;

    /**
     * Multiplies progress in applyTransform; setScreenOffset sets it and scheduleVisibility resets
     * it to 1.
     */
    public float offsetScale = 1f;
    public float progress = 1f;

    public final DockAction showAction = new DockAction(this, 0);
    public final DockAction hideAction = new DockAction(this, 1);
    public final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

    public float alignment = 0.5f;
    public Rect hitRect;
    public boolean autoShow = true;
    public long delay;
    /**
     * Starts at -1, which matches no case in applyTransform, so no transform is applied until a
     * position is set.
     */
    public int position = -1;
    public boolean hidden;

    public DockFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        animator.addUpdateListener(this);
        animator.addListener(new AnimatorCallbacks(3, this));
        animator.setDuration(400);
    }

    /**
     * Does nothing unless a delay is configured or the call is forced.
     */
    public final void cancelAnimation(boolean force) {
        if (this.delay > 0 || force) {
            if (this.animator.isRunning()) {
                this.animator.cancel();
            }

            this.removeCallbacks(this.showAction);
            this.removeCallbacks(this.hideAction);
        }
    }

    public final int getPosition() {
        return this.position;
    }

    /**
     * Example with delay 1000 and duration 400: if the side dock is slid off (translationX not 0)
     * and autoShow is on, it animates back in and showAction is posted at 1400 ms. Without a delay
     * the current transform is simply reapplied.
     */
    public final void scheduleVisibility(boolean force) {
        this.offsetScale = 1f;

        if (this.delay > 0) {
            this.cancelAnimation(false);
            long delay = this.delay;
            int position = this.getPosition();

            DockAction showAction = this.showAction;
            ValueAnimator animator = this.animator;

            if (position != 2) {
                if (Math.abs(this.getTranslationX()) > 0.001f) {
                    if (this.autoShow || force) {
                        this.animateToProgress();
                        delay += animator.getDuration();
                        this.setVisibility(View.VISIBLE);
                    }
                }

                // Posts when the dock already rests on screen, when forced, or when it was just
                // made visible above, even though its translation is still mid-animation.
                if (Math.abs(this.getTranslationX()) <= 0.001f || force || this.getVisibility() == View.VISIBLE) {
                    this.postDelayed(showAction, delay);
                }
            } else {
                if (Math.abs(this.getAlpha()) < 0.001f) {
                    if (this.autoShow || force) {
                        this.animateToProgress();
                        delay += animator.getDuration();
                        this.setVisibility(View.VISIBLE);
                    }
                }

                // Position 2 uses alpha instead of translation to tell whether the dock is hidden.
                if (Math.abs(this.getAlpha()) >= 0.001f || force || this.getVisibility() == View.VISIBLE) {
                    this.postDelayed(showAction, delay);
                }
            }
        } else {
            this.applyTransform();
        }
    }

    public final void updateMargins(int margin, boolean top) {
        this.margin = margin;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // Requires MarginLayoutParams, otherwise the cast fails. Only one of the two margins is
        // ever set, and position 2 never takes a top margin.
        marginLayoutParams.setMargins(0, top && this.getPosition() != 2 ? this.margin : 0, 0, top ? 0 : this.margin);
    }

    public final void animateToProgress() {
        ValueAnimator animator = this.animator;
        animator.setInterpolator(new DecelerateInterpolator());
        // Starts from the current progress, so a dock at 0.3 runs 0.3 to 1 over the 400 ms
        // duration.
        animator.setFloatValues(this.progress, 1f);
        animator.start();
    }

    @Override
    public final boolean dispatchDragEvent(DragEvent dragEvent) {
        int action = dragEvent.getAction();
        switch (action) {
            case 1: {
                // Action 1 is ACTION_DRAG_STARTED. The untransformed layout bounds are recorded so
                // that getHitRect reports them during the drag instead of the translated or scaled
                // frame.
                this.hitRect = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
                break;
            }
            case 7: {
                this.hitRect = null;
                break;
            }
            default: {
            }
        }

        return super.dispatchDragEvent(dragEvent);
    }

    public boolean scaled;
    public int margin;

    public final void applyTransform() {
        switch (this.getPosition()) {
            case POSITION_LEFT: {
                // Width 200, progress 0.5, offsetScale 1 gives 100 - 200 = -100, half pushed off
                // the left edge. At progress 1 it is 0.
                this.setTranslationX(this.progress * this.offsetScale * this.getWidth() - this.getWidth());
                this.setAlpha(1f);
                break;
            }
            case 1: {
                // Mirrors the left case: the same numbers give +100, half pushed off the right
                // edge.
                this.setTranslationX(this.getWidth() - this.progress * this.offsetScale * this.getWidth());
                this.setAlpha(1f);
                break;
            }
            case 2: {
                if (this.scaled) {
                    // Shrinks from 1 at full progress to 0.6 at zero progress, around the
                    // bottom-centre pivot set below.
                    float scale = 0.6f + 0.4f * this.progress * this.offsetScale;
                    this.setScaleX(scale);
                    this.setScaleY(scale);
                    this.setTranslationY(0f);
                } else {
                    this.setScaleX(1f);
                    this.setScaleY(1f);
                    // Progress 0 shifts the dock down by half its height, and progress 1 shifts it
                    // by nothing.
                    this.setTranslationY(0.5f * (this.getHeight() - this.progress * this.offsetScale * this.getHeight()));
                }

                this.setPivotY(this.getHeight());
                this.setPivotX(this.getWidth() * 0.5f);
                this.setAlpha(this.progress * this.offsetScale);
            }
            default: {
            }
        }
    }

    @Override
    public final void getHitRect(Rect rect) {
        Rect hitRect = this.hitRect;
        if (hitRect != null) {
            rect.set(hitRect);
        } else {
            super.getHitRect(rect);
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object value = valueAnimator.getAnimatedValue();
        // Storing progress before applyTransform lets a later setScreenOffset or
        // scheduleVisibility reuse the last animated value.
        float progress = (Float) value;
        this.progress = progress;
        this.applyTransform();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first child is laid out, so one child must exist.
        View child = this.getChildAt(0);
        ViewGroup.LayoutParams layoutParams;
        ViewGroup.MarginLayoutParams marginLayoutParams;

        int childTop, childLeft;
        switch (this.getPosition()) {
            case POSITION_LEFT: {
                childLeft = 0;
                // Height 1000, child 400, alignment 0.5 gives top 300, vertically centred.
                childTop = (int) ((bottom - top - child.getMeasuredHeight()) * this.alignment);

                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                break;
            }

            case 1: {
                childTop = (int) ((bottom - top - child.getMeasuredHeight()) * this.alignment);
                childLeft = right - left;

                child.layout(childLeft - child.getMeasuredWidth(), childTop, childLeft, childTop + child.getMeasuredHeight());
                break;
            }

            default: {
                layoutParams = child.getLayoutParams();
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Centres horizontally within the child's own left and right margins when
                // alignment is 0.5.
                childLeft = (int) ((right - left - child.getMeasuredWidth() - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin) * this.alignment) + marginLayoutParams.leftMargin;

                layoutParams = child.getLayoutParams();
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                childTop = bottom - top - marginLayoutParams.bottomMargin;

                // The child spans from 0 down to the frame height minus its bottom margin,
                // ignoring its measured height.
                child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), childTop);
                break;
            }
        }
    }

    public final void setScreenOffset(float f) {
        // True when the new value 1 - f is below the current offsetScale. offsetScale is updated
        // either way, but the transform is skipped if a delay is set, autoShow is off and the
        // value did not drop.
        boolean increasing = 1f - f < this.offsetScale;
        this.offsetScale = MathUtil.clamp(1f - f);
        if (this.delay != 0L && !this.autoShow && !increasing) {
            return;
        }

        this.applyTransform();
    }
}
