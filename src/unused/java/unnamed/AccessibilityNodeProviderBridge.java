/*
 * Adapts a compat-style delegate to the platform AccessibilityNodeProvider. Node creation and
 * focus lookup unwrap the NodeInfoCompat the delegate returns into its platform info and pass null
 * through when the delegate has no node, while actions forward the delegate's result unchanged.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public class AccessibilityNodeProviderBridge extends AccessibilityNodeProvider {

  public final CompatWrapper delegate;

  public AccessibilityNodeProviderBridge(CompatWrapper delegate) {
    this.delegate = delegate;
  }

  @Override
  public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
    // A null result means the delegate has no node for this virtual view id.
    NodeInfoCompat parent = delegate.createAccessibilityNodeInfo(virtualViewId);
    if (parent != null) {
      return parent.info;
    }
    return null;
  }

  @Override
  public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
    return null;
  }

  @Override
  public final AccessibilityNodeInfo findFocus(int focus) {
    NodeInfoCompat info = delegate.findFocus(focus);
    if (info != null) {
      return info.info;
    }
    return null;
  }

  @Override
  public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
    // The returned boolean reports whether the delegate handled the action.
    return delegate.performAction(virtualViewId, action, arguments);
  }

}
