package unnamed;

import android.view.View;

/**
 * Single-method callback. The implementation returns the WindowInsetsCompat to use, which may be
 * the one passed in.
 */
public interface InsetsListener {
    /**
     * Applies window insets to a view.
     *
     * @param view   the view that is having insets applied
     * @param insets the insets to apply
     */
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
