/*
 * Backs a ViewPager with an in-memory list of views. instantiateItem attaches the listed view to
 * the container and returns the view itself as the page key; isViewFromObject compares that key by
 * identity, and getItemPosition looks it up in the list. Adding notifies the pager, while removing
 * rebinds the adapter so the pager rebuilds its pages.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter over a plain list of views, one page per view.
 */
public class ViewListPagerAdapter extends PagerAdapter {

    public final ArrayList<View> views = new ArrayList<>();

    public ViewListPagerAdapter() {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    public View getView(int position) {
        return views.get(position);
    }

    /** Appends a page and tells the pager. */
    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    /** Removes the page of the view, keeping the pager on a valid page. */
    public void removeViewFromPager(ViewPager pager, View view) {
        int position = views.indexOf(view);
        if (position < 0) {
            return;
        }
        // Detaching the adapter first makes the pager drop its current pages before the list
        // shrinks; reattaching rebuilds them from the shortened list.
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);
        // Clamps to the last page: removing index 2 of 3 pages leaves 2 pages and selects page 1,
        // and removing the only page gives max(0, -1) = 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, views.size() - 1)), false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = views.indexOf(object);
        // Returning POSITION_NONE for a view no longer in the list tells the pager to destroy that
        // page after notifyDataSetChanged.
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
