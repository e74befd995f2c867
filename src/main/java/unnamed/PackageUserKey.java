package unnamed;

/**
 * Condition of a settings row on a list row: holds while the list row with key packageName has
 * option userId selected. equals and hashCode both use packageName and userId.
 */
public final class PackageUserKey implements Filter {
    public final String packageName;
    public final int userId;

    public PackageUserKey(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof PackageUserKey) {
            PackageUserKey other = (PackageUserKey) o;
            if (this.userId == other.userId && this.packageName.equals(other.packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, a package-name hash of 97 with userId 2 gives 97 + 62 = 159.
        return this.packageName.hashCode() + this.userId * 31;
    }

    @Override
    public final boolean matches(BaseSettingEntry entry) {
        // Rows with other keys always match. The row with this key matches only with option userId
        // selected, and must then be a BaseListItem for the cast.
        return !entry.key.equals(this.packageName) || ((BaseListItem) entry).selectedIndex == this.userId;
    }

    @Override
    public final boolean matchesKey(String packageName) {
        return this.packageName.equals(packageName);
    }

    @Override
    public final String toString() {
        String[] stringArray;
        // The field labels "b" and "c" pair by index with packageName and userId, giving
        // "PackageUserKey[b=pkg, c=0]".
        if ("b;c".length() == 0) {
            stringArray = new String[0];
        } else {
            stringArray = "b;c".split(";");
        }
        StringBuilder stringBuilder = new StringBuilder(PackageUserKey.class.getSimpleName());
        stringBuilder.append("[");
        int n = 0;
        while (n < stringArray.length) {
            stringBuilder.append(stringArray[n]);
            stringBuilder.append("=");
            stringBuilder.append(new Object[]{this.packageName, this.userId}[n]);
            if (n != stringArray.length - 1) {
                stringBuilder.append(", ");
            }
            ++n;
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
