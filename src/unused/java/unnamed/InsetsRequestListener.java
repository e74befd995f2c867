/*
 * One-shot attach listener: on the first attach it unregisters itself and asks the view to request
 * fresh window insets.
 */
package unnamed;

import android.view.View;

public final class InsetsRequestListener implements View.OnAttachStateChangeListener {
   @Override
   public final void onViewAttachedToWindow(View v) {
      v.removeOnAttachStateChangeListener(this);
      v.requestApplyInsets();
   }

   @Override
   public final void onViewDetachedFromWindow(View v) {
   }
}
