/*
 * Draws a grid of rows by columns filled rectangles shaped like a small copy of the device screen.
 * Each setBounds calls updateCellSize, which fits a box with the screen's height-to-width ratio
 * inside the bounds, centres it and divides it into equal whole-pixel cells. draw then paints one
 * rectangle per cell, inset on every side by the padding. Orientation and ratio are read once in
 * the constructor, so the drawable keeps the configuration it was created under.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.n277.lynxlauncher.R;

public final class GridDrawable extends Drawable {
   public int columns;
   public final Point cellSize;
   public float offsetX;
   public float offsetY;
   public final Paint paint;
   public final float padding;
   public int rows;
   public final float aspectRatio;
   public final boolean portrait;

   public GridDrawable(int columns, int rows, Context context) {
      super();
      this.columns = columns;
      this.rows = rows;
      this.padding = (float) context.getResources().getDimension(R.dimen.widget_preview_padding) * 0.8f;
      this.cellSize = new Point();
      this.paint = new Paint(1);
      this.paint.setColor(-536870913);
      this.paint.setAntiAlias(true);
      this.portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      // Screen height over width, e.g. 1920 / 1080 ≈ 1.78 on a portrait phone and below 1 in
      // landscape.
      this.aspectRatio = dm.heightPixels / (float) dm.widthPixels;
   }

   /**
    * The local width holds the vertical extent and height the horizontal one. Example in portrait
    * with bounds 200 wide and 400 tall and ratio 1.78: vertical 400 and horizontal 400 / 1.78 ≈
    * 225. That exceeds 200, so vertical becomes 400 × 200 / 225 ≈ 356 and horizontal 200. This
    * gives offsetY ≈ 22 and offsetX 0, and with 4 columns and 5 rows the cells are 50 by 71.
    */
   public final void updateCellSize() {
      int right = this.getBounds().right - this.getBounds().left;
      int bottom = this.getBounds().bottom - this.getBounds().top;
      float width;
      float height;

      if (portrait){
         width = bottom;
         height = width / this.aspectRatio;
         if (height > (float) right) {
            width *= (float) right / height;
            height = right;
         }
      } else {
         height = right;
         width = this.aspectRatio * height;
         if (width > (float) bottom) {
            height *= (float) bottom / width;
            width = bottom;
         }
      }

      this.offsetY = (bottom - width) / 2.0f;
      this.offsetX = (right - height) / 2.0f;
      // Cell sizes are truncated to whole pixels, and cellSize is recomputed only here, so columns
      // or rows changed through the public fields take effect after the next call or setBounds.
      this.cellSize.x = (int) (height / (float) this.columns);
      this.cellSize.y = (int) (width / (float) this.rows);
   }

   @Override
   public void draw(Canvas canvas) {
      for (int r = 0; r < this.rows; ++r) {
         // Each rectangle is its cell inset by padding on all four sides and shifted by the
         // centring offsets.
         float top = r * this.cellSize.y + this.padding + this.offsetY;
         float bottom = (r + 1) * this.cellSize.y - this.padding + this.offsetY;
         for (int c = 0; c < this.columns; ++c) {
            float left = c * this.cellSize.x + this.padding + this.offsetX;
            float right = (c + 1) * this.cellSize.x - this.padding + this.offsetX;
            canvas.drawRect(left, top, right, bottom, this.paint);
         }
      }
   }

   @Override
   public int getOpacity() {
      return -3;
   }

   @Override
   public int getIntrinsicHeight() {
      return 5;
   }

   @Override
   public int getIntrinsicWidth() {
      return 5;
   }

   @Override
   public void setBounds(int left, int top, int right, int bottom) {
      super.setBounds(left, top, right, bottom);
      // Recomputing on every setBounds keeps cellSize and the offsets in step with the bounds
      // before the next draw.
      this.updateCellSize();
   }

   @Override
   public void setAlpha(int alpha) {
   }

   @Override
   public void setColorFilter(ColorFilter filter) {
   }
}
