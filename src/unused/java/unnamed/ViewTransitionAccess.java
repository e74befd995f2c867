/*
 * Maps each ViewPropertyBase operation directly to the matching platform call on View or
 * ViewGroup. This covers transition alpha and visibility, layout bounds, and matrix conversion
 * between a view's coordinates and global screen coordinates.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public final class ViewTransitionAccess extends ViewPropertyBase {
   @Override
   public final float getAlpha(View view) {
      // Transition alpha is separate from the view's ordinary alpha, and the two are combined when
      // the view is drawn.
      return view.getTransitionAlpha();
   }

   @Override
   public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
      // Sets all four layout bounds in one call, without running a layout pass.
      view.setLeftTopRightBottom(left, top, right, bottom);
   }

   @Override
   public final void setAlpha(View view, float alpha) {
      view.setTransitionAlpha(alpha);
   }

   @Override
   public final void setVisibility(View view, int visibility) {
      view.setTransitionVisibility(visibility);
   }

   @Override
   public final void transformToGlobal(View view, Matrix matrix) {
      view.transformMatrixToGlobal(matrix);
   }

   @Override
   public final void transformToLocal(ViewGroup root, Matrix matrix) {
      root.transformMatrixToLocal(matrix);
   }
}
