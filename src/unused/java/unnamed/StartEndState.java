/*
 * Stores a raw start and end and the start and end resolved for layout direction, swapping them
 * when isRtl is set.
 */
package unnamed;

public final class StartEndState {
    public int rawStart;
    public int rawEnd;
    public int start;
    public int end;
    public int x;
    public int y;
    public boolean hasChanged;
    public boolean isRtl;

    public final void setRawRange(int start, int end) {
        this.rawStart = start;
        this.rawEnd = end;
        this.hasChanged = true;
        if (this.isRtl) {
            // Integer.MIN_VALUE marks a side as unset and leaves the resolved value unchanged. In
            // RTL, setRawRange(10, MIN_VALUE) sets only end, to 10.
            if (end != Integer.MIN_VALUE) {
                this.start = end;
            }

            if (start != Integer.MIN_VALUE) {
                this.end = start;
                return;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                this.start = start;
            }

            if (end != Integer.MIN_VALUE) {
                this.end = end;
            }

        }
    }
}
