/*
 * Presents an enum constant array as a read-only indexed list. Membership and index lookups use
 * the constant's ordinal as a direct array index and then check identity. They therefore run in
 * constant time, but they assume the array holds each constant at its ordinal, as Enum.values()
 * returns. Since each constant appears once, lastIndexOf gives the same answer as indexOf.
 */
package unnamed;

import java.io.Serializable;

public final class EnumList extends ReadOnlyList implements IndexedList, Serializable {
    public final Enum[] constants;

    public EnumList(Enum[] enumArray) {
        super(0);
        this.constants = enumArray;
    }

    @Override
    public final int computeSize() {
        return this.constants.length;
    }

    @Override
    public final boolean contains(Object object) {
        if (object instanceof Enum) {
            Enum enum_ = (Enum)object;
            int n = enum_.ordinal();
            // An enum of another type whose ordinal fits the range fails the identity check, so
            // contains returns false rather than matching by position.
            Enum enum_2 = n >= 0 && n < this.constants.length ? this.constants[n] : null;
            return enum_2 == enum_;
        }
        return false;
    }

    @Override
    public final Object get(int n) {
        int n2 = this.constants.length;
        if (n < 0 || n >= n2) {
            // For index 5 on a three-element list, the message reads "index: 5, size: 3".
            throw new IndexOutOfBoundsException(StringUtil.concat("index: ", n, ", size: ", n2));
        }
        return this.constants[n];
    }

    @Override
    public final int indexOf(Object object) {
        if (!(object instanceof Enum)) {
            return -1;
        }
        final var enum_ = (Enum)object;
        final int ord = (enum_).ordinal();
        final Enum enum2;
        enum2 = ((ord >= 0 && ord < this.constants.length) ? this.constants[ord] : null);
        if (enum2 == enum_) {
            return ord;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object object) {
        if (!(object instanceof Enum)) {
            return -1;
        }
        final var enum_ = (Enum)object;
        final int ord = (enum_).ordinal();
        final Enum enum2;
        enum2 = ((ord >= 0 && ord < this.constants.length) ? this.constants[ord] : null);
        if (enum2 == enum_) {
            return ord;
        }
        return -1;
    }
}
