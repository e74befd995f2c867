/*
 * Vertical hue slider for a color picker. It draws a red, magenta, blue, cyan, green, yellow, red
 * gradient with a dot marking the chosen hue, which is stored as a fraction in 0..1 with 1 at the
 * top. A touch converts the y position into that fraction, reports it to the listener and moves
 * the dot; setHue takes degrees and leaves the dot's placement to the next onDraw. The gradient
 * depends only on the height, so onSizeChanged builds it.
 */
package org.n277.lynxlauncher.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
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
import unnamed.HueChangedListener;

public class ColorPickerHue extends View {

  public final Paint huePaint = new Paint();
  public final Paint backgroundPaint = new Paint();
  public final Paint borderPaint = new Paint();
  public final RectF bounds = new RectF();

  public HueChangedListener hueChangedListener;
  public float hue = 1f;
  public LinearGradient hueGradient;
  /**
   * -1 means the next draw must derive the dot's y position from hue.
   */
  public int indicatorPosition = -1;
  public final Drawable dotDrawable;
  public final int padding;
  public final int dotHalfSize;

  public ColorPickerHue(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    dotDrawable = AppCompatResources.getDrawable(context, R.drawable.color_picker_dot);
    padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    dotHalfSize = dotDrawable.getIntrinsicWidth() / 4;

    backgroundPaint.setColor(0xffffffff);

    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(0xff808080);
    borderPaint.setStrokeWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
  }

  @Override
  public final void onDraw(final Canvas canvas) {

    if (indicatorPosition < 0) {
      // Example with a height of 220 and padding of 10: hue 0.25 gives 0.75 * 200 + 10 = 160.
      indicatorPosition = (int) ((1 - hue) * (getHeight() - padding * 2)) + padding;
      if (indicatorPosition < padding) {
        indicatorPosition = padding;
      } else if (indicatorPosition > getHeight() - padding) {
        indicatorPosition = getHeight() - padding;
      }
    }

    bounds.set(padding, padding, getWidth() - padding, getHeight() - padding);
    // The white fill sits under the gradient inside the padded bounds, and the border is drawn
    // over both.
    canvas.drawRect(bounds, backgroundPaint);

    huePaint.setShader(hueGradient);
    canvas.drawRect(bounds, huePaint);
    canvas.drawRect(bounds, borderPaint);

    final int top = indicatorPosition - dotHalfSize;
    final int bottom = indicatorPosition + dotHalfSize;
    dotDrawable.setBounds(0, top, getWidth(), bottom);
    dotDrawable.draw(canvas);
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      // These keys must match the ones written in onSaveInstanceState.
      hue = bundle.getFloat("hue");
      state = bundle.getParcelable("superState");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("superState", super.onSaveInstanceState());
    bundle.putFloat("hue", hue);
    return bundle;
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Seven stops are spread evenly from the top padding to the bottom padding, so hue 1 at the
    // top and hue 0 at the bottom are both red.
    hueGradient = new LinearGradient(0.0f, padding, 0.0f, h - padding, new int[]{0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000}, null, Shader.TileMode.CLAMP);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // Example with a height of 220 and padding of 10: y = 110 gives 1 - 100 / 200 = 0.5. The clamp
    // below handles touches inside the padding.
    hue = 1 - (event.getY() - padding) / (getHeight() - padding * 2);

    if (hue < 0.0f) {
      hue = 0.0f;
    } else if (hue > 1.0f) {
      hue = 1.0f;
    }
    if (hueChangedListener != null) {
      hueChangedListener.updateHue(hue);
    }
    indicatorPosition = (int) event.getY();
    if (indicatorPosition < padding) {
      indicatorPosition = padding;
    } else if (indicatorPosition > getHeight() - padding) {
      indicatorPosition = getHeight() - padding;
    }
    invalidate();
    // Consuming every event keeps move events coming after the initial down.
    return true;
  }

  public void setHue(float hue) {
    // Degrees are normalized by 360, so 90 becomes 0.25. Zero or negative input is treated as 360
    // and becomes 1.0, which is the top.
    if (hue <= 0.0) {
      hue = (float) 360.0;
    }
    this.hue = hue / (float) 360.0;

    indicatorPosition = -1;
    invalidate();
  }

  public void setHueChangedListener(final HueChangedListener hueChangedListener) {
    this.hueChangedListener = hueChangedListener;
  }
}
