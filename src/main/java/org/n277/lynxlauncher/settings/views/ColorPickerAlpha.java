/*
 * Alpha slider for a color picker. A checkerboard shows through a gradient that runs from the
 * current color fully opaque to the same color fully transparent, and a dot marks the chosen
 * alpha. Orientation 0 lays the slider out vertically with full opacity at the top; any other
 * value lays it out horizontally with full opacity at the start. A touch turns the pointer
 * position into an alpha in 0..1, reports it to the listener and moves the dot, while
 * setColorAlpha stores the alpha and lets onDraw place the dot. The gradient depends on both the
 * color and the size, so onSizeChanged and setColor both rebuild it.
 */
package org.n277.lynxlauncher.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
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
import unnamed.AttrIds;
import unnamed.AlphaChangedListener;

public class ColorPickerAlpha extends View {
  public final Drawable dotDrawable;
  public final int padding;
  /**
   * Half the dot's drawn thickness along the slider; a quarter of the intrinsic width means the
   * dot is drawn at half its intrinsic size.
   */
  public final int dotHalfSize;

  public final Paint gradientPaint = new Paint();
  public final Paint backgroundPaint = new Paint();
  public final Paint checkerPaint = new Paint();
  public final Paint borderPaint = new Paint();
  public final RectF bounds = new RectF();

  public AlphaChangedListener alphaChangedListener;
  public float alpha = 1f;
  public int color = 0xff266ab3;
  public LinearGradient gradient;
  public int orientation = 0;
  /**
   * Pixel position of the dot along the slider axis; -1 means the next draw must derive it from
   * alpha.
   */
  public int indicatorPosition = -1;
  public float patternSize;

  public ColorPickerAlpha(final Context context, final AttributeSet attrs) throws Exception {
    super(context, attrs);

    try (final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ATTRS_PRIMARY, 0, 0)) {
      // The orientation comes from the first attribute of the styled array and defaults to 0,
      // which is vertical.
      orientation = typedArray.getInteger(0, 0);
    }

    dotDrawable = AppCompatResources.getDrawable(context, R.drawable.color_picker_dot);
    patternSize = context.getResources().getDimension(R.dimen.pattern_size);
    padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    dotHalfSize = dotDrawable.getIntrinsicWidth() / 4;

    backgroundPaint.setColor(0xffbbbbbb);
    checkerPaint.setColor(0xff666666);

    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(0xff808080);
    borderPaint.setStrokeWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
  }

  @Override
  public final void onDraw(final Canvas canvas) {

    // Example with a height of 220, padding of 10 and alpha 0.25: (1 - 0.25) * 200 + 10 = 160,
    // which is then clamped to the padded range 10..210.
    if (indicatorPosition < 0) {
      if (orientation == 0) {
        indicatorPosition = (int) ((1 - alpha) * (getHeight() - padding * 2)) + padding;
        if (indicatorPosition < padding) {
          indicatorPosition = padding;
        } else if (indicatorPosition > getHeight() - padding) {
          indicatorPosition = getHeight() - padding;
        }
      } else {
        indicatorPosition = (int) ((1 - alpha) * (getWidth() - padding * 2)) + padding;
        if (indicatorPosition < padding) {
          indicatorPosition = padding;
        } else if (indicatorPosition > getWidth() - padding) {
          indicatorPosition = getWidth() - padding;
        }
      }
    }

    bounds.set(padding, padding, getWidth() - padding, getHeight() - padding);

    if (orientation == 0) {
      // Three checker squares span the slider's short side; the value read from resources in the
      // constructor is replaced on every draw.
      patternSize = bounds.width() / 3;
    } else {
      patternSize = bounds.height() / 3;
    }

    canvas.drawRect(bounds, backgroundPaint);

    boolean odd = false;
    // Rows alternate their starting offset by one square, and each row paints every other square
    // to form a checkerboard; the last row and column are cut off at the bounds.
    for (float yPos = bounds.top; yPos < bounds.bottom; yPos += patternSize) {
      float xPos = bounds.left;
      if (odd) {
        xPos += patternSize;
      }
      odd = !odd;

      float tempY = yPos + patternSize;
      if (tempY > bounds.bottom) {
        tempY = bounds.bottom;
      }
      while (xPos < bounds.right) {
        float tempX = xPos + patternSize;
        if (tempX > bounds.right) {
          tempX = bounds.right;
        }
        canvas.drawRect(xPos, yPos, tempX, tempY, checkerPaint);
        xPos += patternSize * 2;
      }
    }

    // The gradient is drawn over the checkerboard so its transparency shows, and the border is
    // drawn last over both.
    gradientPaint.setShader(gradient);
    canvas.drawRect(bounds, gradientPaint);
    canvas.drawRect(bounds, borderPaint);

    if (orientation == 0) {
      // The dot spans the slider's full cross size and 2 * dotHalfSize along its axis, centered on
      // indicatorPosition.
      dotDrawable.setBounds(
          0,
          indicatorPosition - dotHalfSize,
          getWidth(),
          indicatorPosition + dotHalfSize);
    } else {
      dotDrawable.setBounds(
          indicatorPosition - dotHalfSize,
          0,
          indicatorPosition + dotHalfSize,
          getHeight());
    }
    dotDrawable.draw(canvas);
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      // These keys must match the ones written in onSaveInstanceState; the parent's own state is
      // unwrapped before it is passed on.
      alpha = bundle.getFloat("hue");
      state = bundle.getParcelable("superState");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("superState", super.onSaveInstanceState());
    bundle.putFloat("hue", alpha);
    return bundle;
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (orientation == 0) {
      // 0xff000000 | color forces the start to be fully opaque, and color & 0x00ffffff keeps the
      // RGB with zero alpha. The gradient therefore fades from opaque at the start padding to
      // transparent at the end padding, and CLAMP keeps the end colors beyond that range.
      gradient = new LinearGradient(0.0f, padding, 0.0f, h - padding, new int[]{0xff000000 | color, color & 0x00ffffff}, null, Shader.TileMode.CLAMP);
    } else {
      gradient = new LinearGradient(padding, 0.0f, w - padding, 0.0f, new int[]{0xff000000 | color, color & 0x00ffffff}, null, Shader.TileMode.CLAMP);
    }
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (orientation == 0) {
      // Example with a height of 220 and padding of 10: a touch at y = 60 gives 1 - 50 / 200 =
      // 0.75. Touches inside the padding fall outside 0..1 and are clamped.
      alpha = 1 - (event.getY() - padding) / (getHeight() - padding * 2);
      if (alpha < 0.0f) {
        alpha = 0.0f;
      } else if (alpha > 1.0f) {
        alpha = 1.0f;
      }
      if (alphaChangedListener != null) {
        alphaChangedListener.updateAlpha(alpha);
      }
      // The dot follows the raw touch position, clamped to the padded range, instead of being
      // recomputed from alpha.
      indicatorPosition = (int) event.getY();
      if (indicatorPosition < padding) {
        indicatorPosition = padding;
      } else if (indicatorPosition > getHeight() - padding) {
        indicatorPosition = getHeight() - padding;
      }
    } else {
      alpha = 1 - (event.getX() - padding) / (getWidth() - padding * 2);
      if (alpha < 0.0f) {
        alpha = 0.0f;
      } else if (alpha > 1.0f) {
        alpha = 1.0f;
      }
      if (alphaChangedListener != null) {
        alphaChangedListener.updateAlpha(alpha);
      }
      indicatorPosition = (int) event.getX();
      if (indicatorPosition < padding) {
        indicatorPosition = padding;
      } else if (indicatorPosition > getWidth() - padding) {
        indicatorPosition = getWidth() - padding;
      }
    }
    invalidate();
    // Every touch event is consumed, so move events keep arriving after the initial down.
    return true;
  }

  public void setAlphaChangedListener(final AlphaChangedListener alphaChangedListener) {
    this.alphaChangedListener = alphaChangedListener;
  }

  public void setColor(int value) {
    color = value;

    if (orientation == 0) {
      // This uses the current size. Before the first layout getHeight() is 0, and onSizeChanged
      // later rebuilds the gradient with the real size.
      gradient = new LinearGradient(0.0f, padding, 0.0f, getHeight() - padding, new int[]{0xff000000 | color, color & 0x00ffffff}, null, Shader.TileMode.CLAMP);
    } else {
      gradient = new LinearGradient(padding, 0.0f, getWidth() - padding, 0.0f, new int[]{0xff000000 | color, color & 0x00ffffff}, null, Shader.TileMode.CLAMP);
    }

    invalidate();
  }

  public void setColorAlpha(float value) {
    alpha = value;
    // Resetting the position to -1 makes the next onDraw place the dot from the new alpha.
    indicatorPosition = -1;
    invalidate();
  }
}
