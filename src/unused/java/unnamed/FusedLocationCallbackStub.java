/*
 * Receives incoming binder calls for a location callback and dispatches them by method code to
 * onResult or onFlushComplete.
 */
package unnamed;

import android.os.Parcel;

public abstract class FusedLocationCallbackStub extends InterfaceStub implements FusedLocationCallback {

    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback", 3);
    }

    @Override // InterfaceStub
    public final boolean onDefault(Parcel parcel, int method) {
        switch (method) {
            // Code 1 carries one result parcelable, and the parcel must be fully read before
            // onResult runs; unknown codes return false.
            case 1:
                FusedLocationResult result = (FusedLocationResult) ParcelUtils.readParcelable(parcel, FusedLocationResult.CREATOR);
                ParcelUtils.enforceFullyRead(parcel);
                onResult(result);
                break;
            case 2:
                onFlushComplete();
                break;
            default:
                return false;
        }
        return true;
    }
}
