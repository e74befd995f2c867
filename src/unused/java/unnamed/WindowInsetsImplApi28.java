/*
 * Extends the API 21 insets implementation with display cutout support read from the platform
 * insets. equals compares both platformInsets and rootViewVisibleInsets, while hashCode uses
 * platformInsets alone. This is consistent, because equal objects always share platform insets.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class WindowInsetsImplApi28 extends WindowInsetsImplApi21 {

    public WindowInsetsImplApi28(WindowInsetsCompat compat, WindowInsets insets) {
        super(compat, insets);
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        // Builds a new compat object with no view from the consumed platform insets, and leaves
        // this instance unchanged.
        return WindowInsetsCompat.createForView(null, platformInsets.consumeDisplayCutout());
    }

    @Override
    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout displayCutout = platformInsets.getDisplayCutout();
        // A missing cutout is returned as null rather than wrapped.
        if (displayCutout == null) {
            return null;
        }

        return new DisplayCutoutCompat(displayCutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, which then compare by the same two fields.
        if (!(o instanceof WindowInsetsImplApi28)) {
            return false;
        }
        WindowInsetsImplApi28 api28 = (WindowInsetsImplApi28) o;
        return Objects.equals(platformInsets, api28.platformInsets) && Objects.equals(rootViewVisibleInsets, api28.rootViewVisibleInsets);
    }

    @Override
    public int hashCode() {
        return platformInsets.hashCode();
    }
}
