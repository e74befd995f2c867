/*
 * Passes the remote binder, service name and id straight to BinderBase and adds nothing else.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy2 extends BinderBase {

    public ServiceBinderProxy2(IBinder remoteBinder, String serviceName, int serviceId) {
        super(remoteBinder, serviceName, serviceId);
    }
}
