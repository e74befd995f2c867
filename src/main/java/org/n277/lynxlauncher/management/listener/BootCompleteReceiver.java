/*
 * Receives broadcasts and compares the incoming action with ACTION_BOOT_COMPLETED, catching and
 * ignoring any exception from that check.
 */
package org.n277.lynxlauncher.management.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
        } catch (Exception ignored) {
        }
    }
}
