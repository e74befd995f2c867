package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Size;

public interface LauncherEntry {

    void loadIconAsync(Context context, DragSource recyclerView);

    int getFlags();

    /** Check if the other entry is the same as this */
    boolean matches(LauncherEntry o);

    /**
     * Each addListener should be paired with removeListener. AllAppsAdapter removes the listener
     * on rebind and on recycle.
     */
    void addListener(RemovableEntryView entryListener);

    ComponentName getComponentName();

    String getKey();

    /** The view stops showing the entry (as removeListener). */
    default void unbindView(RemovableEntryView view) {
        removeListener(view);
    }

    /** The web address the entry opens, null for entries that open none. */
    default String getUrl() {
        return null;
    }

    String getLabel();

    void removeListener(RemovableEntryView listener);

    Size getIconSize(int minWidth, int maxWidth, int maxHeight);

    UserHandle getUser();

    int getIndex();

    /** Check if the package and user match this entry */
    boolean matchesPackage(String packageName, UserHandle userHandle);

    Drawable getIconDrawable(Context context);

    boolean isEnabled();

    int getColor();
}
