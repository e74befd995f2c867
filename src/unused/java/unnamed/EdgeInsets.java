/*
 * Immutable four-sided inset value that converts to and from android.graphics.Insets. Factories
 * return the shared EMPTY instance whenever all four sides are 0, and union keeps the larger value
 * on each side.
 */
package unnamed;

import android.graphics.Insets;

public final class EdgeInsets {
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left=left;
        this.top=top;
        this.right=right;
        this.bottom=bottom;
    }

    public static EdgeInsets fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public static EdgeInsets of(int left,
        int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) return EMPTY;
        return new EdgeInsets(left, top, right, bottom);
    }

    public static EdgeInsets union(EdgeInsets a, EdgeInsets b) {
        // Example: (4,0,0,8) union (2,6,0,3) gives (4,6,0,8).
        return of(Math.max(a.left, b.left),
            Math.max(a.top, b.top),
            Math.max(a.right, b.right),
            Math.max(a.bottom, b.bottom));
    }

    public final Insets toInsets() {
        return InsetsFactory.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Requires exactly this class, so an android.graphics.Insets never equals an EdgeInsets,
        // even with the same sides.
        if (other != null && getClass() == other.getClass()) {
            EdgeInsets e = (EdgeInsets) other;

            if(bottom != e.bottom) {
                return false;
            } else if(left != e.left) {
                return false;
            } else if(right != e.right) {
                return false;
            } else return top == e.top;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Example: (1,2,3,4) hashes to ((1*31+2)*31+3)*31+4 = 31810.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public final String toString() {
        // Example output: Insets{left=1, top=2, right=3, bottom=4}.
        return "Insets{"
                + "left="
                + left
                + ", top="
                + top
                + ", right="
                + right
                + ", bottom="
                + bottom
                + '}';
    }
}
