/*
 * Parcelable holder for a list of strings and a list of ListItem objects, rebuilt through a
 * ParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ListState implements Parcelable {
    public static final Creator<ListState> CREATOR = new ParcelCreator(3);
    public final ArrayList strings;
    public final ArrayList items;

    public ListState(Parcel parcel) {
        // Fields are read in the same order writeToParcel writes them, strings first and then
        // items; swapping either side breaks restore.
        this.strings = parcel.createStringArrayList();
        this.items = parcel.createTypedArrayList(ListItem.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.strings);
        parcel.writeTypedList(this.items);
    }
}
