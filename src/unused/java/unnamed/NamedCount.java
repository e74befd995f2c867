/*
 * Immutable pair of a name and a count with value equality. The name may be null.
 */
package unnamed;

import java.util.Objects;

public final class NamedCount extends Strings {
    public final String name;
    public final int count;

    public NamedCount(String name, int count) {
        this.name = name;
        // Any count of zero or less becomes 1, so 0 or -5 both store 1, and count is always at
        // least 1.
        this.count = count <= 0 ? 1 : count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NamedCount) {
            NamedCount other = (NamedCount) obj;
            return this.count == other.count && Objects.equals(this.name, other.name);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Example: name null and count 2 hash to 0 + 2 * 31 = 62, since Objects.hashCode gives 0
        // for null.
        return Objects.hashCode(this.name) + this.count * 31;
    }

    @Override
    public final String toString() {
        // The keys are matched to the name and count by position, so a pair of "x" and 3 prints as
        // NamedCount[b=x, c=3].
        String fieldNames = "b;c";
        String[] keys;
        if (fieldNames.length() == 0) {
            keys = new String[0];
        } else {
            keys = fieldNames.split(";");
        }

        StringBuilder builder = new StringBuilder(NamedCount.class.getSimpleName());
        builder.append("[");

        for (int i = 0; i < keys.length; ++i) {
            builder.append(keys[i]);
            builder.append("=");
            builder.append((new Object[]{this.name, this.count})[i]);
            if (i != keys.length - 1) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }
}
