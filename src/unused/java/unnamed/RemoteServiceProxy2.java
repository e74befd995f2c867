/*
 * Binder proxy that forwards its target binder and two handles to BinderBase unchanged.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy2 extends BinderBase implements RemoteCallbackInterface {
    public RemoteServiceProxy2(IBinder target, String serviceHandle, int callbackHandle) {
        super(target, serviceHandle, callbackHandle);
    }
}
