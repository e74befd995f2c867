/*
 * Relays device-admin enable and disable callbacks as local broadcasts with the actions
 * device_admin_action_enabled and device_admin_action_disabled. Only receivers registered through
 * LocalBroadcastManager in this process receive them.
 */
package org.n277.lynxlauncher.management.listener;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onDisabled(final Context context, final Intent intent) {
        super.onDisabled(context, intent);

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("device_admin_action_disabled"));
    }

    @Override
    public void onEnabled(final Context context, final Intent intent) {
        super.onEnabled(context, intent);

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("device_admin_action_enabled"));
    }
}
