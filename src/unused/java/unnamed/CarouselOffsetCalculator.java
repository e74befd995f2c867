/*
 * Answers the parent edge queries of CarouselOffsetBase from a CarouselLayoutManager, with mode
 * choosing between two sets of formulas: mode 0 takes the case-0 branches and any other value
 * takes the default ones. The manager is held by reference, so each call reads its current values
 * instead of ones cached at construction.
 */
package unnamed;

public final class CarouselOffsetCalculator extends CarouselOffsetBase {
    public final int mode;
    public final com.google.android.material.carousel.CarouselLayoutManager layoutManager;

    public CarouselOffsetCalculator(com.google.android.material.carousel.CarouselLayoutManager layoutManager, int
            mode) {
        // The base receives 0 only when mode is 1 and 1 for every other mode, including mode 0.
        super(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getParentBottom() {
        com.google.android.material.carousel.CarouselLayoutManager n = this.layoutManager;
        // Every getter switches only on 0 versus anything else, so values other than 0 and 1
        // behave like 1 here.
        switch (mode) {
            case 0:
                return n.o;
            default:
                return n.o - n.H();
        }
    }

    @Override
    public final int getParentLeft() {
        com.google.android.material.carousel.CarouselLayoutManager n = this.layoutManager;
        switch (mode) {
            case 0:
                return n.I();
            default:
                return 0;
        }
    }

    @Override
    public final int getParentRight() {
        com.google.android.material.carousel.CarouselLayoutManager n = this.layoutManager;
        switch (mode) {
            case 0:
                return n.n - n.J();
            default:
                return n.n;
        }
    }

    @Override
    public final int getParentStart() {
        com.google.android.material.carousel.CarouselLayoutManager n = this.layoutManager;
        switch (mode) {
            case 0:
                return 0;
            default:
                return n.O0() ? n.n : 0;
        }
    }

    @Override
    public final int getParentTop() {
        com.google.android.material.carousel.CarouselLayoutManager n = this.layoutManager;
        switch (mode) {
            case 0:
                return 0;
            default:
                return n.K();
        }
    }
}
