/*
 * Immutable value built from two longs and a flag set. equals, hashCode and toString each use all
 * three fields.
 */
package unnamed;

import java.util.Set;

public final class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ConfigValue) {
            ConfigValue other = (ConfigValue) obj;
            // flags must be non-null, because both equals and hashCode call methods on it.
            return this.delta == other.delta && this.maxAllowedDelay == other.maxAllowedDelay && this.flags.equals(other.flags);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        long delta = this.delta;
        long maxDelay = this.maxAllowedDelay;
        // Each long is folded by XORing its high half into its low half. The fields are then
        // combined in a fixed order with XOR and multiplication by 1000003, so equal objects
        // always hash alike.
        return ((((int) (delta ^ delta >>> 32) ^ 1000003) * 1000003 ^ (int) (maxDelay ^ maxDelay >>> 32)) * 1000003) ^ this.flags.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ConfigValue{delta=");
        builder.append(this.delta);
        builder.append(", maxAllowedDelay=");
        builder.append(this.maxAllowedDelay);
        builder.append(", flags=");
        builder.append(this.flags);
        builder.append("}");
        return builder.toString();
    }
}
