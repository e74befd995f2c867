/*
 * Connects the all-apps list to the alphabet index bar and the fast scroll bar. Choosing a section
 * jumps the list to that position, and hovering shows the letter hint next to the finger. Dragging
 * the thumb scrolls the list by the same share of its range, carrying over the part of a pixel
 * that was not scrolled. Starting or ending a touch stops any fling.
 */
package unnamed;

import android.graphics.Point;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.screens.allApplications.views.AlphabetIndexBarView;
import org.n277.lynxlauncher.screens.allApplications.views.FastScrollBarView;

/**
 * Moves the all-apps list for the alphabet index bar and the fast scroll bar, and shows the
 * hovered letter in the index hint.
 */
public final class IndexScrollCallback implements AlphabetIndexBarView.SectionChangeListener,
        FastScrollBarView.FastScrollListener {

    public final AllAppsView view;
    /** The share of a pixel that the thumb's last steps moved and the list has not. */
    private float dragRemainder;

    public IndexScrollCallback(AllAppsView view) {
        this.view = view;
    }

    @Override
    public void onSectionPositionSelected(int position) {
        RecyclerView.LayoutManager manager = view.applicationsGrid.getLayoutManager();
        // A linear or grid layout manager puts the section's first row right at the top. Other
        // managers only scroll until the row is visible.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            view.applicationsGrid.scrollToPosition(position);
        }
    }

    @Override
    public void onLetterHovered(Point position, char letter, boolean isTouchDown) {
        if (isTouchDown) {
            view.alphabetIndexHint.setLetter(letter);
            // Centres the hint on the touch point, moved up by hintOffset. For example, y 300,
            // hint height 80 and hintOffset 20 give a translation of 240.
            view.alphabetIndexHint.setTranslationY(position.y - view.alphabetIndexHint.getHeight() / 2.0F - view.hintOffset);
            view.alphabetIndexHint.show(true);
        } else {
            view.alphabetIndexHint.hide(true);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return view.applicationsGrid;
    }

    @Override
    public void onThumbDragged(float percent) {
        // percent is the thumb's step as a share of its travel: the list moves the same share of
        // its scroll range. The part of a pixel left over is kept for the next step.
        RecyclerView grid = view.applicationsGrid;
        // For example, a range of 5000 and an extent of 1000 leave 4000 px to scroll. A step of
        // 0.0003 gives 1.2, so the list scrolls 1 px and keeps 0.2. The next equal step gives 1.4,
        // then 1.6, and that one rounds to 2 and keeps -0.4.
        float distance = dragRemainder + percent * (grid.computeVerticalScrollRange() - grid.computeVerticalScrollExtent());
        dragRemainder = distance - Math.round(distance);
        grid.scrollBy(0, Math.round(distance));
    }

    @Override
    public void onTouchActiveChanged(boolean isActive) {
        // Called both when the touch starts and when it ends, so no fling keeps running against
        // the thumb.
        view.applicationsGrid.stopScroll();
    }
}
