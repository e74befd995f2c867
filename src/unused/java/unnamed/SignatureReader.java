/*
 * Reads the signing certificates of an installed package through PackageManager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureReader extends SettingsDialogFactory {
    @Override
    public final Signature[] getSignatures(PackageManager packageManager, String string) throws PackageManager.NameNotFoundException {
        @SuppressLint("WrongConstant")
        PackageInfo packageInfo = packageManager.getPackageInfo(string, 64);
        return packageInfo.signatures;
    }

    public SignatureReader(int n) {
        super(n);
    }
}
