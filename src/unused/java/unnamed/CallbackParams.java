/*
 * Immutable parcelable carrying a version code, two binders, a pending intent and a tag.
 * writeToParcel writes them as one object of numbered fields, and CREATOR builds CallbackParams
 * instances.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class CallbackParams extends AbstractParcelable {

    public static final Parcelable.Creator<CallbackParams> CREATOR =
            new GetServiceRequestWriter(10);

    public final int versionCode;

    public final IBinder clientBinder;
    public final IBinder serviceBinder;
    public final PendingIntent pendingIntent;
    public final String tag;

    public CallbackParams(int version, IBinder clientBinder, IBinder serviceBinder, PendingIntent pendingIntent, String tag) {
        this.versionCode = version;
        this.clientBinder = clientBinder;
        this.serviceBinder = serviceBinder;
        this.pendingIntent = pendingIntent;
        this.tag = tag;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned here is handed to finishObjectHeader after the last field, which
        // closes the object; fields are written under numbers 1–4 and 6.
        int pos = AtomicUpdater.beginObjectHeader(dest, 20293);
        // Field 1 gets its header written separately, followed by the raw int.
        AtomicUpdater.writeHeader(dest, 1, 4);
        dest.writeInt(this.versionCode);
        AtomicUpdater.writeIBinder(dest, 2, this.clientBinder);
        AtomicUpdater.writeIBinder(dest, 3, this.serviceBinder);
        AtomicUpdater.writeParcelable(dest, 4, this.pendingIntent, flags);
        AtomicUpdater.writeString(dest, 6, this.tag);
        AtomicUpdater.finishObjectHeader(dest, pos);
    }
}
