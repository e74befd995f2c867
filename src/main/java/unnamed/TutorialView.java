/*
 * Steps through a fixed sequence of tutorial pages. TEXTS and SCREENS are parallel arrays indexed
 * by page. showPage writes the text and the button label and, once a CoordinateLayout is attached
 * and initialized, switches to that page's screen. nextPage advances until the last index and then
 * reports completion, and finish returns the screens to home. The layout is set after
 * construction, so the first page's screen switch is skipped.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.CoordinateLayout;

/**
 * First-start tutorial shown over the home screen. Each page names a gesture and shows the screen
 * it leads to; the last page returns home. The caller wires button_close and button_next.
 */
public final class TutorialView extends FrameLayout {
    /**
     * Text of each page and the screen shown with it (CoordinateLayout screen numbers: 1 home,
     * 2 search, 3 apps, 4 favorites).
     */
    private static final int[] TEXTS = {R.string.tutorial_page_swipe, R.string.tutorial_page_search,
            R.string.tutorial_page_apps, R.string.tutorial_page_favorites, R.string.tutorial_page_long_press};
    /**
     * Must stay the same length as TEXTS, since showPage indexes both arrays with page.
     */
    private static final int[] SCREENS = {1, 2, 3, 4, 1};

    public CoordinateLayout layout;
    /**
     * Index into TEXTS and SCREENS, from 0 to TEXTS.length - 1.
     */
    public int page = 0;
    private final TextView text;
    private final Button nextButton;

    public TutorialView(Context context) {
        super(context);
        View.inflate(context, R.layout.view_tutorial, this);
        this.text = findViewById(R.id.text);
        this.nextButton = findViewById(R.id.button_next);
        // Touches stay on the tutorial, not on the screens below it.
        setClickable(true);
        // Runs before setLayout can be called, so layout is still null here and only the text and
        // button label are set.
        showPage();
    }

    public void setLayout(CoordinateLayout layout) {
        this.layout = layout;
    }

    /**
     * Goes to the next page; returns true when there is none, so the caller closes the tutorial.
     */
    public boolean nextPage() {
        // With five pages, page 4 is the last: a call there returns true and leaves page
        // unchanged, while a call on page 3 moves to 4 and shows the done label.
        if (this.page >= TEXTS.length - 1) {
            return true;
        }
        this.page++;
        showPage();
        return false;
    }

    private void showPage() {
        this.text.setText(TEXTS[this.page]);
        this.nextButton.setText(this.page == TEXTS.length - 1 ? R.string.tutorial_done : R.string.tutorial_next);
        CoordinateLayout layout = this.layout;
        // Screen switching is skipped while no layout is attached or it has not finished its
        // setup.
        if (layout != null && layout.isInitialized()) {
            layout.showScreen(SCREENS[this.page], true);
        }
    }

    /**
     * Leaves the screens on home.
     */
    public void finish() {
        if (this.layout != null && this.layout.isInitialized()) {
            this.layout.showScreen(1, false);
        }
    }
}
