/*
 * Holds an int and two objects and writes them to a Parcel as fields numbered 1 to 3 inside an
 * object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class s01 extends t {
    public static final Parcelable.Creator<s01> CREATOR = new w1(23);
    public final int b;
    public final ah c;
    public final y01 d;

    public s01(int i, ah first, y01 second) {
        this.b = i;
        this.c = first;
        this.d = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value returned here is passed to the closing nk.N0 call after all three fields are
        // written.
        int beginObjectHeader = nk.H0(parcel, 20293);
        nk.O0(parcel, 1, 4);
        parcel.writeInt(this.b);
        nk.C0(parcel, 2, this.c, i);
        nk.C0(parcel, 3, this.d, i);
        nk.N0(parcel, beginObjectHeader);
    }
}
