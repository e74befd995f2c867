/*
 * Constant state for WrappedDrawable. Each newDrawable call creates a wrapper that points back to
 * this shared state and, when there is an inner constant state, wraps a fresh drawable made from
 * it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class WrappedDrawableState extends Drawable.ConstantState {
    public int changingConfigurations;

    public Drawable.ConstantState constantState;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    @Override
    public final int getChangingConfigurations() {
        // Changes that affect either this wrapper or the wrapped drawable are reported together by
        // OR-ing both masks.
        return changingConfigurations | (constantState != null ? constantState.getChangingConfigurations() : 0);
    }

    @Override
    public final Drawable newDrawable() {
        // Delegates with null resources, so the inner drawable is created without a Resources
        // argument.
        return newDrawable(null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        final WrappedDrawable wrapper;
        wrapper = new WrappedDrawable();
        wrapper.state = this;

        if (this.constantState != null) {
            wrapper.setWrappedDrawable(this.constantState.newDrawable(res));
        }

        WrappedDrawable.prepare();
        return wrapper;
    }
}
