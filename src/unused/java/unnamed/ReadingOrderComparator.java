/*
 * Orders accessibility nodes in reading order by their bounds: top ascending, then left, then
 * bottom ascending, then right. Left and right are reversed when rtl is true. It returns 0 only
 * when all four edges match.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public final class ReadingOrderComparator implements Comparator {
    /**
     * Reused by every compare call to avoid allocation, so one instance must not compare on two
     * threads at once.
     */
    public final Rect firstRect = new Rect();
    public final Rect secondRect = new Rect();
    public final boolean rtl;
    public final SettingsDialogFactory layoutHelper;

    public ReadingOrderComparator(boolean rtl, SettingsDialogFactory layoutHelper) {
        this.rtl = rtl;
        this.layoutHelper = layoutHelper;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Throws NullPointerException if layoutHelper is null.
        this.layoutHelper.getClass();
        NodeInfoCompat firstNode = (NodeInfoCompat) first;
        Rect firstBounds = this.firstRect;
        firstNode.getBounds(firstBounds);
        NodeInfoCompat secondNode = (NodeInfoCompat) second;
        Rect secondBounds = this.secondRect;
        secondNode.getBounds(secondBounds);
        int firstTop = firstBounds.top;
        int secondTop = secondBounds.top;
        if (firstTop >= secondTop) {
            if (firstTop <= secondTop) {
                int firstLeft = firstBounds.left;
                int secondLeft = secondBounds.left;
                boolean rtl = this.rtl;
                // For example, with equal tops, a left of 0 versus 50 returns -1 for
                // left-to-right. For rtl it falls through to return 1, so the right-hand node
                // comes first.
                if (firstLeft < secondLeft) {
                    if (!rtl) {
                        return -1;
                    }
                } else if (firstLeft > secondLeft) {
                    if (rtl) {
                        return -1;
                    }
                } else {
                    // Bottom order does not depend on rtl: the node that ends higher comes first.
                    int firstBottom = firstBounds.bottom;
                    int secondBottom = secondBounds.bottom;
                    if (firstBottom < secondBottom) {
                        return -1;
                    }
                    if (firstBottom <= secondBottom) {
                        int firstRight = firstBounds.right;
                        int secondRight = secondBounds.right;
                        if (firstRight < secondRight) {
                            if (!rtl) {
                                return -1;
                            }
                        } else {
                            if (firstRight <= secondRight) {
                                return 0;
                            }
                            if (rtl) {
                                return -1;
                            }
                        }
                    }
                }
            }
            return 1;
        }
        return -1;
    }
}
