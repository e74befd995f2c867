/*
 * Draws a widget placeholder: a translucent white rounded rectangle over its bounds, thin dark
 * lines splitting it into columns and rows, and an optional icon centred at the size of one cell.
 * The second constructor derives the column and row counts from a pixel size and the dashboard
 * grid dimension, and the intrinsic size reports that pixel size. setAlpha and setColorFilter
 * reach the fill and the icon but not the lines.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import org.n277.lynxlauncher.R;

/**
 * Stand-in preview of a widget that has none: a rounded panel divided into the widget's grid
 * cells, with the given icon (if any) in its centre.
 */
public final class WidgetPreviewDrawable extends Drawable {

    public final Drawable icon;
    public final int width;
    public final int height;
    public final int columns;
    public final int rows;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;

    public WidgetPreviewDrawable(Drawable icon, int width, int height, int columns, int rows, Context context) {
        this.icon = icon;
        this.width = width;
        this.height = height;
        // At least one column and one row, so the cell division in draw never divides by zero.
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        // An 8 dp corner radius converted to pixels.
        this.radius = context.getResources().getDisplayMetrics().density * 8.0F;
        // ARGB colours: half-transparent white fill and quarter-transparent black lines.
        fillPaint.setColor(0x80FFFFFF);
        linePaint.setColor(0x40000000);
        // Lines are one dp wide.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** A preview of the given size in pixels; the cells follow the desktop grid size. */
    public WidgetPreviewDrawable(Drawable icon, int width, int height, Context context) {
        // Rounded up so a partial cell counts: 250 px on a 100 px grid gives ceil(2.5) = 3
        // columns.
        this(icon, width, height,
                (int) Math.ceil(width / context.getResources().getDimension(R.dimen.dashboard_grid_size)),
                (int) Math.ceil(height / context.getResources().getDimension(R.dimen.dashboard_grid_size)),
                context);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRoundRect(new RectF(bounds), radius, radius, fillPaint);
        float cellWidth = bounds.width() / (float) columns;
        float cellHeight = bounds.height() / (float) rows;
        // Starts at 1 so only the inner lines are drawn; 3 columns give 2 vertical lines.
        for (int i = 1; i < columns; i++) {
            float x = bounds.left + i * cellWidth;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, linePaint);
        }
        for (int i = 1; i < rows; i++) {
            float y = bounds.top + i * cellHeight;
            canvas.drawLine(bounds.left, y, bounds.right, y, linePaint);
        }
        if (icon != null) {
            // The icon takes the smaller cell side, capped by the smaller side of the bounds;
            // 300x200 bounds with 3x2 cells give 100 px.
            int size = (int) Math.min(Math.min(cellWidth, cellHeight), Math.min(bounds.width(), bounds.height()));
            int left = bounds.centerX() - size / 2;
            int top = bounds.centerY() - size / 2;
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The fill gets half the requested alpha; the lines keep their own.
        fillPaint.setAlpha(alpha / 2);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        if (icon != null) {
            icon.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
