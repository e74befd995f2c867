/*
 * Client-side Binder proxy that sends a getService call to a remote IGmsServiceBroker. The
 * interface token, the callback binder and the request are written into a Parcel and sent as
 * transaction code 46. readException then rethrows any exception the remote side recorded in the
 * reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class GmsServiceBrokerProxy implements IInterface {
    public final IBinder remote;

    public GmsServiceBrokerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final void getService(ServiceCallback callbacks, GetServiceRequest request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
            data.writeStrongBinder(callbacks);

            // Writing 1 marks the parcelable argument as present before its fields, as AIDL does
            // for non-null parcelables.
            data.writeInt(1);
            ParcelCreatorFactory.writeToParcel(request, data, 0);
            remote.transact(46, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // rethrown unchecked so the method needs no throws clause
            throw sneakyThrow(e);
        } finally {
            // Both parcels are recycled on every path, including when an exception propagates.
            reply.recycle();
            data.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
