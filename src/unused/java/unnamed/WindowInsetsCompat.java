/*
 * Wraps platform WindowInsets in an implementation chosen by API level and reads system window
 * insets through it. Instances come from raw insets or from createForView, which also records the
 * root insets of an attached view. equals and hashCode delegate to impl, so two wrappers are equal
 * exactly when their implementations are.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsCompat
{
    public static WindowInsetsCompat CONSUMED;
    
    public final InsetsTypes impl;
    
    static {
        // The shared consumed instance comes from the implementation family matching the running
        // API level.
        if (Build.VERSION.SDK_INT >= 30) {
            CONSUMED = ConsumedInsets.CONSUMED;
        }
        else {
            CONSUMED = InsetsTypes.CONSUMED;
        }
    }
    
    public WindowInsetsCompat() {
        this.impl = new InsetsTypes(this);
    }
    
    public WindowInsetsCompat(final WindowInsets windowInsets) {
        // API 30 and up, 29, 28 and anything older each get their own implementation class.
        this.impl = ((Build.VERSION.SDK_INT >= 30) ? new ConsumedInsets(this, windowInsets) : ((Build.VERSION.SDK_INT >= 29) ? new WindowInsetsImpl(this, windowInsets) : ((Build.VERSION.SDK_INT >= 28) ? new WindowInsetsImplApi28(this, windowInsets) : new WindowInsetsImplBase(this, windowInsets))));
    }
    
    /**
     * Shrinks each side by the given amount, never below 0. Example: left 20 inset by 30 gives
     * max(0, -10) = 0. When no side changes, the same object is returned instead of a new one.
     */
    public static InsetValues insetInsets(final InsetValues insetValues, final int left, final int top, final int right, final int bottom) {
        final int max = Math.max(0, insetValues.left - left);
        final int max2 = Math.max(0, insetValues.top - top);
        final int max3 = Math.max(0, insetValues.right - right);
        final int max4 = Math.max(0, insetValues.bottom - bottom);
        if (max == insetValues.left && max2 == insetValues.top && max3 == insetValues.right && max4 == insetValues.bottom) {
            return insetValues;
        }
        return InsetValues.of(max, max2, max3, max4);
    }
    
    public static WindowInsetsCompat createForView(final View view, final WindowInsets windowInsets) {
        final WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        // Root insets are recorded and the root view is attached only for a view that is attached
        // to a window; otherwise the wrapper holds just the given insets.
        if (view != null && view.isAttachedToWindow()) {
            final WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(view);
            final InsetsTypes impl = windowInsetsCompat.impl;
            impl.setRootInsets(rootWindowInsets);
            impl.attachTo(view.getRootView());
        }
        return windowInsetsCompat;
    }
    
    public final int getSystemWindowInsetBottom() {
        return this.impl.getSystemWindowInsets().bottom;
    }
    
    public final int getSystemWindowInsetLeft() {
        return this.impl.getSystemWindowInsets().left;
    }
    
    public final int getSystemWindowInsetRight() {
        return this.impl.getSystemWindowInsets().right;
    }
    
    public final int getSystemWindowInsetTop() {
        return this.impl.getSystemWindowInsets().top;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof WindowInsetsCompat && Objects.equals(this.impl, ((WindowInsetsCompat)o).impl));
    }
    
    /**
     * Returns the wrapped platform insets only when impl is a WindowInsetsWrapper; any other
     * implementation yields null.
     */
    public final WindowInsets getWindowInsets() {
        final InsetsTypes impl = this.impl;
        return (impl instanceof WindowInsetsWrapper) ? ((WindowInsetsWrapper)impl).platformInsets : null;
    }
    
    @Override
    public final int hashCode() {
        final InsetsTypes impl = this.impl;
        int hashCode;
        if (impl == null) {
            hashCode = 0;
        }
        else {
            hashCode = impl.hashCode();
        }
        return hashCode;
    }
}
