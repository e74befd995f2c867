/*
 * Passes the remote binder, descriptor and version unchanged to BinderBase.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy extends BinderBase {

    public ServiceBinderProxy(IBinder remote, String descriptor, int version) {
        super(remote, descriptor, version);
    }

}
