/*
 * Saves and restores a side sheet's state integer during Android state saving, appending it after
 * the base saved state in the parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends BaseSavedState {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new SavedStateCreator(8);
    public final int sheetState;

    public SideSheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The int is read after the superclass data, just as writeToParcel writes it after super.
        // The two orders must stay matched or restore reads the wrong value.
        this.sheetState = parcel.readInt();
    }

    public SideSheetSavedState(SideSheetBehavior sideSheetBehavior) {
        super(AbsSavedState.EMPTY_STATE);
        this.sheetState = sideSheetBehavior.h;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        super.writeToParcel(parcel, n);
        parcel.writeInt(this.sheetState);
    }
}
