/*
 * View state that carries a single integer scroll position through a Parcel, alongside the base
 * view state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class SavedScrollState extends View.BaseSavedState {
    /**
     * The Parcelable framework looks up this static field by name to rebuild the state from a
     * Parcel.
     */
    public static final Parcelable.Creator<SavedScrollState> CREATOR = new ParcelableCreator(14);

    public int scrollPosition;

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + this.scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the superclass state, so the Parcel holds the base fields first and then
        // the position.
        parcel.writeInt(this.scrollPosition);
    }

    public SavedScrollState(Parcel parcel) {
        super(parcel);
    }

    public SavedScrollState(Parcelable parcelable) {
        super(parcelable);
    }
}
