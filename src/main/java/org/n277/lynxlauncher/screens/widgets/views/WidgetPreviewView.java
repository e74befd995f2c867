/*
 * Shows one drawable as a widget preview, sized in onMeasure to keep the drawable's aspect ratio
 * within the available width and a height cap based on the screen size. onMeasure takes the shape
 * from the drawable's intrinsic size when it has a positive one, otherwise from baseSize, and
 * stores the content size in measuredSize. onLayout then stretches the drawable over the padded
 * area, and onDraw paints it. baseSize should be filled before measuring, because index 0 also
 * limits the width.
 */
package org.n277.lynxlauncher.screens.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ProfileUtils;

public final class WidgetPreviewView extends View {

  /**
   * Fallback width and height, used when the drawable has no positive intrinsic size; index 0 also
   * caps the measured width.
   */
  public final int[] baseSize = new int[2];
  /**
   * Content size from the last onMeasure, without padding: index 0 is the width and index 1 is the
   * height.
   */
  public final int[] measuredSize = new int[2];
  public Drawable drawable;

  public WidgetPreviewView(final Context context, final AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public final Drawable getDrawable() {
    return drawable;
  }

  @Override
  public final void onDraw(final Canvas canvas) {
    // Any exception thrown while drawing is swallowed, so a failing drawable leaves the view blank
    // instead of ending the draw pass.
    try {
      if (drawable != null) {
        drawable.draw(canvas);
      }
    } catch (final Exception ignored) {}
  }

  @Override
  public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    if (this.drawable != null) {
      // Layout coordinates are in the parent's space, so right - left and bottom - top give the
      // view's own size for local bounds.
      this.drawable.setBounds(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
    }
  }

  @Override
  public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int targetWidth = MeasureSpec.getSize(widthMeasureSpec);

    int width1 = this.baseSize[0];
    int height1 = this.baseSize[1];
    final Drawable drawable1 = this.drawable;
    if (drawable1 != null && drawable1.getIntrinsicWidth() > 0 && drawable1.getIntrinsicHeight() > 0) {
      width1 = drawable1.getIntrinsicWidth();
      height1 = drawable1.getIntrinsicHeight();
    }

    // Example: an intrinsic size of 800x400 gives a ratio of 0.5. With a baseSize width of 400 and
    // 300 px available, the width becomes min(400, 800, 300) = 300 and the height becomes 150.
    final float ratio = (float) height1 / (float) width1;
    this.measuredSize[0] = Math.min(Math.min(this.baseSize[0], width1), targetWidth - getPaddingLeft() - getPaddingStart());
    this.measuredSize[1] = (int) ((float) this.measuredSize[0] * ratio);

    // Limit the preview height to three quarters of the larger screen dimension
    final int pixels = (int) (Math.max(ProfileUtils.getScreenSize()[0], ProfileUtils.getScreenSize()[1]) * 0.75f);

    // When the cap applies, the width is recomputed from the ratio so the shape is kept.
    if (this.measuredSize[1] > pixels) {
      this.measuredSize[1] = pixels;
      this.measuredSize[0] = (int) ((float) pixels / ratio);
    }

    setMeasuredDimension(
        this.measuredSize[0] + getPaddingLeft() + getPaddingStart(),
        this.measuredSize[1] + getPaddingTop() + getPaddingBottom());
  }

  public final void setDrawable(final Drawable drawable) {
    this.drawable = drawable;
  }
}
