/*
 * Reads a Bundle written behind an int marker: a marker equal to NULL_FLAG (0) means null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelUtils2 {

    public static final int NULL_FLAG;
    static  {
        NULL_FLAG = 0;
        ParcelUtils2.class.getClassLoader();
    }

    public static Parcelable readNullableBundle(Parcel parcel) {
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        // Any non-zero marker means a Bundle follows, so the writer must write the marker
        // immediately before the Bundle.
        return parcel.readInt() == NULL_FLAG ? null : creator.createFromParcel(parcel);
    }

}
