/*
 * Base for items dragged from the lists. It holds just the icon and is abstract, so each kind of
 * item comes as a subclass.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An item picked from the shortcut or widget lists to be dragged onto a screen, with the drawable
 * the drag shows.
 */
public abstract class DragObject {
    public final Drawable icon;

    public DragObject(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
