/*
 * Wraps a platform Drawable.ConstantState so that each drawable it creates is a
 * VectorDrawableState holding a new VectorDrawable from the delegate. Theme and configuration
 * queries go straight to the delegate.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class VectorConstantStateWrapper extends Drawable.ConstantState {
    public final Drawable.ConstantState delegate;

    public VectorConstantStateWrapper(Drawable.ConstantState constantState) {
        this.delegate = constantState;
    }

    @Override
    public final boolean canApplyTheme() {
        return this.delegate.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        // Reports the delegate's configuration-change mask unchanged.
        return this.delegate.getChangingConfigurations();
    }

    @Override
    public final Drawable newDrawable() {
        VectorDrawableState vectorDrawableState = new VectorDrawableState();
        // The cast requires the delegate to produce a VectorDrawable; any other drawable type
        // throws ClassCastException.
        vectorDrawableState.delegateDrawable = (VectorDrawable) this.delegate.newDrawable();
        return vectorDrawableState;
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        VectorDrawableState vectorDrawableState = new VectorDrawableState();
        vectorDrawableState.delegateDrawable = (VectorDrawable) this.delegate.newDrawable(resources);
        return vectorDrawableState;
    }

    @Override
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        VectorDrawableState vectorDrawableState = new VectorDrawableState();
        // Passes both the resources and the theme to the delegate, so the new VectorDrawable is
        // created against that theme.
        vectorDrawableState.delegateDrawable = (VectorDrawable) this.delegate.newDrawable(resources, theme);
        return vectorDrawableState;
    }
}
