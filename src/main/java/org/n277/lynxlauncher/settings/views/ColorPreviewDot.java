/*
 * Draws a round color swatch. onSizeChanged builds a circular clip path and the full-view bounds.
 * onDraw clips to the circle, paints a two-tone checkerboard, floods the circle with the color so
 * that alpha reveals the checker, and then outlines it in gray. setColor stores a new color and
 * redraws.
 */
package org.n277.lynxlauncher.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Displays a dot that previews a color, with a border and a transparent checkered background
 * (to display correctly for colors with alpha as well).
 */
public class ColorPreviewDot extends View {
	private static final int TRANSPARENCY_CHECKER_1_COLOR = 0xFFC0C0C0;
	private static final int TRANSPARENCY_CHECKER_2_COLOR = 0xFF404040;

	public final Paint borderPaint, checkerPaint;
	public final RectF bounds = new RectF();
	public final Path clipPath = new Path();

	public int color = 0xFF808080;

	public ColorPreviewDot(Context context, AttributeSet attrs) {
		super(context, attrs);

		borderPaint = new Paint();
		checkerPaint = new Paint();

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFF808080);
		borderPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
		borderPaint.setAntiAlias(true);

		checkerPaint.setColor(TRANSPARENCY_CHECKER_1_COLOR);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// The height is split into 8 rows; for example a height of 80 gives 10 px squares.
		float squareSize = bounds.height() / 8;
		canvas.clipPath(clipPath);

		checkerPaint.setColor(TRANSPARENCY_CHECKER_1_COLOR);
		canvas.drawRect(bounds, checkerPaint);
		checkerPaint.setColor(TRANSPARENCY_CHECKER_2_COLOR);

		float left, top = bounds.top;
		// Flips on each row, shifting that row by one square so dark squares alternate like a
		// chessboard.
		boolean bl = false;
		while (top < bounds.bottom) {
			left = bounds.left;
			if (bl) left += squareSize;
			bl = !bl;

			float squareBottom = squareSize + top;
			// The last row and column are cut to the bounds when the size is not a multiple of the
			// square size.
			if (squareBottom > bounds.bottom) {
				squareBottom = bounds.bottom;
			}

			while (left < bounds.right) {
				float squareRight = squareSize + left;
				if (squareRight > bounds.right) {
					squareRight = bounds.right;
				}

				canvas.drawRect(left, top, squareRight, squareBottom, checkerPaint);

				// One square is skipped, leaving the light base showing through between dark
				// squares.
				left += 2 * squareSize;
			}

			top += squareSize;
		}

		// Only the clipped circle is filled; a translucent color blends over the checker.
		canvas.drawColor(color);
		canvas.clipRect(bounds);
		// The border uses the same center and radius as the clip circle built in onSizeChanged.
		canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 3.5f, borderPaint);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		clipPath.reset();
		// The radius is width / 3.5 (for example, 20 px for a width of 70) and is based on width
		// alone.
		clipPath.addCircle(w / 2.0f, h / 2.0f, w / 3.5f, Path.Direction.CW);

		bounds.set(0, 0, w, h);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}
}
