/*
 * Wraps one icon lookup as a Callable so it can be handed to code that takes deferred tasks, such
 * as an executor. The context, component and user are fixed at construction.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.concurrent.Callable;

/**
 * Gives the system icon of one activity, for an icon pack that draws its own frame around it.
 */
public final class DrawableSupplier implements Callable {
    public final ShortcutHelper owner;
    public final Context context;
    public final ComponentName componentName;
    public final UserHandle userHandle;

    public DrawableSupplier(ShortcutHelper owner, Context context, ComponentName componentName, UserHandle userHandle) {
        this.owner = owner;
        this.context = context;
        this.componentName = componentName;
        this.userHandle = userHandle;
    }

    @Override
    public final Drawable call() {
        // Runs on the calling thread each time it is called and returns whatever the helper
        // returns; nothing is cached between calls.
        return owner.getDefaultActivityIcon(context, componentName, userHandle);
    }
}
