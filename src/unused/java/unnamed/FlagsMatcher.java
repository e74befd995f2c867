package unnamed;

public final class FlagsMatcher {
    public int flags;
    public int high;
    public int low;
    public int value;
    public int pivot;

    // Each 3-bit group of flags lists the accepted outcomes (1 = greater, 2 = equal, 4 = less) of one comparison.
    public final boolean matches() {
        // Groups sit at bits 0, 4, 8 and 12 and compare value with low, value with high, pivot
        // with low and pivot with high. A group of zero accepts any outcome.
        return (((this.flags & 7) == 0 || ((this.flags & (this.value > this.low ? 1 : this.value == this.low ? 2 : 4)) != 0)) && ((this.flags & 112) == 0 || (this.flags & ((this.value > this.high ? 1 : this.value == this.high ? 2 : 4) << 4)) != 0)) && (((this.flags & 1792) == 0 || ((this.flags & ((this.pivot > this.low ? 1 : this.pivot == this.low ? 2 : 4) << 8)) != 0)) && ((this.flags & 28672) == 0 || (this.flags & ((this.pivot > this.high ? 1 : this.pivot == this.high ? 2 : 4) << 12)) != 0));
    }
}
