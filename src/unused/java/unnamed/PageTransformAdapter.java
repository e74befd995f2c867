/*
 * Forwards pager scroll progress to an optional PageViewTransformer, giving each laid-out child
 * its position relative to the current scroll point. Selection and state changes are ignored, and
 * nothing happens while no transformer is set.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Locale;

public final class PageTransformAdapter extends PageScrollCallback {
    public final LinearLayoutManager layoutManager;
    public PageViewTransformer transformer;

    public PageTransformAdapter(PagerLinearLayoutManager pagerLinearLayoutManager) {
        this.layoutManager = pagerLinearLayoutManager;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        if (this.transformer != null) {
            float offset = -f;
            int index = 0;
            PagerLayoutManager manager;
            while (true) {
                // The layout manager must be a PagerLayoutManager or this cast throws.
                manager = (PagerLayoutManager) this.layoutManager;
                if (index >= manager.getChildCount()) {
                    return;
                }
                View v = manager.getChildAt(index);
                // A null child within the reported count ends the loop in an IllegalStateException
                // naming the index and the child count.
                if (v == null) {
                    break;
                }
                // Page position relative to the current scroll position
                float position = PagerLayoutManager.getPosition(v) - i + offset;
                this.transformer.transformPage(v, position);
                index++;
            }
            Locale locale = Locale.US;
            String message = "LayoutManager returned a null child at pos " + index + "/" + manager.getChildCount() + " while transforming pages";
            throw new IllegalStateException(message);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
    }
}
