/*
 * A sorted map from int keys to values: keys in b, values at the same positions in c, and d
 * entries in use. a appends when the key is larger than the last one and otherwise hands over to
 * c, which finds the key's position and overwrites, reuses a deleted slot or shifts the tail to
 * insert; both grow the arrays by the same size rule.
 */
package unnamed;

import java.util.Arrays;

// Int-keyed map stored in two parallel arrays sorted by key.
public final class lm0 implements Cloneable {
    public int[] b;
    public Object[] c;
    public int d;

    /**
     * The loop reuses the counter as result: starting at 4 it stops at 6, where 64 - 12 = 52 is at
     * least 40, so the arrays start with 52 / 4 = 13 slots.
     */
    public lm0() {
        int idealIntArraySize = 4;
        while (true) {
            if (idealIntArraySize < 32) {
                int candidate = (1 << idealIntArraySize) - 12;
                if (40 <= candidate) {
                    idealIntArraySize = candidate;
                    break;
                } else
                    idealIntArraySize++;
            } else {
                idealIntArraySize = 40;
                break;
            }
        }
        idealIntArraySize /= 4;
        this.b = new int[idealIntArraySize];
        this.c = new Object[idealIntArraySize];
    }

    public final void a(int key, Object value) {
        int size = this.d;
        // Keys no greater than the last go through c, which keeps the order and replaces
        // duplicates.
        if (size != 0 && key <= this.b[size - 1]) {
            c(key, value);
            return;
        }
        if (size >= this.b.length) {
            // Growth example: a full array of 13 needs (13 + 1) * 4 = 56, first reached by 128 -
            // 12 = 116, giving 29 slots; if no candidate fits, the size becomes size + 1.
            int idealIntArraySize = (size + 1) * 4;
            int exponent = 4;
            while (true) {
                if (exponent < 32) {
                    int candidate = (1 << exponent) - 12;
                    if (idealIntArraySize <= candidate) {
                        idealIntArraySize = candidate;
                        break;
                    } else
                        exponent++;
                } else {
                    break;
                }
            }
            idealIntArraySize /= 4;
            this.b = Arrays.copyOf(this.b, idealIntArraySize);
            this.c = Arrays.copyOf(this.c, idealIntArraySize);
        }
        this.b[size] = key;
        this.c[size] = value;
        this.d = size + 1;
    }

    @Override
    public final lm0 clone() {
        try {
            Object copy = super.clone();
            lm0 map = (lm0) copy;
            // The arrays are copied, but the values themselves are shared with the original.
            map.b = (int[]) this.b.clone();
            map.c = (Object[]) this.c.clone();
            return map;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void c(int key, Object value) {
        // A non-negative index is the key's slot; otherwise ~index is where the key belongs in the
        // order.
        int index = cs0.d(this.d, key, this.b);
        if (index >= 0) {
            this.c[index] = value;
            return;
        }
        int insertAt = ~index;
        int size = this.d;
        // A new slot is opened unless the insert position holds the deleted marker yk.n.
        if (insertAt >= size || this.c[insertAt] != yk.n) {
            if (size >= this.b.length) {
                int idealIntArraySize = (size + 1) * 4;
                int exponent = 4;
                while (true) {
                    if (exponent < 32) {
                        int candidate = (1 << exponent) - 12;
                        if (idealIntArraySize <= candidate) {
                            idealIntArraySize = candidate;
                            break;
                        } else
                            exponent++;
                    } else {
                        break;
                    }
                }
                idealIntArraySize /= 4;
                this.b = Arrays.copyOf(this.b, idealIntArraySize);
                this.c = Arrays.copyOf(this.c, idealIntArraySize);
            }
            if (!(this.d - insertAt == 0)) {
                // Entries from insertAt up to d move up one place to free insertAt for the new
                // key.
                int[] keys = this.b;
                f9.U0(insertAt + 1, insertAt, this.d, keys, keys);
                Object[] values = this.c;
                f9.V0(values, values, insertAt + 1, insertAt, this.d);
            }
            this.b[insertAt] = key;
            this.c[insertAt] = value;
            this.d++;
        } else {
            // reuse a slot whose entry was deleted
            this.b[insertAt] = key;
            this.c[insertAt] = value;
        }
    }

    @Override
    public final String toString() {
        int size = this.d;
        if (size <= 0) {
            return "{}";
        }
        // 28 characters per entry is only the initial capacity.
        StringBuilder builder = new StringBuilder(size * 28);
        builder.append('{');
        int count = this.d;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(this.b[i]);
            builder.append('=');
            Object value = this.c[i];
            // A value that is the map itself prints as a placeholder instead of recursing.
            if (value != this) {
                builder.append(value);
            } else {
                builder.append("(this Map)");
            }
        }
        builder.append('}');
        return builder.toString();
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the throwable leaves as itself and callers need not declare
        // it.
        throw (T) thrown;
    }
}
