/*
 * Activity base that owns a LifecycleRegistry, offers key events to ViewCompat.c with the decor
 * view before other handling, and calls AppInitializer.init on creation.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public abstract class LifecycleActivity extends Activity implements LifecycleOwner,
        KeyEventComponent {

    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Exposes Activity's own dispatchKeyEvent, bypassing the override below.
     */
    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        // When ViewCompat.c returns false, ObjectUtils.dispatchFallbackKey gets the event, with
        // this activity passed in two roles.
        return ViewCompat.c(decor, event)
                || ObjectUtils.dispatchFallbackKey(this, decor, this, event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        return ViewCompat.c(decor, event)
                || super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the field makes sure its class is initialized.
        int token = AppInitState.token;
        AppInitializer.init(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The registry is moved to CREATED before the state is saved.
        this.lifecycleRegistry.c("setCurrentState");
        this.lifecycleRegistry.e(LifecycleState.CREATED);
        super.onSaveInstanceState(outState);
    }
}
