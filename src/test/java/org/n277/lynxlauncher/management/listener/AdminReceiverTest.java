/*
 * Checks that AdminReceiver passes the system's device-admin enabled and disabled broadcasts on as
 * local broadcasts with their own action names. A local receiver records each action it gets. The
 * test calls onReceive directly twice, runs the main looper, then compares the recorded actions in
 * order.
 */
package org.n277.lynxlauncher.management.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminReceiverTest {
    @Test
    public void relaysEnabledAndDisabledAsLocalBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("device_admin_action_enabled");
        filter.addAction("device_admin_action_disabled");
        // The receiver is registered before the two calls, so it can hear both relayed actions.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);

        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        // onReceive is called directly, with the intent aimed at the receiver's own component as
        // the system delivers it.
        new AdminReceiver().onReceive(app,
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        new AdminReceiver().onReceive(app,
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
        // LocalBroadcastManager delivers to receivers on the main looper, so the queued broadcasts
        // reach the list only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one of each action must arrive, with enabled before disabled.
        assertEquals(List.of("device_admin_action_enabled", "device_admin_action_disabled"), received);
    }
}
