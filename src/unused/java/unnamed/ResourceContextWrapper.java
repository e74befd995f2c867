/*
 * Abstract ContextWrapper constructed with a null base context. Its static check reads a context's
 * resources again, along with a default value, when those resources are not WrappedResources.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ResourceContextWrapper extends ContextWrapper
{
    public static void checkResources(Context context)
    {
        if (!(context.getResources() instanceof WrappedResources))
        {
            context.getResources();
            int DEFAULT_VALUE = ElementDefaults.DEFAULT_VALUE;
        }
    }

    protected ResourceContextWrapper()
    {
        super(null);
    }

    public static final Object NO_VALUE = null;
}
