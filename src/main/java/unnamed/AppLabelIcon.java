/*
 * An immutable pair of an app's icon drawable and its label, both set once in the constructor.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An app's label and icon.
 */
public final class AppLabelIcon {
    public final Drawable icon;
    public final String label;

    public AppLabelIcon(Drawable icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
