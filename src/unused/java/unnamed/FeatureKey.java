/*
 * Pairs a ServiceKey with a NamedVersion as a value object. Two instances are equal when both
 * fields match under ListUtils.equal, and the hash comes from both fields in order, so equal keys
 * hash alike in maps. toString lists both fields by name through ProfileUtils.
 */
package unnamed;

import java.util.Arrays;

public final class FeatureKey {
    public final ServiceKey key;
    public final NamedVersion feature;

    public FeatureKey(ServiceKey key, NamedVersion feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null || !(object instanceof FeatureKey)) {
            return false;
        }
        FeatureKey other = (FeatureKey) object;
        return ListUtils.equal(this.key, other.key) && ListUtils.equal(this.feature, other.feature);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode accepts null elements, so hashing works even when a field is null.
        return Arrays.hashCode(new Object[]{this.key, this.feature});
    }

    @Override
    public final String toString() {
        ProfileUtils helper = new ProfileUtils(this);
        helper.add(this.key, "key");
        helper.add(this.feature, "feature");
        return helper.toString();
    }
}
