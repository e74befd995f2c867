/*
 * Loads a widget provider's preview image in the background and puts it into a WidgetItemHolder's
 * preview view. compute loads and mutates the provider's preview, returning null when there is
 * none or memory runs out. onResult first checks that the holder is still bound as it was. It
 * falls back to a placeholder sized in grid cells, and sets or clears a colour filter based on the
 * config's grayscale flag. It can also round the corners, then sizes the view's height from the
 * preview's row count.
 */
package unnamed;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import org.n277.lynxlauncher.screens.widgets.views.WidgetPreviewView;

public final class WidgetPreviewLoader extends AppExecutors.SecondaryBackgroundTask {
   public final WidgetSelectionAdapter config;
   public final AppWidgetProviderInfo providerInfo;
   public final WidgetItemHolder item;
   public final int itemKey;
   public final int[] size;
   public final int cornerRadius;
   public final Drawable placeholder;

   public WidgetPreviewLoader(WidgetSelectionAdapter config, AppWidgetProviderInfo providerInfo, WidgetItemHolder item, int[] size, Drawable placeholder, int cornerRadius) {
      this.config = config;
      this.providerInfo = providerInfo;
      this.item = item;
      // The holder's tapCount at construction is the key onResult compares against.
      this.itemKey = item.tapCount;
      this.size = size;
      this.placeholder = placeholder;
      this.cornerRadius = cornerRadius;
   }

   @Override
   protected final void onResult(Object result) {
      Drawable drawable = (Drawable)result;
      float gridUnit = this.config.gridUnit;
      WidgetItemHolder item = this.item;
      int value = item.tapCount;
      WidgetPreviewView previewView = item.previewView;
      // Skip results for a holder that has been rebound since loading started
      if (value == this.itemKey && item.isLongPressed) {
         int[] size = this.size;
         // The placeholder is used only when loading gave null, launcherApps is set and the
         // placeholder has a constant state. A new drawable is built from that state, so the
         // shared placeholder itself is never filtered or wrapped.
         if (drawable == null && this.config.launcherApps != null && this.placeholder != null && this.placeholder.getConstantState() != null) {
            // Pixel size is turned into grid cells by rounding up. For example, 250 by 110 pixels
            // with a gridUnit of 100 gives 3 columns and 2 rows.
            value = (int)Math.ceil(size[0] / gridUnit);
            int rows = (int)Math.ceil(size[1] / gridUnit);
            Drawable placeholderCopy = this.placeholder.getConstantState().newDrawable();
            drawable = new WidgetPreviewDrawable(placeholderCopy, size[0], size[1], value, rows, this.config.context);
         }

         if (drawable != null) {
            // When grayscale is false, saturation is cut to 0.07; when it is true, any existing
            // filter is cleared.
            if (!this.config.grayscale) {
               ColorMatrix matrix = new ColorMatrix();
               matrix.setSaturation(0.07F);
               ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
               drawable.setColorFilter(filter);
            } else {
               drawable.clearColorFilter();
            }

            if (this.cornerRadius > 0) {
               drawable = new RoundedDrawable(drawable, this.cornerRadius, 0);
            }

            // The height is the row count times gridUnit times 0.75, capped by the drawable's
            // intrinsic height, plus vertical padding. For example, 110 pixels high with a
            // gridUnit of 100 gives 2 rows and 150, which an intrinsic height of 120 caps at 120
            // before padding is added.
            value = (int)(Math.ceil(size[1] / gridUnit) * gridUnit * 0.75D);
            ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
            value = Math.min(value, drawable.getIntrinsicHeight());
            value += previewView.getPaddingTop();
            value += previewView.getPaddingBottom();
            layoutParams.height = value;
         }

         // This also runs when the drawable is still null, so the view can be given a null
         // drawable.
         previewView.setDrawable(drawable);
         previewView.requestLayout();
      }

   }

   @Override
   protected final Object compute() {
      Context context = this.item.itemView.getContext();
      AppWidgetProviderInfo providerInfo = this.providerInfo;
      if (providerInfo.previewImage != 0) {
         try {
            Drawable preview = providerInfo.loadPreviewImage(context, 0);
            if (preview != null) {
               // mutate gives this drawable its own state, so the colour filter set in onResult
               // does not reach other users of the same preview.
               return preview.mutate();
            }

            return preview;
         } catch (OutOfMemoryError e) {
            return null;
         }
      } else {
         return null;
      }
   }
}
