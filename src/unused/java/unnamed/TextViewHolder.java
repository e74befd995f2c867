/*
 * View holder whose item view is a single TextView, kept typed in textView.
 */
package unnamed;

import android.widget.TextView;

public final class TextViewHolder extends ViewHolderBase {
    public final TextView textView;

    public TextViewHolder(TextView tv) {
        super(tv);
        this.textView = tv;
    }
}
