/*
 * Saves a selected index and a checked flag alongside the base saved state, writing and reading
 * them in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedDockState extends SavedStateBase {
    public static final Parcelable.Creator<SavedDockState> CREATOR =
            new SavedStateCreator(10);
    public int selectedIndex;
    public boolean checked;

    public
    SavedDockState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        selectedIndex = parcel.readInt();
        // The flag is stored as an int; any nonzero value reads back as true.
        int i = parcel.readInt();

        boolean flag = true;
        if (i == 0) {
            flag = false;
        }
        checked = flag;
    }

    @Override
    public final
    void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Order must match the parcel constructor: base state, then index, then 1 or 0 for the
        // flag.
        parcel.writeInt(selectedIndex);
        parcel.writeInt(checked ? 1 : 0);
    }

    public SavedDockState(Parcelable parcelable) {
        super(parcelable);
    }
}
