/*
 * Keeps each non-home screen's place on the one-finger and two-finger gesture grids as packed
 * bytes, reads them from the screen layout (update) or writes them back (applyTo), and derives
 * from them the extent of each line and the page indicator indices and counts. update must run
 * after places change, because it rebuilds screenTypes and the ranges the other methods read. Home
 * has no entry of its own: getPosition always puts it at 0,0.
 */
package unnamed;

import org.n277.lynxlauncher.views.ScreenLayout;

/**
 * Where each screen sits on the gesture grids. positions holds one packed int per screen type
 * (index = typeIndex(type): home, search, apps, favorites, desktops); each byte is a signed
 * position: byte 0 one-finger vertical, byte 1 one-finger horizontal, byte 2 two-finger vertical,
 * byte 3 two-finger horizontal. A screen sits either on the horizontal or on the vertical line
 * through home; all zero means it has no place. Ranges are {first, second, count} of the places
 * on a line, home included.
 */
public final class ScreenPlacement {
    /**
     * Screen types in the order of positions; each is a single bit, so typeIndex maps it to its
     * slot.
     */
    public static final int[] TYPES = {1, 2, 4, 8, 16};

    /**
     * Slot 0 (home) is never written here and stays 0.
     */
    public final int[] positions = new int[5];
    /**
     * Types that have a place on some grid, in TYPES order; home is never listed.
     */
    public int[] screenTypes = new int[0];
    /** One-finger horizontal line. */
    public final IntTriple horizontalRange = new IntTriple();
    /** One-finger vertical line. */
    public final IntTriple verticalRange = new IntTriple();
    /** Two-finger horizontal line. */
    public final IntTriple verticalPageRange = new IntTriple();
    public boolean wrapHorizontal;
    public boolean wrapVertical;

    public ScreenPlacement() {
    }

    /**
     * Bit index of a screen type: 1 gives 0, 16 gives 4.
     */
    public static int typeIndex(int type) {
        // Counts trailing zero bits, so only a single-bit type maps to a valid slot; 4 gives 2.
        return Integer.numberOfTrailingZeros(type);
    }

    /**
     * Slot 0 one-finger vertical, 1 two-finger vertical, 2 one-finger horizontal, 3 two-finger
     * horizontal. For example packPosition(-1, 2) gives 0xFF00.
     */
    public static int packPosition(int position, int slot) {
        // The mask keeps the low byte of a negative position, so -1 becomes 0xFF; the byte cast in
        // unpackPosition brings the sign back.
        return (position & 0xFF) << shiftOf(slot);
    }

    /**
     * {horizontal, vertical} of the one-finger (oneFinger true) or two-finger grid.
     */
    public static int[] unpackPosition(int packed, boolean oneFinger) {
        int base = oneFinger ? 0 : 16;
        // Casting to byte drops the higher bytes and restores the sign: 0xFF00 on the one-finger
        // grid gives {-1, 0}.
        return new int[]{(byte) (packed >> (base + 8)), (byte) (packed >> base)};
    }

    private static int shiftOf(int slot) {
        switch (slot) {
            case 0:
                return 0;
            case 1:
                return 16;
            case 2:
                return 8;
            default:
                return 24;
        }
    }

    /**
     * {horizontal, vertical} of a type on the one-finger (twoFingers false) or two-finger grid.
     */
    public int[] getPosition(int type, boolean twoFingers) {
        if (type == 1) {
            return new int[2];
        }
        return unpackPosition(this.positions[typeIndex(type)], !twoFingers);
    }

    /**
     * Type of the screen at a packed position (one slot), 0 if none. Position 0 is home.
     */
    public int getScreenAt(int packed, boolean oneFinger) {
        if (packed == 0) {
            return 1;
        }
        int mask;
        if (oneFinger) {
            // The mask picks the byte the packed value occupies, the low (vertical) byte if set,
            // else the next (horizontal) one: 0x0200 uses 0xFF00 and matches the screen at
            // one-finger horizontal place 2.
            mask = (packed & 0xFF) != 0 ? 0xFF : 0xFF00;
        } else {
            mask = (packed & 0xFF0000) != 0 ? 0xFF0000 : 0xFF000000;
        }
        for (int i = 1; i < TYPES.length; i++) {
            if ((this.positions[i] & mask) == packed) {
                return TYPES[i];
            }
        }
        return 0;
    }

    /**
     * Reads the screens' places from the layout and recomputes the line ranges.
     */
    public void update(ScreenLayout layout) {
        int count = 0;
        int[] types = new int[TYPES.length];
        for (int i = 1; i < TYPES.length; i++) {
            BaseGestureView screen = layout.getScreen(TYPES[i]);
            // A screen the layout lacks keeps its earlier packed value and is not listed.
            if (screen == null) {
                continue;
            }
            int[] one = screen.position;
            int[] two = screen.alternatePosition;
            // A horizontal place wins over a vertical one on each grid, so a screen keeps one axis
            // per grid: one {-1, 0} and two {0, 2} pack to 0x02FF00.
            this.positions[i] = (one[0] != 0 ? packPosition(one[0], 2) : packPosition(one[1], 0))
                    | (two[0] != 0 ? packPosition(two[0], 3) : packPosition(two[1], 1));
            if (this.positions[i] != 0) {
                types[count++] = TYPES[i];
            }
        }
        int[] listed = new int[count];
        System.arraycopy(types, 0, listed, 0, count);
        this.screenTypes = listed;
        updateRanges();
    }

    /**
     * Gives every screen of the layout its place from positions, then recomputes the ranges.
     */
    public void applyTo(ScreenLayout layout) {
        for (int i = 1; i < TYPES.length; i++) {
            BaseGestureView screen = layout.getScreen(TYPES[i]);
            if (screen == null) {
                continue;
            }
            int[] one = unpackPosition(this.positions[i], true);
            int[] two = unpackPosition(this.positions[i], false);
            // Places are written to the screens first; update then reads them back, so screenTypes
            // and the ranges match what the screens now hold.
            screen.setPosition(one[0], one[1], false);
            screen.setPosition(two[0], two[1], true);
        }
        update(layout);
    }

    private void updateRanges() {
        setRange(this.horizontalRange, true, 0);
        setRange(this.verticalRange, true, 1);
        // Only these three lines get a range; the two-finger vertical line has none.
        setRange(this.verticalPageRange, false, 0);
    }

    private void setRange(IntTriple range, boolean oneFinger, int axis) {
        int first = 0;
        int second = 0;
        int count = 1;
        // Home counts once through the starting count of 1 and the starting bounds of 0; each
        // screen with a nonzero value on the axis widens the bounds and adds one. Values -1 and 2
        // give {-1, 2, 3}.
        for (int i = 1; i < TYPES.length; i++) {
            int value = unpackPosition(this.positions[i], oneFinger)[axis];
            if (value != 0) {
                first = Math.min(first, value);
                second = Math.max(second, value);
                count++;
            }
        }
        range.first = first;
        range.second = second;
        range.third = count;
    }

    /**
     * Page indicator index of the first page of a screen on the one-finger horizontal line: the
     * pages of all screens before it.
     */
    public int getStartIndex(BaseGestureView screen) {
        return startIndex(screen, false, -1);
    }

    /**
     * Page indicator index of the page shown now. lastPage is the desktop pager's last page
     * index, used for the pages it adds before the screen.
     */
    public int getPageIndex(BaseGestureView screen, boolean twoFingers, int lastPage) {
        return startIndex(screen, twoFingers, lastPage) + screen.getCurrentPage();
    }

    private int startIndex(BaseGestureView screen, boolean twoFingers, int lastPage) {
        int[] own = screen.getPosition(twoFingers);
        // A screen off the horizontal line has its own indicator, starting at 0.
        if (own[1] != 0) {
            return 0;
        }
        int index = 0;
        for (int type : TYPES) {
            int[] place = getPosition(type, twoFingers);
            // Counted are home and the screens on the horizontal line left of this one; the screen
            // itself is skipped, since its place is not smaller than its own.
            if (place[1] != 0 || (type != 1 && place[0] == 0) || place[0] >= own[0]) {
                continue;
            }
            // The desktops add all their pages when lastPage is known, else one: with home at 0,
            // the desktops at -1 with lastPage 2 and the screen at 1, the index is 1 + 3 = 4.
            index += type == 16 && lastPage >= 0 ? lastPage + 1 : 1;
        }
        return index;
    }

    /**
     * Pages of the line the screen sits on: on the horizontal line through home the pages of all
     * its screens, elsewhere the screen's own pages.
     */
    public int getPageCount(ScreenLayout layout, BaseGestureView screen, boolean twoFingers) {
        if (screen.getPosition(twoFingers)[1] != 0) {
            return screen.getPageCount();
        }
        int pages = 0;
        for (int type : TYPES) {
            int[] place = getPosition(type, twoFingers);
            if (place[1] != 0 || (type != 1 && place[0] == 0)) {
                continue;
            }
            BaseGestureView onLine = layout.getScreen(type);
            if (onLine != null) {
                pages += onLine.getPageCount();
            }
        }
        // At least one page is reported, even when no screen on the line is present in the layout.
        return Math.max(1, pages);
    }
}
