/*
 * Empty marker interface that adds nothing to the platform's IInterface binder contract.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteCallbackInterface extends IInterface {
}
