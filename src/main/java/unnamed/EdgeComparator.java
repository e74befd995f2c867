/*
 * Comparator for sorting desktop items along one axis; the edge is chosen once at construction.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders desktop items by one edge of their bounds, ascending: kind 0 the left edge, 1 the top,
 * 2 the right and 3 the bottom edge.
 */
public final class EdgeComparator implements Comparator<CropItem> {

    public final int edge;

    public EdgeComparator(int edge) {
        this.edge = edge;
    }

    @Override
    public int compare(CropItem a, CropItem b) {
        switch (edge) {
            // Example: left edges 120 and 40 sort the item at 40 first. Integer.compare cannot
            // overflow the way a subtraction could. Any edge value outside 0 to 2 sorts by the
            // bottom edge.
            case 0:
                return Integer.compare(a.bounds.left, b.bounds.left);
            case 1:
                return Integer.compare(a.bounds.top, b.bounds.top);
            case 2:
                return Integer.compare(a.bounds.right, b.bounds.right);
            default:
                return Integer.compare(a.bounds.bottom, b.bounds.bottom);
        }
    }
}
