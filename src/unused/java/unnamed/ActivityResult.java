/*
 * Parcelable record of an activity's request code, result code and result intent. writeToParcel
 * frames the three fields inside an object header, tagging them 1 to 3.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult extends SafeParcelable {

    public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator(20);

    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * beginObjectHeader returns a position that finishObjectHeader needs, so the two calls must
     * bracket every field write; fields 1 and 2 are the ints and field 3 is the intent.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {    
        int position = AtomicUpdater.beginObjectHeader(dest, 20293);    
        AtomicUpdater.writeHeader(dest, 1, 4);
        dest.writeInt(this.requestCode);   
        AtomicUpdater.writeHeader(dest, 2, 4);
        dest.writeInt(this.resultCode); 
        AtomicUpdater.writeParcelable(dest, 3, this.data, flags);
        AtomicUpdater.finishObjectHeader(dest, position);
    }
}
