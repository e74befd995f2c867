/*
 * Classifies each touch sequence reaching a ScreenLayout as one gesture code, then makes the
 * matching calls on the layout. ACTION_DOWN and ACTION_POINTER_DOWN record the baseline position
 * and span, using the average position when several fingers are down. ACTION_MOVE picks a
 * direction once the slop is passed, checks it against allowedMask and the current screen, and
 * then streams the offset through beginGesture. ACTION_UP ends the gesture as a fling, a plain
 * finish, a pinch action or a double-tap check, and ACTION_CANCEL unwinds it. The pending
 * direction, tap history and velocity tracker persist between calls, so the events of one touch
 * must arrive in order.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import org.n277.lynxlauncher.views.ScreenLayout;

/**
 * Turns the touches of a ScreenLayout into gesture codes and drives its transitions. Codes are
 * bits, bit 0 marking the step towards the next place: 3 swipe left, 4 swipe right, 9 and 16 the
 * same with two fingers, 33 swipe up, 64 swipe down, 129 and 256 the same with two fingers, 513
 * pinch in, 1024 pinch out, 4096 double tap.
 */
public final class GestureHandler {
    /**
     * Two-finger swipe codes.
     */
    private static final int TWO_FINGER_MASK = 8 | 16 | 128 | 256;

    public final ScreenLayout layout;
    /**
     * Detected direction of the running touch, 0 while none is known.
     */
    public int pendingDirection = 0;
    /**
     * Codes that may be detected; set by the layout from the current screen.
     */
    public int allowedMask = 0x1FFF;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int doubleTapSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * Distance between the first two pointers when the last pointer went down; pinches are
     * measured against it.
     */
    private float startSpan;
    /**
     * 1 for a one-finger touch. Otherwise, the pointer count at the last pointer-down before a
     * direction was found.
     */
    private int pointers;
    /**
     * Time of the last tap that did not complete a double tap. It is set to 0 after a double tap
     * so a third tap starts a new pair.
     */
    private long lastTapTime;
    private float lastTapX;
    private float lastTapY;
    private boolean moved;
    /**
     * True once the layout has run the action of the running touch: the touch runs no other.
     */
    private boolean done;

    public GestureHandler(Context context, ScreenLayout layout) {
        this.layout = layout;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        // Four times the platform minimum, in pixels per second, so only a clearly fast release
        // counts as a fling.
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        this.doubleTapSlop = configuration.getScaledDoubleTapSlop();
    }

    /**
     * Two-finger swipes use the screens' second places (see BaseGestureView.getPosition).
     */
    public static boolean isVerticalGesture(int gesture) {
        // Example: 129 & (8|16|128|256) = 128, which is non-zero, so a two-finger swipe up counts;
        // 33 & that mask = 0.
        return (gesture & TWO_FINGER_MASK) != 0;
    }

    /**
     * Leaves done and the tap history alone: the next ACTION_DOWN clears done, and the double-tap
     * record must outlive the touch.
     */
    public void reset() {
        this.pendingDirection = 0;
        this.pointers = 0;
        this.moved = false;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Returns true while a gesture is detected, so the layout intercepts the touch.
     */
    public boolean handleTouch(MotionEvent event, ScreenLayout target) {
        // Created lazily and recycled in reset, so one tracker covers one touch.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.pendingDirection = 0;
                this.moved = false;
                this.done = false;
                this.pointers = 1;
                this.downX = event.getX();
                this.downY = event.getY();
                // Returns false so the first touch still reaches the children; the layout only
                // takes over once a direction is found.
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A finger added after detection changes nothing. Before detection the baseline
                // moves to the centre of all fingers, so adding a finger is not read as a swipe.
                if (this.pendingDirection == 0) {
                    this.pointers = event.getPointerCount();
                    this.downX = averageX(event);
                    this.downY = averageY(event);
                    this.startSpan = span(event);
                }
                return this.pendingDirection != 0;
            case MotionEvent.ACTION_MOVE: {
                if (this.done) {
                    return true;
                }
                // With several fingers the centre of all pointers is tracked, matching the
                // baseline set on pointer-down.
                float x = this.pointers > 1 ? averageX(event) : event.getX();
                float y = this.pointers > 1 ? averageY(event) : event.getY();
                float dx = x - this.downX;
                float dy = y - this.downY;
                if (this.pendingDirection == 0) {
                    int direction = detect(event, dx, dy);
                    // Odd codes carry bit 0 on top of their own bit, so a masked result of 1 means
                    // only that shared bit survived. Example: an allowedMask without 2 turns 3
                    // into 1, and the left swipe is refused.
                    if (direction == 0 || (direction & this.allowedMask) <= 1) {
                        return false;
                    }
                    // The layout narrows allowedMask to the current screen only after this call:
                    // a gesture the current screen does not allow does not start.
                    if ((direction & target.currentScreen.getAllowedGestures()) <= 1) {
                        return false;
                    }
                    this.pendingDirection = direction;
                    this.moved = true;
                    // The drag starts where the slop was passed, so the screen does not jump.
                    this.downX = x;
                    this.downY = y;
                    dx = 0;
                    dy = 0;
                }
                int direction = this.pendingDirection;
                // Pinch codes (513, 1024) have no drag and wait for the release.
                if (direction >= 513) {
                    return true;
                }
                // Codes above 0x10 (33, 64, 129, 256) are vertical and get the vertical offset; 3,
                // 4, 9 and 16 get the horizontal one. The offset is measured from the point of
                // detection.
                target.beginGesture(direction, direction > 0x10 ? dy : dx);
                // The layout clears the direction once it has run the gesture's action.
                this.done = this.pendingDirection == 0;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int direction = this.pendingDirection;
                if (this.done) {
                    // The action has run: the release ends the touch as a slow one, without a fling.
                    target.finishGesture();
                    reset();
                    return true;
                }
                if (direction == 0 && !this.moved) {
                    // A still tap never takes the touch; it only feeds the double-tap check.
                    return checkDoubleTap(event, target);
                }
                if (direction >= 513) {
                    runGesture(direction, target);
                    reset();
                    return true;
                }
                VelocityTracker tracker = this.velocityTracker;
                // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
                tracker.computeCurrentVelocity(1000);
                float velocity = direction > 0x10 ? tracker.getYVelocity() : tracker.getXVelocity();
                // A fling must move the way of the gesture: odd codes go to negative offsets.
                boolean towards = (direction & 1) == 1 ? velocity < 0 : velocity > 0;
                // Example with a threshold of 2000: a left swipe (3) released at -3000 px/s flings
                // at 3000, while the same swipe released at +3000 only finishes.
                if (Math.abs(velocity) > this.minFlingVelocity && towards) {
                    target.startFling(direction, Math.abs(velocity));
                } else {
                    target.finishGesture();
                }
                reset();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                boolean active = this.pendingDirection != 0;
                if (active && this.pendingDirection < 513) {
                    // As the layout unwinds a dropped gesture: cancel, then finish (a drag that
                    // never moved ends there).
                    target.cancelGesture();
                    target.finishGesture();
                }
                reset();
                // Reports whether a gesture was running, pinches included, although a pinch needs
                // no unwinding.
                return active;
            }
            default:
                return this.pendingDirection != 0;
        }
    }

    private int detect(MotionEvent event, float dx, float dy) {
        if (this.pointers > 1 && event.getPointerCount() > 1) {
            float spanChange = span(event) - this.startSpan;
            // The span must change by more than twice the slop and by more than the centre moved.
            // Example: with slop 8, a span that shrinks by 30 while the centre moves 10 gives a
            // pinch in, 513.
            if (Math.abs(spanChange) > this.touchSlop * 2 && Math.abs(spanChange) > Math.max(Math.abs(dx), Math.abs(dy))) {
                return spanChange < 0 ? 513 : 1024;
            }
        }
        // While below the slop on both axes the touch is undecided, and the next move tries again.
        if (Math.abs(dx) < this.touchSlop && Math.abs(dy) < this.touchSlop) {
            return 0;
        }
        boolean twoFingers = this.pointers > 1;
        // Equal movement on both axes counts as vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx < 0) {
                return twoFingers ? 9 : 3;
            }
            return twoFingers ? 16 : 4;
        }
        if (dy < 0) {
            return twoFingers ? 129 : 33;
        }
        return twoFingers ? 256 : 64;
    }

    /**
     * Pinches and double taps have no transition; on home they run their configured action.
     */
    private void runGesture(int gesture, ScreenLayout target) {
        // Off the home screen the gesture is dropped.
        if (target.currentScreen != target.homeScreen) {
            return;
        }
        Context context = target.getContext();
        GestureController controller = AppComponents.getOrCreate(context).dataStore;
        // A result of 0 means no action is set for this gesture.
        if (controller.getActionForGesture(gesture) != 0) {
            int screen = controller.performGesture(context, gesture);
            // A screen action (all apps, favorites, desktop, search) moves to that screen.
            if (screen != 0) {
                target.moveToScreen(screen, true, false);
            }
        }
    }

    private boolean checkDoubleTap(MotionEvent event, ScreenLayout target) {
        long time = event.getEventTime();
        // The time since the last tap and the distance on each axis must all be under the
        // platform's double-tap limits.
        if (time - this.lastTapTime < ViewConfiguration.getDoubleTapTimeout()
                && Math.abs(event.getX() - this.lastTapX) < this.doubleTapSlop
                && Math.abs(event.getY() - this.lastTapY) < this.doubleTapSlop) {
            this.lastTapTime = 0;
            runGesture(4096, target);
            // Returns false either way, so the tap itself still reaches the view under it.
            return false;
        }
        this.lastTapTime = time;
        this.lastTapX = event.getX();
        this.lastTapY = event.getY();
        return false;
    }

    private static float averageX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    private static float averageY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        // Only the first two pointers count; a third finger does not change the span.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
