/*
 * Abstract ConstraintLayout that also implements LayoutHost, built with null context and
 * attributes, with a zero DEFAULT_STATE.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class AbstractConstraintView extends ConstraintLayout
        implements LayoutHost {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    protected AbstractConstraintView() {
        super(null, null);
    }
}
