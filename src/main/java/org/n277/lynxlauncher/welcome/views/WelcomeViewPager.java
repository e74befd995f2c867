/*
 * Shows the welcome pages in a horizontal RecyclerView that snaps one page at a time and ignores
 * all swipes on the pager itself, so only showNextPage advances it.
 */
package org.n277.lynxlauncher.welcome.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.WelcomePagerAdapter;

/**
 * Horizontal pager of the welcome pages. The user cannot swipe: a page moves on only through its
 * own button (showNextPage), so the policy has to be accepted before the last page.
 */
public class WelcomeViewPager extends RecyclerView {
    public WelcomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        // With no item animator, page changes are not animated by the RecyclerView itself; only
        // the smooth scroll moves pages.
        setItemAnimator(null);
    }

    public void setAdapter(WelcomePagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void showNextPage() {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // While no page is fully visible (mid-scroll) the position is -1, so next becomes 0 and
        // the next > 0 check skips the call. From page 0, next is 1, which scrolls only if there
        // are at least two pages.
        int next = manager.findFirstCompletelyVisibleItemPosition() + 1;
        Adapter adapter = getAdapter();
        if (next > 0 && adapter != null && next < adapter.getItemCount()) {
            smoothScrollToPosition(next);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the page's own children, such as its buttons, while
        // the pager itself never starts a drag.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
