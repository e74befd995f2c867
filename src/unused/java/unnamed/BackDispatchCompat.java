/*
 * Static helpers around the platform back dispatcher: they find a view's dispatcher, wrap a
 * Runnable as a callback, and register or unregister that callback.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

/**
 * Helpers for the platform back-invocation dispatcher.
 */
public abstract class BackDispatchCompat {

    public static OnBackInvokedDispatcher getBackDispatcher(View v) {
        return v.findOnBackInvokedDispatcher();
    }

    /**
     * Wraps the runnable in an OnBackInvokedCallback.
     */
    public static OnBackInvokedCallback createBackCallback(Runnable runnable) {
        // A null runnable fails here with a NullPointerException rather than later, when back is
        // invoked.
        Objects.requireNonNull(runnable);
        return new BackInvokedCallbackAdapter(2, runnable);
    }

    /**
     * Both arguments are cast, so they must be an OnBackInvokedDispatcher and an
     * OnBackInvokedCallback, or a ClassCastException follows.
     */
    public static void registerBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(
                1000000, (OnBackInvokedCallback) callback);
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
