/*
 * Binder base whose mode, fixed at construction, chooses how onTransact handles an incoming call.
 * In every mode, codes up to LAST_CALL_TRANSACTION must carry the attached interface token, while
 * higher codes are first offered to Binder.onTransact. Mode 1 decodes code 1 itself and hands its
 * int to a ServiceStub delegate; mode 2 goes to onOther, mode 0 to onRequest and any other mode to
 * onDefault.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {

    public final int mode;

    /**
     * Mode 1 without attaching an interface descriptor.
     */
    public InterfaceStub () {
        this.mode = 1;
    }

    /**
     * Every branch attaches this object under interfaceName, so mode affects only transaction
     * routing.
     */
    public InterfaceStub(final String interfaceName, final int mode) {
        this.mode = mode;
        switch (mode) {
            case 2: attachInterface (this, interfaceName); break;
            case 3: attachInterface (this, interfaceName); break;
            default: this.attachInterface (this, interfaceName); break;
        }
    }

    @Override
    public final IBinder asBinder () {
        return this;
    }


    /**
     * Mode 0 handler for codes not taken by Binder.
     */
    public abstract boolean onRequest(int op, Parcel arg, Parcel result);

    /**
     * Mode 2 handler; the default rejects every code by returning false.
     */
    public boolean onOther (int code, Parcel p1, Parcel p2) {
        return false;
    }

    public abstract boolean onDefault(Parcel param, int code);

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (mode) {
            case 1:
                if (code <= IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else {
                    // Codes above the user range are handled by Binder when it can; otherwise they
                    // fall through to the mode's handler.
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                }
                // Mode 1 requires the concrete object to be a ServiceStub, else this cast throws
                // ClassCastException.
                ServiceStub dispatcher = (ServiceStub) this;
                switch(code) {
                    case 1:
                        int func = data.readInt();
                        // The call must carry exactly one int: with an extra int left, dataAvail
                        // is 4 and the call is rejected before dispatch.
                        if(data.dataAvail() > 0) {
                            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + data.dataAvail());
                        }
                        dispatcher.delegate.dispatch(func);
                        return true;
                }
                // Every code other than 1 is reported as unhandled.
                return false;
            case 2:
                if (code <= IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                }
                return onOther(code, data, reply);
            case 0:
                if (code <= IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                }
                return onRequest(code, data, reply);
            default:
                if (code <= IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(getInterfaceDescriptor());
                } else {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                }
                return onDefault(data, code);
        }
    }

}
