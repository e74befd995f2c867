/*
 * Callbacks through which DesktopPager reports scroll progress and state changes, and through
 * which a selected screen reports its index.
 */
package unnamed;

/**
 * Page callbacks of the screen container: the desktop pager reports its scrolling and state
 * through them, and a selected screen reports its page.
 */
public interface PageListener {
    void onPageScrolled(int relativeIndex, float swipeProgress, DesktopPager page);

    void onPageSelected(int index, BaseGestureView screen);

    void onScreenStateChanged(int newState, DesktopPager pager, boolean forAllPages);
}
