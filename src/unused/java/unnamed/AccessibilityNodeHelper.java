/*
 * Node provider built on NodeProviderBase from a CompatWrapper; it adds no extra data to
 * accessibility node info.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeHelper extends NodeProviderBase {
    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info,
                                                    String extraDataKey, Bundle arguments) {
        // Requests for extra data are ignored for every key and virtual view.
        return;
    }

    public AccessibilityNodeHelper(CompatWrapper wrapper) {
        super(wrapper);
    }
}
