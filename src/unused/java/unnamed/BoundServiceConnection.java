/*
 * Tracks one service binding for a BindingHost and passes its connect and disconnect events on to
 * every ServiceConnection in callbacks. bindService starts the bind and sets a timeout message on
 * the host's handler. The connection callbacks cancel it under the host's lock, record the binder
 * and component, forward the event and update connectionState.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class BoundServiceConnection implements ServiceConnection {
    public boolean bound;
    public IBinder binder;
    public ComponentName componentName;
    public final BindingHost owner;
    public final ServiceConnectionFactory listener;
    public final HashMap callbacks;
    /**
     * 2 while unbound or disconnected, 3 while a bind is in progress, 1 once connected.
     */
    public int connectionState;

    public BoundServiceConnection(BindingHost bindingHost, ServiceConnectionFactory serviceConnectionFactory) {
        this.owner = bindingHost;
        this.listener = serviceConnectionFactory;
        this.callbacks = new HashMap();
        this.connectionState = 2;
    }

    public final void bindService(String str, Executor executor) {
        this.connectionState = 3;
        // On API 31 and later, the saved VM policy is relaxed to permit unsafe intent launches
        // during the bind; the finally block restores it even if binding throws.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
        }
        try {
            BindingHost bindingHost = this.owner;
            SettingsDialogFactory connector = bindingHost.connector;
            Context context = bindingHost.context;
            boolean bind = connector.bind(context, str, this.listener.create(context), this, executor);
            this.bound = bind;
            if (bind) {
                // Message what 1 carrying the listener is the bind timeout; both connection
                // callbacks remove it by that same what and object.
                Message obtainMessage = this.owner.handler.obtainMessage(1, this.listener);
                this.owner.handler.sendMessageDelayed(obtainMessage, this.owner.timeout);
            } else {
                // A refused bind goes back to state 2 and still unbinds, ignoring
                // IllegalArgumentException from the connector.
                this.connectionState = 2;
                try {
                    this.owner.connector.unbind(this.owner.context, this);
                } catch (IllegalArgumentException unused) {
                }
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        // A dead binding is handled exactly like a disconnect.
        onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.owner.lock) {
            this.owner.handler.removeMessages(1, this.listener);
            this.binder = iBinder;
            this.componentName = componentName;
            for (ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.callbacks.values()) {
                serviceConnection.onServiceConnected(componentName, iBinder);
            }
            // The state becomes 1 only after every callback has been told.
            this.connectionState = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (this.owner.lock) {
            this.owner.handler.removeMessages(1, this.listener);
            this.binder = null;
            this.componentName = componentName;
            for (ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.callbacks.values()) {
                serviceConnection.onServiceDisconnected(componentName);
            }
            this.connectionState = 2;
        }
    }
}
