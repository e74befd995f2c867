/*
 * Runs a rect of insets through the view's computeSystemWindowInsets: the part left for child
 * views is written back into insets, and outLocalInsets receives the part the view keeps.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsUtil {
   public static void applyInsets(View view, Rect insets, Rect outLocalInsets) {
      Insets systemInsets = view.computeSystemWindowInsets((new WindowInsets.Builder()).setSystemWindowInsets(Insets.of(insets)).build(), outLocalInsets).getSystemWindowInsets();
      // Overwrites the input rect in place, so the caller loses its original values.
      insets.set(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
   }
}
