/*
 * Text watcher that, after each edit, refreshes a TextInputLayout through its own methods. When
 * the edit text loses lines, it also restores the layout's minimum height on the edit text. Only
 * afterTextChanged does work; the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextLinesWatcher implements TextWatcher {

   public final TextInputLayout layout;
   public final EditText editText;
   public int lastLineCount;

   public EditTextLinesWatcher(TextInputLayout layout, EditText editText) {
      this.layout = layout;
      this.editText = editText;
      // The line count at construction is the baseline for the first comparison.
      this.lastLineCount = editText.getLineCount();
   }

   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      TextInputLayout layout = this.layout;
      layout.w(!layout.C0, false);
      if (layout.m) {
         layout.p(editable);
      }

      if (layout.u) {
         layout.x(editable);
      }

      EditText editText = this.editText;
      int lineCount = editText.getLineCount();
      int lastLineCount = this.lastLineCount;
      // When the text shrinks by lines, for example from 3 lines to 2, the edit text's minimum
      // height is reset to the layout's stored value if the two differ. Growing only updates the
      // count.
      if (lineCount != lastLineCount) {
         if (lineCount < lastLineCount) {
            int minimumHeight = editText.getMinimumHeight();
            int layoutMinimumHeight = this.layout.v0;
            if (minimumHeight != layoutMinimumHeight) {
               editText.setMinimumHeight(layoutMinimumHeight);
            }
         }

         // The stored count follows every change, up or down, so each edit is compared with the
         // one before.
         this.lastLineCount = lineCount;
      }

   }
}
