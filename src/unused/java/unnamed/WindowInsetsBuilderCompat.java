/*
 * Static wrappers around WindowInsets.Builder. They create an empty builder or one seeded from
 * existing insets, then set one inset category at a time. Each setter changes the builder in place
 * and returns nothing, so callers keep their own builder reference and call build() on it.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsBuilderCompat {

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * The new builder starts from every value in the given insets, so only the categories set
     * afterwards change.
     */
    public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets systemInsets) {
        builder.setSystemWindowInsets(systemInsets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets stableInsets) {
        builder.setStableInsets(stableInsets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets systemGestureInsets) {
        builder.setSystemGestureInsets(systemGestureInsets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets mandatorySystemGestureInsets) {
        builder.setMandatorySystemGestureInsets(mandatorySystemGestureInsets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets tappableElementInsets) {
        builder.setTappableElementInsets(tappableElementInsets);
    }

}
