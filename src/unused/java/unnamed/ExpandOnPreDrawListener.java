/*
 * One-shot pre-draw listener. On the first pre-draw pass it unregisters itself from the anchor's
 * view tree. If the behavior's field a still equals the state captured at construction, it calls
 * the behavior's r with the fab, the anchor, a value read from the fab, and false.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

   public final ExpandableBehavior behavior;
   public final View anchor;
   public final int state;
   public final FloatingButton fab;

   public ExpandOnPreDrawListener(ExpandableBehavior behavior, View anchor, int state, FloatingButton fab) {
      this.behavior = behavior;
      this.anchor = anchor;
      this.state = state;
      this.fab = fab;
   }

   @Override
   public boolean onPreDraw() {
      View anchor = this.anchor;
      // Removing itself first means the body runs on only one pass, however many frames follow.
      anchor.getViewTreeObserver().removeOnPreDrawListener(this);
      ExpandableBehavior behavior = this.behavior;
      if (behavior.a == this.state) {
         FloatingButton fab = this.fab;
         behavior.r((View)fab, anchor, ((FloatingActionButton)fab).p.a, false);
      }

      // Returning false cancels the current drawing pass.
      return false;
   }
}
