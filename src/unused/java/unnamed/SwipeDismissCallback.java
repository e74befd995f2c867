/*
 * Drag callback for swipe-to-dismiss: it captures a view only for the tracked pointer, remembers
 * its starting left edge, fades it as it moves horizontally and keeps it on its own row. On
 * release it chooses between sliding the view one full width away or back to its start. Settling
 * runs through the behaviour's ViewDragHelper; a runnable posted on the view follows an ongoing
 * settle, otherwise the dismiss listener is called at once.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissCallback extends LauncherState {
    public final SwipeDismissBehavior behavior;

    /**
     * -1 when no pointer holds the view; set on capture and cleared on release.
     */
    public int activePointerId;
    /**
     * Left edge at capture time; all fade, clamp and settle positions are measured from it.
     */
    public int originalLeft;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
        this.activePointerId = -1;
    }

    @Override // unnamed.LauncherState
    public final boolean tryCaptureView(View view, int pointerId) {
        int previousId = this.activePointerId;
        // A capture is allowed only when no pointer is active or the same pointer returns, and the
        // behaviour accepts the view.
        return (previousId == -1 || previousId == pointerId) && this.behavior.canSwipeDismissView(view);
    }

    @Override // unnamed.LauncherState
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override // unnamed.LauncherState
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.originalLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.behavior;
            // The flag is raised only around the parent call, marking that disallow request as
            // coming from the behaviour itself.
            behavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override // unnamed.LauncherState
    public final void onViewDragStateChanged(int state) {
    }

    @Override // unnamed.LauncherState
    public final void onViewPositionChanged(View view, int left, int top) {
        // Fade thresholds are fractions of the view width. Example: width 200, start 0.1 and end
        // 0.6 give 20 and 120; a 70px drag yields alpha 1 - 50/100 = 0.5.
        float width = ((float) view.getWidth()) * behavior.alphaStartSwipeDistance;
        float width2 = ((float) view.getWidth()) * behavior.alphaEndSwipeDistance;
        float dx = (float) Math.abs(left - this.originalLeft);
        if (dx <= width) {
            view.setAlpha(1.0f);
        } else if (dx >= width2) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((dx - width) / (width2 - width))), 1.0f));
        }
    }

    @Override // unnamed.LauncherState
    public final void onViewReleased(View child, float xvel, float yvel) {
        int targetLeft;
        int width;
        this.activePointerId = -1;
        int childWidth = child.getWidth();
        boolean settlingAway = false;
        // With a fling only its direction decides: swipeDirection 2 always dismisses, 0 needs
        // motion toward the end edge (right in LTR, left in RTL), 1 toward the start edge, and any
        // other value never dismisses.
        if (xvel != 0.0f) {
            boolean isRtl = child.getLayoutDirection() == 1;
            int callersSwipeDirection = behavior.swipeDirection;
            if (callersSwipeDirection == 2) {
                settlingAway = true;
            } else if (callersSwipeDirection == 0) {
                if (isRtl) {
                    if (xvel < 0.0f) {
                        settlingAway = true;
                    }
                } else {
                    if (xvel > 0.0f) {
                        settlingAway = true;
                    }
                }
            } else if (callersSwipeDirection == 1) {
                if (isRtl) {
                    if (xvel > 0.0f) {
                        settlingAway = true;
                    }
                } else {
                    if (xvel < 0.0f) {
                        settlingAway = true;
                    }
                }
            }
        } else {
            // Without velocity the view dismisses once dragged at least half its width either way;
            // e.g. width 300 needs an offset of 150 or more.
            int left = child.getLeft() - this.originalLeft;
            int rint = Math.round(((float) child.getWidth()) * 0.5f);
            if (Math.abs(left) >= rint) {
                settlingAway = true;
            }
        }
        if (settlingAway) {
            // Leftward velocity or a position left of the start sends the view one full width
            // left; otherwise one width right.
            if (xvel < 0.0f || child.getLeft() < this.originalLeft) {
                width = this.originalLeft - childWidth;
                targetLeft = width;
            } else {
                width = this.originalLeft + childWidth;
                targetLeft = width;
            }
        } else {
            targetLeft = this.originalLeft;
        }
        // The runnable is posted only while settling is still in progress; a view already at its
        // target is reported dismissed at once.
        if (behavior.viewDragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
            SwipeDismissBehavior swipeDismissBehavior = behavior;
            child.postOnAnimation(new SwipeDismissRunnable(swipeDismissBehavior, child, settlingAway));
        } else if (settlingAway && behavior.listener != null) {
            behavior.listener.onDismiss(child);
        }
    }

    @Override // unnamed.LauncherState
    public final int clampViewPositionHorizontal(View child, int left) {
        int min;
        int width;
        boolean isRtl = child.getLayoutDirection() == 1;
        int i = behavior.swipeDirection;
        // The allowed range spans one width on the permitted side: 0 allows movement toward the
        // end edge, 1 toward the start edge, any other value both sides.
        if (i == 0) {
            if (isRtl) {
                min = this.originalLeft - child.getWidth();
                width = this.originalLeft;
            } else {
                min = this.originalLeft;
                width = child.getWidth() + min;
            }
        } else if (i != 1) {
            min = this.originalLeft - child.getWidth();
            width = this.originalLeft + child.getWidth();
        } else if (isRtl) {
            min = this.originalLeft;
            width = child.getWidth() + min;
        } else {
            min = this.originalLeft - child.getWidth();
            width = this.originalLeft;
        }
        // Example: originalLeft 0, width 200, direction 0 in LTR clamps a requested -30 to 0 and
        // 250 to 200.
        return Math.min(Math.max(min, left), width);
    }

    @Override // unnamed.LauncherState
    public final int clampViewPositionVertical(View child, int top) {
        // Returning the current top blocks any vertical movement.
        return child.getTop();
    }
}
