/*
 * A Handler with two fixed behaviours chosen by the constructor. Mode 0, on the current thread's
 * looper, sends dialog button messages to the click listener carried in the message, with the
 * dialog taken from a weak reference the caller must store in payload, and dismisses a dialog on
 * message 1. Mode 1 runs on the given looper and drains a broadcast registry's pending list,
 * delivering each queued intent to its receivers with the registry's app context.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ReceiverHandler extends Handler {
    public final int mode;
    public Object payload;

    public ReceiverHandler() {
        super();
        this.mode = 0;
    }

    public ReceiverHandler(BroadcastRegistry registry, Looper looper) {
        super(looper);
        this.mode = 1;
        this.payload = registry;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                int what = message.what;
                // The values -3, -2 and -1 are the DialogInterface neutral, negative and positive
                // button codes; any other value except 1 is ignored.
                if (what == -3 || what == -2 || what == -1) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.payload).get(), message.what);
                    return;
                } else {
                    if (what == 1) {
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    }
                    return;
                }
            default:
                if (message.what == 1) {
                    BroadcastRegistry registry = (BroadcastRegistry) this.payload;
                    // Repeats until the pending list is empty, so broadcasts queued while
                    // receivers run are delivered in the same message.
                    while (true) {
                        int size;
                        ValueHolder[] records;
                        // Take the pending broadcasts under the lock, deliver them outside of it
                        synchronized ((HashMap) registry.receivers) {
                            size = ((ArrayList) registry.pendingBroadcasts).size();
                            if (size <= 0) {
                                return;
                            }
                            records = new ValueHolder[size];
                            ((ArrayList) registry.pendingBroadcasts).toArray(records);
                            ((ArrayList) registry.pendingBroadcasts).clear();
                        }
                        for (int index = 0; index < size; index++) {
                            ValueHolder record = records[index];
                            int receiverCount = ((ArrayList) record.second).size();
                            for (int k = 0; k < receiverCount; k++) {
                                ReceiverRecord receiverRecord = (ReceiverRecord) ((ArrayList) record.second).get(k);
                                // Receivers marked dead after this batch was taken are skipped,
                                // not called.
                                if (!receiverRecord.dead) {
                                    receiverRecord.receiver.onReceive((Context) registry.appContext, (Intent) record.first);
                                }
                            }
                        }
                    }
                } else {
                    // Other message codes in mode 1 go to the base Handler.
                    super.handleMessage(message);
                    return;
                }
        }
    }
}
