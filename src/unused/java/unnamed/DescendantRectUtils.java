/*
 * Finds where a descendant view's bounds lie in a CoordinatorLayout's coordinate space.
 * getDescendantRect maps the view's local rectangle through the matrix built by
 * getDescendantMatrix and rounds the result. The Matrix and RectF are kept per thread and reused.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class DescendantRectUtils {
   public static final ThreadLocal matrixCache = new ThreadLocal();
   public static final ThreadLocal rectFCache = new ThreadLocal();

   public static void getDescendantRect(CoordinatorLayout parent, final View descendant, final Rect out) {
      out.set(0, 0, descendant.getWidth(), descendant.getHeight());
      ThreadLocal cache = matrixCache;
      Matrix matrix = (Matrix)cache.get();
      if (matrix == null) {
         matrix = new Matrix();
         cache.set(matrix);
      } else {
         // A reused matrix must be reset, because getDescendantMatrix only pre-multiplies onto it.
         matrix.reset();
      }

      getDescendantMatrix(parent, descendant, matrix);
      cache = rectFCache;
      RectF rectF = (RectF)cache.get();
      if (rectF == null) {
         rectF = new RectF();
         cache.set(rectF);
      }

      rectF.set(out);
      matrix.mapRect(rectF);
      // Adding 0.5 before truncating rounds positive edges, e.g. 10.6 becomes 11.
      out.set((int)(rectF.left + 0.5F), (int)(rectF.top + 0.5F), (int)(rectF.right + 0.5F), (int)(rectF.bottom + 0.5F));
   }

   /**
    * Recurses to the outermost ancestor below the coordinator first. The finished matrix therefore
    * applies the view's own transform, then its left/top offset, then the parent's scroll, then
    * the parent's own mapping, and so on upward. If the coordinator is never reached, the walk
    * stops at the first parent that is not a View.
    */
   public static void getDescendantMatrix(final CoordinatorLayout coordinatorLayout, final View descendant, Matrix out) {
      ViewParent parent = descendant.getParent();
      if (parent instanceof View && parent != coordinatorLayout) {
         View parentView = (View)parent;
         getDescendantMatrix(coordinatorLayout, parentView, out);
         out.preTranslate((float)(-parentView.getScrollX()), (float)(-parentView.getScrollY()));
      }

      out.preTranslate((float)descendant.getLeft(), (float)descendant.getTop());
      Matrix viewMatrix = descendant.getMatrix();
      if (!viewMatrix.isIdentity()) {
         out.preConcat(viewMatrix);
      }
   }
}
