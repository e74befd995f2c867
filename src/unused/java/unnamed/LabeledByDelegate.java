/*
 * Accessibility delegate that marks the host view as labeled by the owner's input-layout EditText.
 * When that layout has no EditText, no label is set.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

public final class LabeledByDelegate extends View.AccessibilityDelegate {
   public final InputFieldHelper owner;

   @Override
   public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
      // super runs first, so the label is added on top of the default node info rather than
      // replacing it.
      super.onInitializeAccessibilityNodeInfo(host, info);
      EditText editText = this.owner.inputLayout.getEditText();
      if (editText != null) {
         info.setLabeledBy(editText);
      }

   }

   public LabeledByDelegate(InputFieldHelper owner) {
      this.owner = owner;
   }
}
