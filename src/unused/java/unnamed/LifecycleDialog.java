/*
 * A dialog that acts as its own lifecycle owner, saved-state owner and back-press dispatcher
 * owner, and it publishes itself to its views through tags on the decor view. Each method that
 * adds content sets these tags first and then hands the content to Dialog. onCreate restores saved
 * state and then sends ON_CREATE, onStart sends ON_RESUME, and onStop sends ON_DESTROY and drops
 * the registry, so the next getLifecycle or onCreate creates a fresh one. Back presses go through
 * backPressedDispatcher, and callSuperOnBackPressed gives outside code a route to Dialog's own
 * back handling.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.window.OnBackInvokedDispatcher;

import org.n277.lynxlauncher.R;

public class LifecycleDialog extends Dialog implements LifecycleOwner, ConfigProvider {

    public final WidgetUtils savedStateController;
    public final BackPressedDispatcher backPressedDispatcher;

    public LifecycleRegistry lifecycleRegistry;

    public LifecycleDialog(Context context, int themeId) {
        super(context, themeId);
        SavedStateOwnerImpl stateOwner = new SavedStateOwnerImpl(this, new SwitchCallback(2, this));
        this.savedStateController = new WidgetUtils(stateOwner);
        this.backPressedDispatcher = new BackPressedDispatcher(new TaskRunner2(11, this));
    }

    /**
     * This static entry lets callers outside the class reach Dialog's own onBackPressed, which the
     * override below replaces with the dispatcher.
     */
    public static final void callSuperOnBackPressed(LifecycleDialog dialog) {
        dialog.invokeSuperOnBackPressed();
    }

    private final void invokeSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * The decor view gets three tags, each pointing at this dialog, under the lifecycle,
     * back-dispatcher and saved-state owner ids.
     */
    public final void attachViewTreeOwners() {
        Window lWindow = getWindow();
        View decorView = lWindow.getDecorView();
        decorView.setTag(R.id.view_tree_lifecycle_owner, this);

        lWindow = getWindow();
        decorView = lWindow.getDecorView();
        decorView.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, this);

        lWindow = getWindow();
        decorView = lWindow.getDecorView();
        decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // The tags are set before content is added, so they are already on the decor view when the
        // new views join the window.
        attachViewTreeOwners();
        super.addContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        attachViewTreeOwners();
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        attachViewTreeOwners();
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        attachViewTreeOwners();
        super.setContentView(view, params);
    }

    @Override
    public final ProfileUtils getSettings() {
        return (ProfileUtils) savedStateController.secondary;
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        // The registry is created lazily, and it is created again after onStop has cleared it.
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        return lifecycleRegistry;
    }

    @Override
    public final void onBackPressed() {
        backPressedDispatcher.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 33 and above, the platform back dispatcher is handed to backPressedDispatcher,
        // and its callback registration is updated from the stored state.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher lOnBackInvokedDispatcher = getOnBackInvokedDispatcher();
            BackPressedDispatcher dispatcherInstance = this.backPressedDispatcher;
            dispatcherInstance.invokedDispatcher = lOnBackInvokedDispatcher;
            dispatcherInstance.updateInvokedCallback(dispatcherInstance.invokedCallbackState);
        }
        // Saved state is restored before ON_CREATE is sent.
        savedStateController.performRestore(savedInstanceState);
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_CREATE);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle outBundle = super.onSaveInstanceState();
        // The saved-state controller adds its entries to the bundle that Dialog produced.
        this.savedStateController.saveState(outBundle);
        return outBundle;
    }

    @Override
    public final void onStart() {
        super.onStart();
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        // onStart moves the lifecycle straight to resumed with ON_RESUME.
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onStop() {
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        // onStop ends the lifecycle with ON_DESTROY and clears the field, so a later start gets a
        // new registry instead of a destroyed one.
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_DESTROY);
        this.lifecycleRegistry = null;
        super.onStop();
    }
}
