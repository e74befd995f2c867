/*
 * Wires a check box to another view: each change enables the view at full opacity when the box is
 * checked, or disables it and draws it at 0.35 alpha when unchecked.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Enables the view (kind 1: the welcome page's next button) only while the box is checked; a
 * disabled button is dimmed.
 */
public final class CheckedStateListener implements CompoundButton.OnCheckedChangeListener {
    public final View view;
    public final int kind;

    public CheckedStateListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.view.setEnabled(checked);
        this.view.setAlpha(checked ? 1.0F : 0.35F);
    }
}
