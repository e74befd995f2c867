/*
 * Draws a thumb that tracks the app list's scroll position and lets the user drag it to scroll.
 * RecyclerScrollListener, which the caller adds to the list, turns the list's scroll offset into
 * thumbCenterY, fades the thumb in while scrolling and out once scrolling stops. The fade is one
 * ValueAnimator driving the thumb drawable's alpha through onAnimationUpdate. Drags that start on
 * the thumb are reported to FastScrollListener as fractions of the track.
 */
package org.n277.lynxlauncher.screens.allApplications.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ThemeManager;

import org.n277.lynxlauncher.R;

public class FastScrollBarView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	/**
	 * onThumbDragged gets the vertical move since the previous event as a fraction of the free
	 * track, not an absolute position; onTouchActiveChanged gets changes between an active touch
	 * and none.
	 */
	public interface FastScrollListener {
		void onThumbDragged(float percent);

		void onTouchActiveChanged(boolean isActive);
	}

	public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			final float extend = recyclerView.computeVerticalScrollExtent();
			final float fullRange = recyclerView.computeVerticalScrollRange();

			if (extend >= fullRange) {
				// hide the thumb if all elements fit on the screen
				FastScrollBarView.this.isScrollable = false;
			}
			else {
				FastScrollBarView.this.isScrollable = true;

				// how much items are scrolled
				float offset = recyclerView.computeVerticalScrollOffset();

				// Scroll offset over the scrollable distance, clamped to 0..1, places the thumb
				// centre along the track minus one thumb length. Example: a 1000 px track without
				// padding and a 200 px thumb at 0.5 give a centre of 100 + 400 = 500.
				float percent = offset / (fullRange - extend);
				if (percent < 0) {
					percent = 0;
				}
				else if (percent > 1) {
					percent = 1;
				}

				FastScrollBarView.this.thumbCenterY = FastScrollBarView.this.thumbLength / 2 + (int) ((FastScrollBarView.this.getHeight() - FastScrollBarView.this.getPaddingTop() -
						FastScrollBarView.this.getPaddingBottom() - FastScrollBarView.this.thumbLength) * percent);

				FastScrollBarView.this.invalidate();

				// onScrolled also fires with dy 0 after a layout pass; only real vertical scrolls
				// fade the thumb in.
				if (!FastScrollBarView.this.shouldStayVisible && (dy != 0)) {
					FastScrollBarView.this.fadeIn();
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// On idle the thumb fades out after fadeOut's delay.
			if (FastScrollBarView.this.isScrollable && FastScrollBarView.this.shouldStayVisible && (newState == RecyclerView.SCROLL_STATE_IDLE)) {
				// fade out the scroll bar
				FastScrollBarView.this.fadeOut();
			}
		}
	}

	private FastScrollListener fastScrollListener;

	private RecyclerScrollListener scrollListener;

	private ValueAnimator fadeAnimator;

	/**
	 * Thumb centre measured from the top padding; length and width are fixed at 73 dp and 16 dp.
	 */
	private int thumbCenterY;
	private int thumbLength;
	private int thumbWidth;

	/**
	 * True after fadeIn and false after fadeOut, so it tells which way the thumb was last faded;
	 * callers start a fade only on a change.
	 */
	private boolean shouldStayVisible = false;
	private boolean isScrollable;
	/**
	 * From the isLTR resource: true puts the thumb at the right edge, false at the left.
	 */
	private boolean isLtr = false;

	private boolean isTouchingThumb;
	/**
	 * Last value reported to onTouchActiveChanged.
	 */
	private boolean isTouchActive;
	private float[] touchDownPoint;

	private Drawable thumb;

	public FastScrollBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initialize();
	}

	private void initialize() {
		this.thumbLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73.0f, Resources.getSystem().getDisplayMetrics());
		this.thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, Resources.getSystem().getDisplayMetrics());
		this.isLtr = this.getResources().getBoolean(R.bool.isLTR);

		// set the background padded with the theme
		ThemeManager.applyBackgroundPadded(this, 38, false, false);
		this.thumb = ThemeManager.getInstance(this.getContext()).getDrawable(this.getContext(), 36);
		// Starts transparent, so nothing shows until a fade-in.
		this.thumb.setAlpha(0);

		this.scrollListener = new RecyclerScrollListener();
		this.touchDownPoint = new float[2];
		this.isTouchingThumb = false;

		this.fadeAnimator = ValueAnimator.ofInt(this.thumb.getAlpha(), 255);
		this.fadeAnimator.setDuration(300);
		this.fadeAnimator.addUpdateListener(this);
		this.fadeAnimator.addListener(this);
	}

	/**
	 * Restarts from the current alpha to opaque in 100 ms with no delay, so it can take over from
	 * a fade-out at any point.
	 */
	private void fadeIn() {
		this.shouldStayVisible = true;
		if (this.fadeAnimator.isRunning()) {
			this.fadeAnimator.cancel();
		}

		this.fadeAnimator.setIntValues(this.thumb.getAlpha(), 255);
		this.fadeAnimator.setDuration(100);
		this.fadeAnimator.setStartDelay(0);
		this.fadeAnimator.start();
	}

	/**
	 * Waits 500 ms, then fades from the current alpha to transparent over 300 ms; a fadeIn during
	 * the wait cancels it.
	 */
	public void fadeOut() {
		this.shouldStayVisible = false;
		if (this.fadeAnimator.isRunning()) {
			this.fadeAnimator.cancel();
		}

		this.fadeAnimator.setIntValues(this.thumb.getAlpha(), 0);
		this.fadeAnimator.setDuration(300);
		this.fadeAnimator.setStartDelay(500);
		this.fadeAnimator.start();
	}

	public RecyclerScrollListener getScrollListener() {
		return this.scrollListener;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	/**
	 * Applies each animated alpha, 0 to 255, to the thumb and redraws.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		final int alpha = (int) animation.getAnimatedValue();
		this.thumb.setAlpha(alpha);

		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Bounds are recomputed on each draw because thumbCenterY changes with every scroll.
		if (this.isScrollable) {
			// draw the thumb on the bar at the right position
			if (this.isLtr) {
				this.thumb.setBounds(this.getWidth() - this.getPaddingRight() - this.thumbWidth, this.getPaddingTop() + this.thumbCenterY - this.thumbLength / 2,
						this.getWidth() - this.getPaddingRight(), this.getPaddingTop() + this.thumbCenterY + this.thumbLength / 2);
			}
			else {
				this.thumb.setBounds(this.getPaddingLeft(), this.getPaddingTop() + this.thumbCenterY - this.thumbLength / 2,
						this.getPaddingLeft() + this.thumbWidth, this.getPaddingTop() + this.thumbCenterY + this.thumbLength / 2);
			}

			this.thumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Point touchPoint = new Point((int) event.getX(), (int) event.getY());

		boolean isTouching = ((event.getAction() == MotionEvent.ACTION_DOWN) && this.isScrollable && (touchPoint.y > (this.thumbCenterY - this.thumbLength / 2))
				&& (touchPoint.y < (this.thumbCenterY + this.thumbLength / 2))) || (event.getAction() == MotionEvent.ACTION_MOVE);

		// Only transitions are reported; a down on the thumb and move count as active, anything else as inactive.
		if ((isTouching != this.isTouchActive) && (this.fastScrollListener != null)) {
			this.isTouchActive = isTouching;
			this.fastScrollListener.onTouchActiveChanged(this.isTouchActive);
		}

		if (this.isScrollable) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// check if the touch position is on the thumb
				this.isTouchingThumb = (touchPoint.y > (this.thumbCenterY - this.thumbLength / 2)) && (touchPoint.y < (this.thumbCenterY + this.thumbLength / 2));
				this.touchDownPoint[0] = event.getX();
				this.touchDownPoint[1] = event.getY();

				if (this.isTouchingThumb && !this.shouldStayVisible) {
					this.fadeIn();
				}

				// The held thumb keeps its touch: the parents' swipe gestures don't take it.
				if (this.isTouchingThumb) {
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}

				// A down off the thumb returns false, so the rest of that gesture is not delivered
				// here.
				return this.isTouchingThumb;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (this.isTouchingThumb) {
					float dX = Math.abs(event.getX() - this.touchDownPoint[0]);
					float dY = Math.abs(event.getY() - this.touchDownPoint[1]);

					if (dY > dX) {
						// Move since the previous event over the free track length: 40 px on a
						// 1000 px view with a 200 px thumb and no padding gives 0.05, positive
						// downward.
						float touchPositionPercent = (event.getY() - this.touchDownPoint[1]) / (this.getHeight() - this.getPaddingBottom() - this.getPaddingTop() - this.thumbLength);

						if (fastScrollListener != null) {
							this.fastScrollListener.onThumbDragged(touchPositionPercent);
						}

						this.invalidate();
					}

					// The reference point advances on every move, horizontal or not, so each
					// report is an increment.
					this.touchDownPoint[0] = event.getX();
					this.touchDownPoint[1] = event.getY();

					return true;
				}

				return false;
			}
			else if (this.isTouchingThumb) {
				// handle release events on the thumb
				this.isTouchingThumb = false;
				// Up and cancel start the delayed fade-out; any other action only ends the drag.
				if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					if (this.isScrollable && this.shouldStayVisible) {
						this.fadeOut();
					}
				}

				// redraw the view for view highlights
				this.invalidate();

				return true;
			}
		}

		return false;
	}

	/**
	 * Maps 0..1 to drawable alpha 0..255, e.g. 0.5 to 127; a running fade sets alpha again on its
	 * next frame.
	 */
	public void setBarAlpha(float alpha) {
		this.thumb.setAlpha((int) (alpha * 255));

		this.invalidate();
	}

	public void setFastScrollListener(FastScrollListener listener) {
		this.fastScrollListener = listener;
	}
}
