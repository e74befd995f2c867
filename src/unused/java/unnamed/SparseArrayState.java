/*
 * Saved view state that adds a SparseArray of Parcelables after the superclass state. Writing
 * stores the size, the keys as an int array and the values as a Parcelable array, and the Parcel
 * constructor reads them back in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SparseArrayState extends SavedStateBase {
    public SparseArray sparseArray;

    public static final Parcelable.Creator<SparseArrayState> CREATOR = new StateCreator(3);

    public SparseArrayState(Parcelable parcelable) {
        super(parcelable);
    }

    public SparseArrayState(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);
        int size = in.readInt();
        // The key array is sized from the stored count because readIntArray needs its length to
        // match what was written.
        int[] keys = new int[size];
        in.readIntArray(keys);
        Parcelable[] states = in.readParcelableArray(classLoader);
        sparseArray = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            sparseArray.append(keys[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null array is written as size 0 and reads back as an empty SparseArray, not null.
        int size = sparseArray != null ? sparseArray.size() : 0;
        dest.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] states = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            keys[i] = sparseArray.keyAt(i);
            states[i] = ((Parcelable) sparseArray.valueAt(i));
        }
        dest.writeIntArray(keys);
        dest.writeParcelableArray(states, flags);
    }
}
