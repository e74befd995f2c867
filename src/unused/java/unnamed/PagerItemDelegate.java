/*
 * Holds a ViewPager2 and overrides getItemView, which reads a pager field and then returns
 * whatever the inherited method returns for the holder.
 */
package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerItemDelegate extends PagerAccessibilityProvider {
    public final ViewPager2 pager;

    public PagerItemDelegate(ViewPager2 viewPager) {
        this.pager = viewPager;
    }

    @Override
    public final View getItemView(ItemHolder itemHolder) {
        Object current = this.pager.o.c;
        return super.getItemView(itemHolder);
    }
}
