/*
 * Growable ordered list of bits stored as a chain of 64-bit words, where indexes of 64 and above
 * are forwarded to the next word with 64 subtracted. Inserting and removing shift all later bits
 * by one position, carrying bit 63 across word boundaries, so positions behave like list indexes.
 * Reads and writes beyond the chain allocate new words on demand.
 */
package unnamed;

public final class LongBitSet {
    public long bits = 0;
    public LongBitSet next;

    public void clearBit(int index) {
        if (index >= 64) {
            if (next != null) {
                next.clearBit(index - 64);
            }
            return;
        }

        bits &= ~(1L << index);
    }

    public int countBitsBefore(int index) {
        int count;
        // Counts set bits below index; for index 0 the mask (1L << 0) - 1 is 0, and the last word
        // counts all its bits for index 64 or more.
        if (next == null) {
            count = index >= 64
                    ? Long.bitCount(bits)
                    : Long.bitCount(bits & ((1L << index) - 1));
        } else if (index < 64) {
            count = Long.bitCount(bits & ((1L << index) - 1));
        } else {
            count = Long.bitCount(bits) + next.countBitsBefore(index - 64);
        }
        return count;
    }

    public void allocateNext() {
        if (next == null) {
            next = new LongBitSet();
        }
    }

    public boolean getBit(int index) {
        if (index >= 64) {
            allocateNext();
            return next.getBit(index - 64);
        }

        return (bits & (1L << index)) != 0;
    }

    public void insertBit(int index, boolean set) {
        if (index >= 64) {
            allocateNext();
            next.insertBit(index - 64, set);
            return;
        }

        long bits = this.bits;
        // The shift pushes bit 63 out, so it is saved and inserted as bit 0 of the next word,
        // which shifts that word in turn; e.g. inserting at 0 into bits 1 gives binary 10 before
        // bit 0 is written.
        boolean hasCarry = (bits & (1L << 63)) != 0;
        long mask = (1L << index) - 1;

        this.bits = ((bits & ~mask) << 1) | (bits & mask);
        if (set) {
            this.setBit(index);
        } else {
            this.clearBit(index);
        }

        if (hasCarry || this.next != null) {
            allocateNext();
            this.next.insertBit(0, hasCarry);
        }
    }

    public boolean removeBit(int index) {
        if (index >= 64) {
            allocateNext();
            return next.removeBit(index - 64);
        }

        long mask = 1L << index;
        boolean result = (this.bits & mask) != 0;
        this.bits &= ~mask;
        long rotatedBits = Long.rotateRight(this.bits & ~(mask - 1), 1);
        this.bits = (this.bits & (mask - 1)) | rotatedBits;
        if (this.next != null) {
            if (next.getBit(0)) {
                this.setBit(63);
            }
            next.removeBit(0);
        }
        return result;
    }

    public void clearAll() {
        bits = 0;
        if (next != null) {
            next.clearAll();
        }
    }

    public void setBit(int index) {
        if (index >= 64) {
            allocateNext();
            next.setBit(index - 64);
            return;
        }

        bits |= 1L << index;
    }

    @Override
    public String toString() {
        return next == null ? Long.toBinaryString(bits) : next.toString() + "xx" + Long.toBinaryString(bits);
    }
}
