/*
 * Parcelable carrying a version code, an account, a session type and a sign-in account.
 * writeToParcel writes them as numbered fields 1 to 4 inside an object header. The matching
 * Creator is ParcelableCreator(25).
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInAccountInfo extends AbstractParcelable {

    public static final Parcelable.Creator<SignInAccountInfo> CREATOR = new ParcelableCreator(25);

    public final int versionCode;
    public final Account account;
    public final int sessionType;
    public final GoogleSignInAccount signInAccount;

    public SignInAccountInfo(int versionCode, Account account, int sessionType, GoogleSignInAccount googleSignInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.sessionType = sessionType;
        this.signInAccount = googleSignInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed to finishObjectHeader after all fields are
        // written.
        int headerPosition = AtomicUpdater.beginObjectHeader(parcel, 20293);
        // Int fields 1 and 3 each get a field header followed by the raw int. Parcelable fields 2
        // and 4 go through writeParcelable, which is passed the caller's flags.
        AtomicUpdater.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        AtomicUpdater.writeParcelable(parcel, 2, this.account, flags);
        AtomicUpdater.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.sessionType);
        AtomicUpdater.writeParcelable(parcel, 4, this.signInAccount, flags);
        AtomicUpdater.finishObjectHeader(parcel, headerPosition);
    }
}
