/*
 * Registers or unregisters a remote listener on an ApiClientConnection, chosen by kind. Kind 0
 * comes from the ListenerRegistration constructor with type value 3, and kind 1 from the
 * CallbackKey constructor with type value 4. execute wraps execute2 and sends failures to the
 * ResultCallback4. Remote exceptions become a Status, a DeadObjectException is also rethrown, and
 * runtime exceptions fail the callback directly. Registering stores the registration in the
 * connection's listeners map, and unregistering removes it and clears its slot.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class ApiCallTask extends ResultCallbackBase {
    public final ResultCallback4 callback;
    public int kind;
    public Object key;

    public ApiCallTask(CallbackKey callbackKey, ResultCallback4 resultCallback) {
        // kind and key are set after the shared constructor, which sets only the type value and
        // the callback.
        this(4, resultCallback);
        this.kind = 1;
        this.key = callbackKey;
    }

    public ApiCallTask(ListenerRegistration registration, ResultCallback4 resultCallback) {
        this(3, resultCallback);
        this.kind = 0;
        this.key = registration;
    }

    public ApiCallTask(int typeValue, ResultCallback4 result) {
        super(typeValue);
        this.callback = result;
    }

    private final void notifyRegisterResult(WidgetUtils result, boolean flag) {
    }

    private final void notifyUnregisterResult(WidgetUtils result, boolean flag) {
    }

    @Override
    public final boolean canRun(ApiClientConnection connection) {
        // Registration can always run. Unregistration can run only when a registration is stored
        // under the key.
        int kind = this.kind;
        boolean ret = true;
        switch (kind) {
            case 0:
                break;

            default:
                if ((ListenerRegistration) connection.listeners.get((CallbackKey) key) == null) {
                    ret = false;
                }
                break;
        }
        return ret;
    }

    @Override
    public final NamedVersion[] getFeatures(ApiClientConnection connection) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                break;

            default:
                ListenerRegistration registration = (ListenerRegistration) connection.listeners.get((CallbackKey) key);
                break;
        }
        // Returns null for both kinds.
        return null;
    }

    @Override
    public final void onFailure(Status status) {
        StatusException v1 = new StatusException(status);
        this.callback.fail(v1);
    }

    @Override
    public final void onError(Exception e) {
        this.callback.fail(e);
    }

    @Override
    public final void execute(ApiClientConnection connection) throws DeadObjectException {
        try {
            this.execute2(connection);
        } catch (DeadObjectException dead) {
            // The failure is reported and then rethrown so the caller learns the connection is
            // dead. Other remote exceptions are only reported.
            this.onFailure(ResultCallbackBase.toStatus(dead));
            throw dead;
        } catch (RemoteException re) {
            this.onFailure(ResultCallbackBase.toStatus(re));
        } catch (RuntimeException runtimeException) {
            this.callback.fail(runtimeException);
        }
    }

    @Override
    public final void onResult(WidgetUtils result, boolean flag) {
        int kind = this.kind;
        // Does nothing for either kind.
        switch (kind) {
            default:
                break;
        }
    }

    public final void execute2(ApiClientConnection connection) {
        switch (kind) {
            case 0:
                WidgetUtils w = ((ListenerRegistration) key).register;
                RemoteClient p2 = connection.client;
                ResultCallback4 result = callback;
                ((WidgetUtils) ((ValueHolder) w.secondary).first).accept(p2, result);
                // The map key is read from the registration's slot. Without one, the registration
                // is not stored.
                CallbackKey key = (CallbackKey) ((ListenerSlot) ((ListenerRegistration) this.key).register.primary).connection;
                if (key != null) {
                    connection.listeners.put(key, (ListenerRegistration) this.key);
                }
                break;

            default:
                // remove returns null when nothing is stored under the key, which leads to the
                // else branch.
                ListenerRegistration entry = (ListenerRegistration) connection.listeners.remove((CallbackKey) this.key);
                if (entry != null) {
                    RemoteClient device = connection.client;
                    ResultCallback4 callback = this.callback;
                    ((CallbackDispatcher) ((ValueHolder) entry.unregister.primary).second).accept(device, callback);
                    ListenerSlot slot = (ListenerSlot) entry.register.primary;
                    // Clearing the slot ends its link to the listener and the connection.
                    slot.listener = null;
                    slot.connection = null;
                } else {
                    ResultCallback4 callback = this.callback;
                    Boolean value = Boolean.FALSE;
                    CallbackTarget callbackTarget = callback.task;
                    // Under the target's lock only the first completion wins. A second call finds
                    // attached set and returns without dispatching.
                    synchronized (callbackTarget.target) {
                        if (callbackTarget.attached) {
                            return;
                        } else {
                            callbackTarget.attached = true;
                            callbackTarget.host = value;
                        }
                    }
                    ((CallbackDispatcher) callbackTarget.delegate).dispatch(callbackTarget);
                }
                break;
        }
    }
}
