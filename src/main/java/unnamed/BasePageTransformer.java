/*
 * Lets OverScrollViewPager reuse one page transformer for normal paging and for pulling past the
 * ends, telling the two apart with the overScroll argument and the interactive flag. Subclasses
 * implement only the three-argument transformPage.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer that OverScrollViewPager also drives while the user pulls past the first or
 * last page: then the page is transformed with overScroll set and the transformer is interactive.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * True while a finger drives an overscroll, false when the pager scrolls by itself.
     */
    public boolean interactive = false;

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * position is the page offset (0 the page at rest, ±1 a page away), or the overscroll pull.
     */
    public abstract void transformPage(View page, float position, boolean overScroll);

    @Override
    public void transformPage(View page, float position) {
        // Calls from the pager's own scrolling always arrive as not overscroll.
        transformPage(page, position, false);
    }
}
