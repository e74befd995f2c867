/*
 * Shows one letter on a themed background and animates it in and out, scaling and fading it
 * together over 200 ms. show and hide share one ValueAnimator and restart it from the current
 * fraction, so reversing mid-way causes no jump. animationTarget records the direction under way,
 * so repeated calls in that direction leave it running. A finished hide sets the view GONE;
 * setLetter only changes the drawn character.
 */
package org.n277.lynxlauncher.screens.allApplications.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ThemeManager;

import org.n277.lynxlauncher.R;

public class AlphabetIndexHintView extends View {
	private static final int ANIMATION_NONE = 0;
	private static final int ANIMATION_SHOW = 1;
	private static final int ANIMATION_HIDE = 2;

	/**
	 * Direction of the running animation; onAnimationEnd resets it to ANIMATION_NONE.
	 */
	private int animationTarget = ANIMATION_NONE;

	private char letter = 'A';

	private Paint textPaint;

	/**
	 * Current scale and alpha, from 0 hidden to 1 fully shown.
	 */
	private float visibleFraction = 0;
	private ValueAnimator visibilityAnimator;

	public AlphabetIndexHintView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initialize();
	}

	private void initialize() {
		this.textPaint = new Paint();
		this.textPaint.setTextSize(this.getResources().getDimension(R.dimen.app_hint_text_size));
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(ThemeManager.getInstance(this.getContext()).getColorValue(27));

		// set the background padded with the theme
		ThemeManager.applyBackgroundPadded(this, 37, false, false);

		// The animator is only started after setFloatValues, so this initial range is replaced
		// each time.
		this.visibilityAnimator = ValueAnimator.ofFloat(this.visibleFraction, 0);
		this.visibilityAnimator.setDuration(200);
		this.visibilityAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// cancel also runs onAnimationEnd, so a hide cancelled by show still sets GONE
				// here; show therefore sets VISIBLE after cancelling.
				if (animationTarget == ANIMATION_HIDE) {
					AlphabetIndexHintView.this.setVisibility(View.GONE);
				}

				animationTarget = ANIMATION_NONE;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		this.visibilityAnimator.addUpdateListener(animation -> this.onAnimatedValueChanged(animation));
	}

	private void onAnimatedValueChanged(ValueAnimator animation) {
		this.setVisibleState((Float) animation.getAnimatedValue());
	}

	/**
	 * Uses the fraction as alpha and as both scale factors, so 0.5 draws at half size and half
	 * opacity.
	 */
	private void setVisibleState(float fraction) {
		this.visibleFraction = fraction;

		this.setAlpha(fraction);
		this.setScaleX(fraction);
		this.setScaleY(fraction);

		this.invalidate();
	}

	public void applyTheme() {
		final ThemeManager themeManager = ThemeManager.getInstance(this.getContext());

		if (this.textPaint != null) {
			this.textPaint.setColor(themeManager.getColorValue(27));
		}

		ThemeManager.applyBackgroundPadded(this, 37, false, false);
	}

	/**
	 * Cancels only an animation heading the other way, so a hide already under way keeps running.
	 * Without animation the view goes GONE at once at fraction 0; with it, a hide starts from the
	 * current fraction unless already at 0.
	 */
	public void hide(boolean animated) {
		if (this.visibilityAnimator.isRunning() && (this.animationTarget != ANIMATION_HIDE)) {
			this.visibilityAnimator.cancel();
		}

		if (!animated) {
			// manually cancel the animation to not overwrite the values on the next call
			if ((this.visibilityAnimator != null) && this.visibilityAnimator.isRunning()) {
				this.visibilityAnimator.cancel();
			}

			this.setVisibility(View.GONE);

			if (this.visibleFraction != 0) {
				this.setVisibleState(0);
			}
		}
		else {
			if ((this.animationTarget != ANIMATION_HIDE) && (this.visibleFraction != 0)) {
				this.animationTarget = ANIMATION_HIDE;
				this.visibilityAnimator.setFloatValues(this.visibleFraction, 0);
				this.visibilityAnimator.start();
			}
		}
	}

	public void show(boolean animated) {
		if (this.visibilityAnimator.isRunning() && (this.animationTarget != ANIMATION_SHOW)) {
			this.visibilityAnimator.cancel();
		}

		// Set after the cancel, whose end callback may have just set GONE.
		this.setVisibility(View.VISIBLE);

		if (!animated) {
			// manually cancel the animation to not overwrite the values on the next call
			if ((this.visibilityAnimator != null) && this.visibilityAnimator.isRunning()) {
				this.visibilityAnimator.cancel();
			}

			this.setVisibility(View.VISIBLE);

			if (this.visibleFraction != 1) {
				this.setVisibleState(1);
			}
		}
		else {
			if ((this.animationTarget != ANIMATION_SHOW) && (this.visibleFraction != 1.0)) {
				this.animationTarget = ANIMATION_SHOW;
				this.visibilityAnimator.setFloatValues(this.visibleFraction, 1.0f);
				this.visibilityAnimator.start();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float x = this.getWidth() / 2.0f;
		final float y = this.getHeight() / 2.0f;

		// Baseline a third of the text size below centre; 48 px text puts it 16 px below the
		// middle.
		canvas.drawText(String.valueOf(this.letter), x, y + this.textPaint.getTextSize() / 3, this.textPaint);
	}

	public void setLetter(char letter) {
		this.letter = letter;

		this.invalidate();
	}
}
