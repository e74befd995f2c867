/*
 * prepareDrag records an item on a long click. dispatchTouchEvent starts the drag through
 * startPendingDrag once the finger moves past the touch slop. startPendingDrag snapshots the view
 * into a bitmap, starts a global system drag with NoShadowDragBuilder and hides the view. While
 * the drag runs, dispatchDragEvent moves the image's offsets with each location, and dispatchDraw
 * paints it last. A drop target calls dropItem, which animates the offset and size onto the target
 * over 250 ms and clears the image when done. A drag that ends without such an animation has its
 * image cleared on the next loop pass.
 */
package org.n277.lynxlauncher.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.dock.Dock;

import unnamed.AnimationEndListener;
import unnamed.AppComponents;
import unnamed.DesktopLayout;
import unnamed.DragAnimatorUpdater;
import unnamed.DragObject;
import unnamed.FolderEntry;
import unnamed.HomeListener;
import unnamed.LauncherEntry;
import unnamed.NoShadowDragBuilder;

/**
 * Root layout of the home screen and its drag layer. The system drag runs with an invisible shadow
 * (NoShadowDragBuilder); this layout draws the dragged item's image over all children instead,
 * centred on the drag location, and animates it onto the place where it is dropped.
 */
public class DragContainerFrameLayout extends RelativeLayout {
    /**
     * Adapter position of the folder entry whose drag started last, -1 for an item outside a
     * folder.
     */
    public static int lastFolderEntryPosition = -1;

    /**
     * Told when a picked item (a widget or shortcut from a picker) starts its drag.
     */
    public interface DragStartedListener {
        void startDragOverlay(View dropTarget, DragObject item, Rect bounds);
    }

    public Activity activity;
    public DragStartedListener dragStartedListener;

    /**
     * Bounds are set to (0, 0, width, height); dispatchDraw moves it by the offsets.
     */
    public Drawable dragDrawable;
    public LauncherEntry dragItem;
    /**
     * Offsets are relative to this layout's top-left corner, not the window.
     */
    public float dragOffsetX;
    public float dragOffsetY;
    public float dragWidth;
    public float dragHeight;
    /**
     * Set when a drop animation starts; while true, drag locations no longer move the image.
     */
    public boolean animationRunning = false;
    public AnimatorSet dropAnimator;

    // A drag prepared by a long click; it starts once the finger moves past the touch slop.
    private View pendingView;
    private ClipData pendingData;
    private LauncherEntry pendingItem;
    private boolean pendingLocked;
    // The view whose drag runs now; hidden while it is dragged.
    private View draggedView;
    private float downX;
    private float downY;
    /**
     * Distance in pixels the finger must move from the down point before a pending drag starts.
     */
    private final int touchSlop;

    public DragContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setup(Activity activity) {
        this.activity = activity;
    }

    public void setDragStartedListener(DragStartedListener listener) {
        this.dragStartedListener = listener;
    }

    /**
     * True if the point (in this layout's window coordinates) lies on the view; point receives
     * the position relative to the view.
     */
    public static boolean hitTest(View view, float x, float y, PointF point) {
        // For a view at (100, 200) sized 50x50, the point (120, 230) gives (20, 30) and hits;
        // (150, 230) gives x 50, which is not below the width, so it misses.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        point.set(x - location[0], y - location[1]);
        return point.x >= 0 && point.y >= 0 && point.x < view.getWidth() && point.y < view.getHeight();
    }

    /**
     * Shows the image of a dragged item at bounds (window coordinates); it follows the drag from
     * there. With animate, it fades in.
     */
    public void showDragItem(LauncherEntry item, Drawable icon, Rect bounds, boolean animate) {
        // Cancelling fires the old animation's end listeners, which clear the image; it must run
        // before the new item is set or the new image would be cleared.
        cancelDropAnimation();
        this.dragItem = item;
        // Mutated so the alpha changes below do not reach other users of the same drawable.
        this.dragDrawable = icon != null ? icon.mutate() : null;
        int[] location = new int[2];
        getLocationInWindow(location);
        // Window coordinates minus this layout's window position give layout coordinates.
        this.dragOffsetX = bounds.left - location[0];
        this.dragOffsetY = bounds.top - location[1];
        this.dragWidth = bounds.width();
        this.dragHeight = bounds.height();
        if (this.dragDrawable != null) {
            this.dragDrawable.setBounds(0, 0, (int) this.dragWidth, (int) this.dragHeight);
            if (animate) {
                ValueAnimator fade = ValueAnimator.ofInt(0, 255);
                fade.addUpdateListener(new DragAnimatorUpdater(this, 9));
                fade.setDuration(150L);
                fade.start();
            } else {
                this.dragDrawable.setAlpha(255);
            }
        }
        invalidate();
    }

    /**
     * Remembers a drag of itemView that starts when the finger moves; an item on a locked screen
     * is not dragged.
     */
    public void prepareDrag(View itemView, ClipData data, LauncherEntry item, boolean fromList, boolean locked) {
        this.pendingView = itemView;
        this.pendingData = data;
        this.pendingItem = item;
        this.pendingLocked = locked;
        ViewParent parent = itemView.getParent();
        // Only items inside a RecyclerView and not from a list get an adapter position; all others
        // reset it to -1.
        lastFolderEntryPosition = parent instanceof RecyclerView && !fromList
                ? ((RecyclerView) parent).getChildAdapterPosition(itemView) : -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any drag left pending from an earlier touch.
                this.pendingView = null;
                // Raw screen coordinates keep the distance correct even if views move under the
                // finger.
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.pendingView != null && !this.pendingLocked
                        && Math.hypot(event.getRawX() - this.downX, event.getRawY() - this.downY) > this.touchSlop) {
                    startPendingDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A long-pressed item let go without a drag: its popup menu now takes touches, and
                // its page or the dock forgets it, as at a drag's end.
                if (this.pendingView != null && this.activity instanceof HomeListener) {
                    ((HomeListener) this.activity).onRecentsChanged(false);
                }
                if (this.pendingView != null && this.pendingView.getParent() instanceof DesktopLayout) {
                    ((DesktopLayout) this.pendingView.getParent()).clearDragState(false);
                } else if (this.pendingView != null && this.pendingView.getParent() instanceof Dock) {
                    ((Dock) this.pendingView.getParent()).resetDrag();
                }
                this.pendingView = null;
                break;
        }
        // Children always receive the touch, whatever happened above.
        return super.dispatchTouchEvent(event);
    }

    private void startPendingDrag() {
        View view = this.pendingView;
        // Cleared first so later moves in the same gesture do not start a second drag.
        this.pendingView = null;
        Rect bounds = new Rect();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        Drawable icon = null;
        // A view with no size gets no image, and showDragItem then draws nothing.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            // The snapshot is taken before the view is hidden, so it shows the view as it looked.
            view.draw(new Canvas(bitmap));
            icon = new BitmapDrawable(getResources(), bitmap);
        }
        // DRAG_FLAG_GLOBAL lets the drag cross window boundaries.
        view.startDragAndDrop(this.pendingData, new NoShadowDragBuilder(), null, View.DRAG_FLAG_GLOBAL);
        view.setVisibility(View.INVISIBLE);
        this.draggedView = view;
        showDragItem(this.pendingItem, icon, bounds, false);
    }

    /**
     * Animates the drag image from where it was dropped onto view (or onto location, in window
     * coordinates, when given) and shows view again at the end.
     */
    public void dropItem(View view, LauncherEntry item, boolean inOverlay, int newScreen, Point location) {
        cancelDropAnimation();
        // Clearing it keeps ACTION_DRAG_ENDED from showing the view before the animation ends.
        if (view == this.draggedView) {
            this.draggedView = null;
        }
        // Without an image there is nothing to animate, so the view shows at once.
        if (this.dragDrawable == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        int[] own = new int[2];
        getLocationInWindow(own);
        float targetX;
        float targetY;
        if (location != null) {
            targetX = location.x - own[0];
            targetY = location.y - own[1];
        } else {
            int[] target = new int[2];
            view.getLocationInWindow(target);
            targetX = target[0] - own[0];
            targetY = target[1] - own[1];
        }
        // An EntryView hides only its icon during the flight; any other view is hidden whole.
        if (view instanceof EntryView) {
            ((EntryView) view).setShowIcon(false);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        ValueAnimator x = ValueAnimator.ofFloat(this.dragOffsetX, targetX);
        x.addUpdateListener(new DragAnimatorUpdater(this, 0));
        ValueAnimator y = ValueAnimator.ofFloat(this.dragOffsetY, targetY);
        y.addUpdateListener(new DragAnimatorUpdater(this, 1));
        // Width and height grow or shrink from the image's size to the target view's size.
        ValueAnimator width = ValueAnimator.ofFloat(this.dragWidth, view.getWidth());
        width.addUpdateListener(new DragAnimatorUpdater(this, 2));
        ValueAnimator height = ValueAnimator.ofFloat(this.dragHeight, view.getHeight());
        height.addUpdateListener(new DragAnimatorUpdater(this, 3));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y, width, height);
        set.setDuration(250L);
        set.addListener(new AnimationEndListener(this, view, item instanceof FolderEntry ? (FolderEntry) item : null));
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Runs on both end and cancel, so a cancelled drop also leaves no image.
                clearDragItem();
            }
        });
        this.dropAnimator = set;
        // From here on, location events stop moving the image.
        this.animationRunning = true;
        set.start();
    }

    private void cancelDropAnimation() {
        if (this.dropAnimator != null) {
            this.dropAnimator.cancel();
            this.dropAnimator = null;
        }
    }

    private void clearDragItem() {
        this.dragDrawable = null;
        this.dragItem = null;
        invalidate();
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        boolean result = super.dispatchDragEvent(event);
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // The drop targets read the dragged item from the controller.
                if (this.dragItem != null) {
                    AppComponents.getOrCreate(getContext()).setCurrentItem(this.dragItem);
                }
                // Keeps this layout receiving the locations of the whole drag.
                return true;
            // Location events arrive here only because ACTION_DRAG_STARTED returned true.
            case DragEvent.ACTION_DRAG_LOCATION:
                // The drag moves: a dock that takes it (also one shown after the start) lets the
                // placeholder take the dragged item's place.
                Dock dock = findViewById(R.id.dock);
                if (dock != null) {
                    dock.removePlaceholder();
                }
                if (this.dragDrawable != null && !this.animationRunning) {
                    // Centres the image on the finger, e.g. a location of (300, 500) with a 96x96
                    // image gives an offset of (252, 452).
                    this.dragOffsetX = event.getX() - this.dragWidth / 2;
                    this.dragOffsetY = event.getY() - this.dragHeight / 2;
                    invalidate();
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // The dragged view shows again, unless a drop animates it into its new place.
                if (this.draggedView != null) {
                    this.draggedView.setVisibility(View.VISIBLE);
                }
                this.draggedView = null;
                // A drop that no target animates leaves no image behind.
                if (!this.animationRunning) {
                    // Checked again on the next loop pass, so an animation started by then keeps
                    // the image.
                    post(this::clearDragItemIfIdle);
                }
                break;
        }
        return result;
    }

    private void clearDragItemIfIdle() {
        if (!this.animationRunning) {
            clearDragItem();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Drawable drawable = this.dragDrawable;
        if (drawable != null) {
            // Save and restore keep the translation from reaching any later drawing.
            int save = canvas.save();
            canvas.translate(this.dragOffsetX, this.dragOffsetY);
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
