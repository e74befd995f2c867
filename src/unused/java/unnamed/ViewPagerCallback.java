/*
 * Page-change callback whose behaviour depends on kind. Kind 0 calls the pager's d on the idle
 * scroll state and updates e on a new selection. Any other kind clears the pager's focus on
 * selection and, if focus remains inside, calls requestFocus(2) on the pager's k.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerCallback extends OnPageChangeCallback {

   public final int kind;
   public final ViewPager2 pager;

   public ViewPagerCallback(ViewPager2 pager, int kind) {
      super();
      this.kind = kind;
      this.pager = pager;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
      int kind = this.kind;
      ViewPager2 pager = this.pager;
      switch(kind) {
      case 0:
         // State 0 is ViewPager2's idle scroll state.
         if (state == 0) {
            pager.d();
         }
      // Case 0 falls through into the empty default, so other kinds do nothing on scroll state
      // changes.
      default:
      }
   }

   @Override
   public final void onPageSelected(int position) {
      int kind = this.kind;
      ViewPager2 pager = this.pager;
      switch(kind) {
      case 0:
         // u.s() is called only when the position differs from the stored e.
         if (pager.e != position) {
            pager.e = position;
            pager.u.s();
         }
         break;
      default:
         pager.clearFocus();
         // hasFocus is still true when a descendant keeps focus after clearFocus.
         if (pager.hasFocus()) {
            pager.k.requestFocus(2);
         }
      }
   }
}
