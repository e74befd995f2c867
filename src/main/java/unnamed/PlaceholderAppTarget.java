/*
 * Implements LauncherEntry as an inert entry: the getters hand back the two constructor values or
 * constants, and the listener, icon-loading and package checks do nothing beyond touching their
 * arguments.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Size;

/**
 * A fixed entry holding only an icon and a label. It has no component, user or package, matches
 * nothing, and always reports itself as enabled.
 */
public final class PlaceholderAppTarget implements LauncherEntry {
    public final Drawable icon;
    public final String label;

    public PlaceholderAppTarget(Drawable icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    @Override
    public final Size getIconSize(int width, int height, int size) {
        // Width and height are ignored and the result is square; for example a size of 48 gives 48
        // by 48.
        return new Size(size, size);
    }

    @Override
    public final boolean matchesPackage(String packageName, UserHandle user) {
        // Calling getClass throws NullPointerException on a null argument, so a null package or
        // user still fails here even though the answer is fixed.
        packageName.getClass();
        user.getClass();
        return false;
    }

    @Override
    public final Drawable getIconDrawable(Context context) {
        context.getClass();
        return this.icon;
    }

    @Override
    public final void removeListener(RemovableEntryView view) {
        view.getClass();
    }

    @Override
    public final ComponentName getComponentName() {
        return null;
    }

    @Override
    public final int getIndex() {
        return 6;
    }

    @Override
    public final UserHandle getUser() {
        return null;
    }

    @Override
    public final boolean matches(LauncherEntry other) {
        return false;
    }

    @Override
    public final String getKey() {
        return null;
    }

    @Override
    public final void addListener(RemovableEntryView view) {
        view.getClass();
    }

    @Override
    public final int getFlags() {
        return 0;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void loadIconAsync(Context context, DragSource source) {
        // Nothing is loaded, because the icon is already held; getIconDrawable hands back the
        // constructor's drawable as is.
        context.getClass();
        source.getClass();
    }

    @Override
    public final int getColor() {
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
