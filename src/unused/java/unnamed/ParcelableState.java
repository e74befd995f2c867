/*
 * Holds five fixed grid display values and writes them to a Parcel as one headed object with
 * fields numbered 1 to 5.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends AbstractParcelable {

    public static final Parcelable.Creator<ParcelableState> CREATOR = new GetServiceRequestWriter(4);
    public final boolean hideIcons;
    public final int columnCount;
    public final int rowCount;
    public final int spacing;
    public final boolean showLabels;

    public ParcelableState(int columnCount, boolean showLabels, boolean hideIcons, int rowCount, int spacing) {
        this.columnCount = columnCount;
        this.showLabels = showLabels;
        this.hideIcons = hideIcons;
        this.rowCount = rowCount;
        this.spacing = spacing;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is passed to finishObjectHeader, which closes the same object
        // after all five fields are written.
        int headerStart = AtomicUpdater.beginObjectHeader(parcel, 20293);
        // Field ids follow the constructor argument order, from columnCount as 1 through spacing
        // as 5.
        AtomicUpdater.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.columnCount);
        AtomicUpdater.writeHeader(parcel, 2, 4);
        // Booleans are written as ints, 1 for true and 0 for false.
        parcel.writeInt(this.showLabels ? 1 : 0);
        AtomicUpdater.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.hideIcons ? 1 : 0);
        AtomicUpdater.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.rowCount);
        AtomicUpdater.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.spacing);
        AtomicUpdater.finishObjectHeader(parcel, headerStart);
    }
}
