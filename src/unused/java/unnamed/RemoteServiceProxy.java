/*
 * Binder proxy for RemoteService that passes its binder, string and int unchanged to the base
 * class.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends BinderProxyBase implements RemoteService {
    public RemoteServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
