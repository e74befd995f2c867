/*
 * A parcelable pair of a name and a version, where the version is either a long or, when the long
 * is -1, a legacy int. Equality, hashing, printing and parceling all use the effective version
 * from getVersion, so both representations of the same number count as one.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class NamedVersion extends AbstractParcelable {

    public static final Parcelable.Creator<NamedVersion> CREATOR = new GetServiceRequestWriter(9);
    public final String name;

    public final int legacyVersion;

    public final long version;

    public NamedVersion(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    public NamedVersion(String name, long version) {
        this.name = name;
        this.version = version;
        // -1 in legacyVersion marks it unused; getVersion reads it only when version is -1.
        this.legacyVersion = -1;
    }

    // Falls back to the int version when no long version is set.
    public final long getVersion() {
        return version == -1 ? (long) legacyVersion : version;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof NamedVersion)) {
            return false;
        }
        NamedVersion namedVersion = (NamedVersion) o;
        String str = this.name;
        String str2 = namedVersion.name;
        // Names compare null-safely, and effective versions compare, so ("a", 5, -1) equals ("a",
        // 5L), since both give 5.
        return ((str != null && str.equals(str2)) || (str == null && str2 == null)) && getVersion() == namedVersion.getVersion();
    }

    @Override
    public final int hashCode() {
        // Uses getVersion, like equals, so objects that are equal hash alike.
        Long version = getVersion();
        return Arrays.hashCode(new Object[]{name, version});
    }

    @Override
    public final String toString() {
        ProfileUtils toStringHelper = new ProfileUtils(this);
        toStringHelper.add(this.name, "name");
        toStringHelper.add(getVersion(), "version");
        return toStringHelper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes field 1 as the name, field 2 as a 4-byte int and field 3 as an 8-byte long; each
        // header's size matches the value written after it.
        int start = AtomicUpdater.beginObject(parcel, 20293);
        AtomicUpdater.writeString(parcel, 1, this.name);
        AtomicUpdater.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.legacyVersion);
        long version = getVersion();
        AtomicUpdater.writeHeader(parcel, 3, 8);
        parcel.writeLong(version);
        AtomicUpdater.finishObject(parcel, start);
    }
}
