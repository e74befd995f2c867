/*
 * Decides whether a setting entry passes, based on the checked state of a switch. An entry whose
 * key differs from this filter's key always passes. For the matching key, the result is the
 * checked state XOR the expected flag, so the entry passes only when the switch differs from the
 * expected value. equals and hashCode both use key and expected, so two filters that agree on both
 * are interchangeable in hashed collections.
 */
package unnamed;

public final class CheckedFilter implements Filter {

    public final String key;

    public final boolean expected;

    public CheckedFilter(String key, boolean expected) {
        this.key = key;
        this.expected = expected;
    }

    @Override
    public final boolean matches(BaseSettingEntry entry) {
        // The cast assumes that any entry with this key is a SwitchPreferenceChange; any other
        // entry type with the same key throws ClassCastException.
        if (key.equals(entry.key)) {
            boolean matching = ((SwitchPreferenceChange) entry).toggle.isChecked();
            boolean expectedVerdict = expected;
            // Worked example: with expected true, a checked switch gives true XOR true, which is
            // false, so the entry is filtered out, while an unchecked switch gives false XOR true,
            // which is true, so it passes.
            return matching ^ expectedVerdict;
        }
        return true;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof CheckedFilter) {
            CheckedFilter f = (CheckedFilter) object;
            return (this.expected == f.expected) &&
                    key.equals(f.key);
        }
        return false;
    }

    @Override
    public final boolean matchesKey(String key) {
        return this.key.equals(key);
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the hash
        // agrees with the usual Boolean hashing.
        int result = this.expected ? 1231 : 1237;
        return (31 * result) + key.hashCode();
    }

    @Override
    public final String toString() {
        Object[] fields = new Object[]{key, this.expected};
        String[] names;
        if ("b;c".length() == 0) {
            names = new String[0];
        } else {
            // The labels b and c are paired by index with key and expected, giving output such as
            // CheckedFilter[b=someKey, c=true].
            names = "b;c".split(";");
        }
        var builder = new StringBuilder(CheckedFilter.class.getSimpleName());

        builder.append("[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(fields[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
