package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Size;

public interface LauncherEntry {

    void launchItem(Context context, DragSource recyclerView);

    int getFlags();

    /** Check if the other entry is the same as this */
    boolean matches(LauncherEntry o);

    /**
     * Each addListener should be paired with removeListener. AllAppsAdapter removes the listener
     * on rebind and on recycle.
     */
    void addListener(ItemCallbacks entryListener);

    ComponentName getComponentName();

    String getPackageName2();

    String getLabel();

    void removeListener(ItemCallbacks listener);

    Size getIconSize(int minWidth, int maxWidth, int maxHeight);

    UserHandle getUser();

    int getIndex();

    /** Check if the package and user match this entry */
    boolean matchesPackage(String packageName, UserHandle userHandle);

    Drawable getIconDrawable(Context context);

    boolean isEnabled();

    int getOrder();
}
