/*
 * Returns the button drawable of a CompoundButton by calling its getButtonDrawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public abstract class CompoundButtonUtils {
    public static Drawable buttonDrawableOf(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
