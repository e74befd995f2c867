/*
 * A picker box for choosing saturation (left to right) and value (top to bottom) at a hue set from
 * outside through setHue. onSizeChanged builds two gradients sized to the inset box, and onDraw
 * stacks a white base, a hue-tinted horizontal ramp and a black vertical ramp, then draws the dot.
 * A touch maps its position to saturation and value clamped to 0..1, reports them to the listener
 * and moves the dot. A dot position of -1 makes the next draw place the dot from saturation and
 * value, which is how restored state is shown.
 */
package org.n277.lynxlauncher.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import org.n277.lynxlauncher.R;

import androidx.appcompat.content.res.AppCompatResources;
import unnamed.SaturationValueChangedListener;

/**
 * Displays the color picker box that allows the user to select a saturation and value at a fixed
 * hue.
 */
public class ColorPickerSaturationValue extends View {
	/**
	 * The inset drawing area, reset from the current size on every draw.
	 */
	public final RectF pickerRect = new RectF();

	public float saturation = 1f, value = 1f, hue = 0f;
	/**
	 * -1 is a marker meaning the dot position must be derived from saturation and value on the
	 * next draw.
	 */
	public int dotX = -1, dotY = -1;

	/**
	 * Margin of 10dp on each side, leaving room for the dot to be drawn centered on the box edge.
	 */
	public final int inset;
	public final int dotRadius;
	public final Paint gradientPaint = new Paint(), basePaint = new Paint();
	public LinearGradient saturationGradient, valueGradient;
	public PorterDuffColorFilter hueFilter;
	public SaturationValueChangedListener listener;
	public final Drawable dotDrawable;

	public ColorPickerSaturationValue(Context context, AttributeSet attrs) {
		super(context, attrs);

		dotDrawable = AppCompatResources.getDrawable(context, R.drawable.color_picker_dot);
		inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		// SRC_IN keeps the alpha of the drawn gradient and replaces its color with the
		// full-strength hue, so the white ramp becomes a transparent-to-hue ramp.
		hueFilter = new PorterDuffColorFilter(Color.HSVToColor(new float[] { 0f, 1f, 1f }), PorterDuff.Mode.SRC_IN);
		// Half the intrinsic width is used as the radius on both axes when sizing the dot.
		dotRadius = dotDrawable.getIntrinsicWidth() / 2;

		basePaint.setColor(0xFFFFFFFF);

		Paint outlinePaint = new Paint();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(0xFF808080);
		outlinePaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (dotX < 0) {
			// Example with width 200 and inset 10: saturation 0.5 gives 0.5 * 180 + 10 = 100.
			dotX = (int) (saturation * (getWidth() - inset * 2)) + inset;

			// clamp dotX to the area we can draw in
			if (dotX < inset) {
				dotX = inset;
			} else if (dotX > getWidth() - inset) {
				dotX = getWidth() - inset;
			}

			// Value is inverted so that 1 is at the top; value 0.25 with height 200 gives 0.75 *
			// 180 + 10 = 145.
			dotY = (int) ((1.0f - value) * (getHeight() - inset * 2)) + inset;

			// clamp dotY to the area we can draw in
			if (dotY < inset) {
				dotY = inset;
			} else if (dotY > getHeight() - inset) {
				dotY = getHeight() - inset;
			}
		}

		pickerRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawRect(pickerRect, basePaint);

		// note: we layer the hue tinted saturation gradient and the value gradient over the white base
		gradientPaint.setShader(saturationGradient);
		// The result is white at the top left, pure hue at the top right and black along the
		// bottom.
		gradientPaint.setColorFilter(hueFilter);
		canvas.drawRect(pickerRect, gradientPaint);

		gradientPaint.setShader(valueGradient);
		// The filter is cleared so the black ramp is not tinted by the hue.
		gradientPaint.setColorFilter(null);
		canvas.drawRect(pickerRect, gradientPaint);

		dotDrawable.setBounds(dotX - dotRadius, dotY - dotRadius, dotX + dotRadius, dotY + dotRadius);
		dotDrawable.draw(canvas);
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			hue = bundle.getFloat("hue");
			saturation = bundle.getFloat("saturation");
			value = bundle.getFloat("value");

			// dot position is recalculated on the next draw
			dotX = -1;
			dotY = -1;

			// The filter is rebuilt from the restored hue in the same way setHue does.
			hueFilter = new PorterDuffColorFilter(Color.HSVToColor(new float[] { hue, 1f, 1f }), PorterDuff.Mode.SRC_IN);

			// The bundle is unwrapped so the View superclass receives the state it saved itself.
			state = bundle.getParcelable("superState");
		}

		super.onRestoreInstanceState(state);
		invalidate();
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();

		// These keys must match the ones read in onRestoreInstanceState.
		state.putParcelable("superState", super.onSaveInstanceState());
		state.putFloat("hue", hue);
		state.putFloat("saturation", saturation);
		state.putFloat("value", value);

		return state;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The ramp runs from transparent white to opaque white. CLAMP holds the end colors at the
		// inset edges.
		saturationGradient = new LinearGradient(inset, 0, w - inset, 0, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
		// The ramp runs from transparent black at the top to opaque black at the bottom.
		valueGradient = new LinearGradient(0, inset, 0, h - inset, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// bound touch to drawing space
		float x = event.getX();
		float y = event.getY();

		// Example with height 200 and inset 10: a touch at y 55 gives 1 - 45 / 180 = 0.75.
		value = 1.0f - (y - inset) / (getHeight() - inset * 2);
		if (value < 0) {
			value = 0;
		} else if (value > 1) {
			value = 1;
		}

		saturation = (x - inset) / (getWidth() - inset * 2);
		if (saturation < 0) {
			saturation = 0;
		} else if (saturation > 1) {
			saturation = 1;
		}

		// The listener receives the clamped values only; the hue is not reported.
		if (listener != null) {
			listener.onSaturationAndValueChanged(saturation, value);
		}

		// The dot follows the raw touch point clamped to the box, rather than being recomputed
		// from the values.
		dotX = (int) x;
		if (dotX < inset) {
			dotX = inset;
		} else if (dotX > getWidth() - inset) {
			dotX = getWidth() - inset;
		}

		dotY = (int) y;
		if (dotY < inset) {
			dotY = inset;
		} else if (dotY > getHeight() - inset) {
			dotY = getHeight() - inset;
		}

		invalidate();
		// Every touch event is consumed, so moves during a drag keep updating the selection.
		return true;
	}

	/**
	 * The listener is not notified and the dot stays in place; only the tint changes.
	 */
	public void setHue(float hue) {
		this.hue = hue;

		int c = Color.HSVToColor(new float[] { hue, 1f, 1f });
		hueFilter = new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN);

		invalidate();
	}

	public void setSaturationAndValueChangedListener(SaturationValueChangedListener listener) {
		this.listener = listener;
	}
}
