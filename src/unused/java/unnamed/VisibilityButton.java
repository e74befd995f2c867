/*
 * An ImageButton that keeps the visibility requested through setVisibility in userVisibility,
 * separately from the visibility currently applied.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class VisibilityButton extends ImageButton {
    public int userVisibility;

    /**
     * Always applies i to the view but records it only when z is true, so a call with false
     * changes what is shown without changing getUserSetVisibility.
     */
    public final void setVisibilityInternal(int i, boolean z) {
        super.setVisibility(i);
        if (z) {
            this.userVisibility = i;
        }
    }

    public final int getUserSetVisibility() {
        return this.userVisibility;
    }

    @Override // android.view.View
    public void setVisibility(int i) {
        setVisibilityInternal(i, true);
    }

    public VisibilityButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
