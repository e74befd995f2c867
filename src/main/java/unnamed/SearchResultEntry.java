/*
 * An immutable search-result record of type, data, query and date, compared field by field in
 * equals. hashCode calls hashCode on data and query directly, so both must be non-null to hash,
 * while equals accepts nulls through areEqual.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResultEntry {
    public final Object data;
    public final long date;
    public final String query;
    public final int type;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchResultEntry)) {
            return false;
        }
        SearchResultEntry other = (SearchResultEntry) obj;
        if (this.type != other.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.data, other.data)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.query, other.query)) {
            return false;
        }
        return this.date == other.date;
    }

    @Override
    public final int hashCode() {
        // The result is ((type*31 + data hash)*31 + query hash)*31 + date hash; with type 1 the
        // first term is 31.
        int iHashCode = this.type * 31;
        int iHashCode2 = this.data.hashCode();
        String str = this.query;
        int iHashCode3 = str.hashCode();
        long j = this.date;
        // The date is folded by XORing its high 32 bits into its low 32 bits, as Long.hashCode
        // does.
        return (iHashCode3 + (iHashCode2 + iHashCode) * 31) * 31 + ((int) ((j >>> 32) ^ j));
    }

    @Override
    public final String toString() {
        return "SearchResultEntry(type=" + this.type + ", data=" + this.data + ", query=" + this.query + ", date=" + this.date + ")";
    }

    public SearchResultEntry(int i, Object obj, String str, long j) {
        this.type = i;
        this.data = obj;
        this.query = str;
        this.date = j;
    }
}
