/*
 * Two-part color swatch that shows two colors side by side over a checkerboard, so their
 * transparency is visible, with a divider in the middle and a border around the edge. setLeftColor
 * and setRightColor change the paints and redraw. In right-to-left layouts the paints swap halves.
 * onSizeChanged sets bounds, inset by half the stroke width, so the 1 dp border lies fully inside
 * the view.
 */
package org.n277.lynxlauncher.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.n277.lynxlauncher.R;

public class ColorPickerPreview extends View {
  public final Paint backgroundPaint = new Paint();
  public final Paint patternPaint = new Paint();
  public final Paint leftPaint = new Paint();
  public final Paint rightPaint = new Paint();
  public final Paint dividerPaint = new Paint();
  public final RectF bounds = new RectF();
  public final RectF leftBounds = new RectF();
  public final RectF rightBounds = new RectF();
  public float strokeHalfWidth = 0f;
  public boolean isLeftToRight = true;

  public ColorPickerPreview(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    final float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    strokeHalfWidth = strokeWidth / 2f;

    dividerPaint.setStyle(Paint.Style.STROKE);
    dividerPaint.setColor(0xff808080);
    dividerPaint.setStrokeWidth((int)strokeWidth);

    // Read from resources so the swatch order follows the layout direction.
    isLeftToRight = getResources().getBoolean(R.bool.isLTR);

    patternPaint.setColor(0xff666666);
    backgroundPaint.setColor(0xffbbbbbb);
    // Both halves start as half-transparent white until the setters are called.
    leftPaint.setColor(0x80ffffff);
    rightPaint.setColor(0x80ffffff);
  }

  @Override
  public final void onDraw(final Canvas canvas) {

    // The squares are a third of the height, so three rows fill it. Rows alternate their offset to
    // form the checkerboard, and the last row and column are cut off at the bounds.
    final float patternSize = bounds.height() / 3;
    canvas.drawRect(bounds, backgroundPaint);

    boolean odd = false;
    final float bottomY = bounds.bottom;
    final float rightX = bounds.right;
    for (float yPos = bounds.top; yPos < bottomY; yPos += patternSize) {
      float xPos = bounds.left;
      if (odd) {
        xPos += patternSize;
      }
      odd = !odd;

      float tempY = yPos + patternSize;
      if (tempY > bottomY) {
        tempY = bottomY;
      }
      while (xPos < rightX) {
        float tempX = xPos + patternSize;
        if (tempX > rightX) {
          tempX = rightX;
        }
        canvas.drawRect(xPos, yPos, tempX, tempY, patternPaint);
        xPos += patternSize * 2;
      }
    }

    final float halfWidth = getWidth() / 2f;
    final float height = getHeight();
    leftBounds.set(0.0f, 0.0f, halfWidth, height);

    final float rightX1 = getWidth() / 2f;
    final float rightX2 = getWidth();
    final float height1 = getHeight();
    rightBounds.set(rightX1, 0.0f, rightX2, height1);

    // In right-to-left layouts leftPaint fills the physical right half, so the left color still
    // appears on the start side.
    if (isLeftToRight) {
      canvas.drawRect(leftBounds, leftPaint);
      canvas.drawRect(rightBounds, rightPaint);
    } else {
      canvas.drawRect(leftBounds, rightPaint);
      canvas.drawRect(rightBounds, leftPaint);
    }

    final float centerX = getWidth() / 2f;
    canvas.drawLine(centerX, 0, centerX, getHeight(), dividerPaint);
    // The border is drawn last so it lies over both halves and the pattern.
    canvas.drawRect(bounds, dividerPaint);
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds.set(strokeHalfWidth, strokeHalfWidth, w - strokeHalfWidth, h - strokeHalfWidth);
  }

  public void setLeftColor(final int newColor) {
    leftPaint.setColor(newColor);
    invalidate();
  }

  public void setRightColor(final int newColor) {
    rightPaint.setColor(newColor);
    invalidate();
  }
}
