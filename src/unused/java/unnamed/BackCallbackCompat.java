/*
 * Singleton that creates, registers and unregisters platform back-gesture callbacks; it takes the
 * dispatcher and callback as Object and casts them to OnBackInvokedDispatcher and
 * OnBackInvokedCallback.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackCompat {
    public static final BackCallbackCompat INSTANCE = new BackCallbackCompat();

    public final OnBackInvokedCallback createCallback(ObjectProvider objectProvider) {
        objectProvider.getClass();
        return new BackInvokedCallbackAdapter(1, objectProvider);
    }

    /**
     * The int is passed on as the dispatcher priority, and a null dispatcher or callback throws
     * NullPointerException at the getClass() checks.
     */
    public final void registerCallback(Object obj, int i, Object obj2) {
        obj.getClass();
        obj2.getClass();
        ((OnBackInvokedDispatcher) obj).registerOnBackInvokedCallback(i, (OnBackInvokedCallback) obj2);
    }

    public final void unregisterCallback(Object obj, Object obj2) {
        obj.getClass();
        obj2.getClass();
        ((OnBackInvokedDispatcher) obj).unregisterOnBackInvokedCallback((OnBackInvokedCallback) obj2);
    }
}
