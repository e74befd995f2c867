package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Click handler that moves a pager by one page: direction 0 goes to the next page, and any other
 * value goes to the previous one. The current item is read from the clicked view, but the move is
 * applied to the owner's viewPager, and only when that pager's s field is true. The handler
 * returns true in every case. Example: current item 2 moves to 3 for direction 0 and to 1
 * otherwise.
 */
public final class PageStepListener implements ViewClickListener {

  public final int direction;
  public final SearchCache owner;

  public PageStepListener(SearchCache owner, int direction) {
    this.direction = direction;
    this.owner = owner;
  }

  @Override
  public boolean onClick(View view) {
    switch (direction) {
      case 0: // next page
        int next = ((ViewPager2)view).getCurrentItem() + 1;
        ViewPager2 pager = (ViewPager2) owner.viewPager;
        if (pager.s) {
          pager.c(next, true);
        }
        return true;
      default: // previous page for any other direction
        int prev = ((ViewPager2)view).getCurrentItem() - 1;
        ViewPager2 previousPager = (ViewPager2) owner.viewPager;
        if (previousPager.s) {
          previousPager.c(prev, true);
        }
        return true;
    }
  }

}
