/*
 * Static wrappers around AccessibilityNodeInfo calls. They build collection-item info and read or
 * set the unique id, text-selectable state, row and column titles and extra rendering info. Child
 * and parent lookups are wrapped in NodeInfoCompat.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class NodeInfoHelper {

    /**
     * Passes every field to the platform builder and wraps the built CollectionItemInfo in
     * CollectionItemInfoCompat.
     */
    public static CollectionItemInfoCompat createCollectionItem(boolean heading, int columnIndex, int rowIndex, int columnSpan, int rowSpan, boolean selected, String rowTitle, String columnTitle) {
        return new CollectionItemInfoCompat(new AccessibilityNodeInfo.CollectionItemInfo.Builder().setHeading(heading)
                .setColumnIndex(columnIndex)
                .setRowIndex(rowIndex)
                .setColumnSpan(columnSpan)
                .setRowSpan(rowSpan)
                .setSelected(selected)
                .setRowTitle(rowTitle)
                .setColumnTitle(columnTitle)
                .build());
    }

    /**
     * Returns null, not an empty wrapper, when the platform finds no child.
     */
    public static NodeInfoCompat getChildNode(AccessibilityNodeInfo nodeInfo, int x, int y) {
        AccessibilityNodeInfo childNodeInfo = nodeInfo.getChild(x, y);
        if (childNodeInfo != null) {
            return new NodeInfoCompat((Object) childNodeInfo);
        } else {
            return null;
        }
    }

    public static AccessibilityNodeInfo.ExtraRenderingInfo getExtraRenderingInfo(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getExtraRenderingInfo();
    }

    /**
     * object must be an AccessibilityNodeInfo.CollectionItemInfo, or the cast throws
     * ClassCastException. The same applies to getRowTitle2.
     */
    public static String getColumnTitle2(Object object) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) object).getColumnTitle();
    }

    public static String getRowTitle2(Object object) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) object).getRowTitle();
    }

    /**
     * mode goes straight to getParent. A missing parent gives null instead of a wrapper.
     */
    public static NodeInfoCompat getParentNode(AccessibilityNodeInfo nodeInfo, int mode) {
        AccessibilityNodeInfo parentNodeInfo = nodeInfo.getParent(mode);
        if (parentNodeInfo != null) {
            return new NodeInfoCompat((Object) parentNodeInfo);
        } else {
            return null;
        }
    }

    public static String getUniqueId(AccessibilityNodeInfo proxiedObject) {
        return proxiedObject.getUniqueId();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo bounded) {
        return bounded.isTextSelectable();
    }

    public static void setTextSelectable(AccessibilityNodeInfo nodeInfo, boolean selectable) {
        nodeInfo.setTextSelectable(selectable);
    }

    public static void setUniqueId(AccessibilityNodeInfo nodeInfo, String uniqueId) {
        nodeInfo.setUniqueId(uniqueId);
    }
}
