/*
 * Lets a scrolling widget switch off its desktop page's gestures, and reports the page's
 * orientation so widgets can compare it with their own.
 */
package unnamed;

/**
 * A desktop page that holds widgets: a widget that scrolls switches the screen gestures off while
 * its content scrolls, and widgets reinflate when the page's orientation differs from theirs.
 */
public interface GestureToggle {
    void setGesturesEnabled(boolean enable);

    int getOrientation();
}
