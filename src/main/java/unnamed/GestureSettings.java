/*
 * Loads a gesture's stored target by passing the gesture, a context and its setting key to the
 * shared GestureController. That controller binds the target, and this class keeps no state of its
 * own.
 */
package unnamed;

import android.content.Context;

/** The gesture targets as the loader reads them: each one is bound in the GestureController. */
public final class GestureSettings {

    public final GestureController controller;

    public GestureSettings(GestureController controller) {
        this.controller = controller;
    }

    /** Reads the stored target of the gesture from the setting key. */
    public void loadTarget(int gesture, Context context, String key) {
        controller.bindShortcut(gesture, context, key);
    }
}
