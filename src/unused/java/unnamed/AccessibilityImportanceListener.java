/*
 * Reacts to touch exploration turning on or off by hiding or exposing the owner's dock view to
 * accessibility services.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

public final class AccessibilityImportanceListener
        implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final DockHost owner;

    public AccessibilityImportanceListener(DockHost dockHost) {
        owner = dockHost;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean isEnabled) {
        DockHost dockHost = owner;
        TextView textView = dockHost.textView;
        // Nothing changes unless the owner has a text view whose input type is TYPE_NULL; enabling
        // exploration then marks the dock view not important, and disabling marks it important.
        if (textView != null && textView.getInputType() == InputType.TYPE_NULL) {
            dockHost.dockView.setImportantForAccessibility(
                    isEnabled ?
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO :
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }
}
