/*
 * A Dimension equal to another Dimension plus a fixed offset, never less than zero. Chains of
 * offsets are collapsed into one wrapper when it is built, so equality and hashing compare the
 * underlying dimension and the total offset.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetDimension implements Dimension {
    public final Dimension delegate;
    public final float offset;

    /**
     * For example, new OffsetDimension(3, new OffsetDimension(2, d)) holds delegate d with offset
     * 5.
     */
    public OffsetDimension(float offset, Dimension dimension) {
        // flatten nested offsets into a single one
        while(dimension instanceof OffsetDimension){
            offset += ((OffsetDimension) dimension).offset;
            dimension = ((OffsetDimension) dimension).delegate;
        }
        this.delegate = dimension;
        this.offset = offset;
    }

    @Override
    public final float getValue(RectF containerBounds) {
        // Clamped at zero: a delegate value of 4 with offset -10 gives 0, not -6.
        return Math.max(0.0f, this.delegate.getValue(containerBounds) + this.offset);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof OffsetDimension)) {
            return false;
        }
        OffsetDimension other = (OffsetDimension) object;
        return this.delegate.equals(other.delegate) && this.offset == other.offset;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two values that equals compares.
        return Arrays.hashCode(new Object[]{this.delegate, Float.valueOf(this.offset)});
    }

}
