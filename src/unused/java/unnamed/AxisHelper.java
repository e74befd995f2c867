/*
 * Reads edge and padding positions of a pager layout along one axis, so one code path serves
 * either direction. Orientation 0 uses the left and right edges, the width and the horizontal
 * padding. Every other value uses top, bottom, height and vertical padding.
 */
package unnamed;

import android.view.View;

public final class AxisHelper {
    public final int orientation;
    public final PagerLayoutManager layoutManager;

    public AxisHelper(PagerLayoutManager pagerLayoutManager, int i) {
        this.orientation = i;
        this.layoutManager = pagerLayoutManager;
    }

    /**
     * Children must carry PagerLayoutParams or the cast throws; the result is the decorated end
     * edge pushed out by the end margin, so a right edge of 300 with a margin of 8 gives 308.
     */
    public final int getDecoratedEndWithMargin(View view) {
        int i;
        int i2;
        switch (this.orientation) {
            case 0:
                PagerLayoutParams pagerLayoutParams = (PagerLayoutParams) view.getLayoutParams();
                i = PagerLayoutManager.getDecoratedRight(view);
                i2 = pagerLayoutParams.rightMargin;
                break;
            default:
                PagerLayoutParams pagerLayoutParams2 = (PagerLayoutParams) view.getLayoutParams();
                i = PagerLayoutManager.getDecoratedBottom(view);
                i2 = pagerLayoutParams2.bottomMargin;
                break;
        }
        return i + i2;
    }

    /**
     * Mirror of the end case with the margin subtracted, so a left edge of 20 with a margin of 8
     * gives 12.
     */
    public final int getDecoratedStartWithMargin(View view) {
        int i;
        int i2;
        switch (this.orientation) {
            case 0:
                PagerLayoutParams pagerLayoutParams = (PagerLayoutParams) view.getLayoutParams();
                i = PagerLayoutManager.getDecoratedLeft(view);
                i2 = pagerLayoutParams.leftMargin;
                break;
            default:
                PagerLayoutParams pagerLayoutParams2 = (PagerLayoutParams) view.getLayoutParams();
                i = PagerLayoutManager.getDecoratedTop(view);
                i2 = pagerLayoutParams2.topMargin;
                break;
        }
        return i - i2;
    }

    /**
     * Returns the coordinate where the padded area ends, not a distance from any child: a width of
     * 1080 with right padding 16 gives 1064.
     */
    public final int getRemainingSpace() {
        switch (this.orientation) {
            case 0:
                PagerLayoutManager pagerLayoutManager = this.layoutManager;
                return pagerLayoutManager.width - pagerLayoutManager.getPaddingRight();
            default:
                PagerLayoutManager pagerLayoutManager2 = this.layoutManager;
                return pagerLayoutManager2.height - pagerLayoutManager2.getPaddingBottom();
        }
    }

    /**
     * Together with getRemainingSpace this brackets the padded content area along the axis.
     */
    public final int getStartAfterPadding() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getPaddingLeft();
            default:
                return this.layoutManager.getPaddingTop();
        }
    }
}
