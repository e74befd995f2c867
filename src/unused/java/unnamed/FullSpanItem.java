/*
 * Holds one full-span record and writes it to a Parcel as the position, the gap direction, the
 * flag as 1 or 0, then the gap count and the array; CREATOR is a ParcelableCreator built with 16.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class FullSpanItem implements Parcelable {

    public static final Parcelable.Creator<FullSpanItem> CREATOR = new ParcelableCreator(16);

    public int position;
    public int gapDir;
    public int[] gapPerSpan;
    public boolean hasUnwantedGapAfter;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "FullSpanItem{mPosition=" + this.position + ", mGapDir=" + this.gapDir + ", mHasUnwantedGapAfter=" + this.hasUnwantedGapAfter + ", mGapPerSpan=" + Arrays.toString(this.gapPerSpan) + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.position);
        parcel.writeInt(this.gapDir);
        parcel.writeInt(this.hasUnwantedGapAfter ? 1 : 0);
        int[] gaps = this.gapPerSpan;
        int count;
        // A null array and an empty one are both written as a lone count of 0 with no array data,
        // so the two produce the same bytes.
        if (gaps != null && gaps.length > 0) {
            count = gaps.length;
            parcel.writeInt(count);
            parcel.writeIntArray(this.gapPerSpan);
        } else {
            count = 0;
            parcel.writeInt(count);
        }

    }
}
