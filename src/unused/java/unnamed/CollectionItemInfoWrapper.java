/*
 * Wraps a platform accessibility CollectionItemInfo behind a plain Object field.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionItemInfoWrapper {
    public final Object info;

    public CollectionItemInfoWrapper(AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo) {
        this.info = collectionItemInfo;
    }

    /**
     * Takes selected first but passes it last to the platform call, with the heading flag always
     * false.
     */
    public static CollectionItemInfoWrapper obtain(boolean selected, int rowIndex, int rowSpan,
                                                  int colIndex, int colSpan) {
        return new CollectionItemInfoWrapper(AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex, rowSpan, colIndex, colSpan, false, selected));
    }
}
