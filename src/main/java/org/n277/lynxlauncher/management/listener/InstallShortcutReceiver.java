/*
 * Accepts legacy launcher install-shortcut broadcasts and turns each one into a ShortcutEntry
 * queued on PendingQueue. The entry combines the shortcut intent, a display name and a badged
 * icon. It is tagged with the package of the first activity the intent resolves to.
 */
package org.n277.lynxlauncher.management.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import unnamed.PendingQueue;
import unnamed.ShortcutManager;

import unnamed.ShortcutHelper;

import unnamed.ShortcutEntry;

import java.util.List;

import org.n277.lynxlauncher.R;

public class InstallShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
            try {
                final Intent shortcut = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                // Without a target intent there is nothing to launch, so the broadcast is dropped.
                if (shortcut == null) {
                    return;
                }

                String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                // A missing or whitespace-only name falls back to the generic singular shortcut
                // label.
                if (name == null || name.trim().isEmpty()) {
                    name = context.getString(R.string.shortcut_singular);
                }

                final Bitmap icon = ShortcutManager.loadShortcutIcon(context, intent);
                final Bitmap badged = ShortcutHelper.addShortcutBadge(context, icon);
                final ShortcutEntry item = new ShortcutEntry(name, shortcut, badged);

                final List<ResolveInfo> activities = context.getPackageManager()
                        .queryIntentActivities(shortcut, 0);
                // When no activity resolves, no package is recorded and flag 2 is set instead.
                if (activities.size() > 0) {
                    item.shortcutId = activities.get(0).activityInfo.packageName;
                } else {
                    item.addFlag(2);
                }

                final PendingQueue.PendingUpdate shortcutUpdate =
                        new PendingQueue.PendingUpdate(item, true);
                PendingQueue.addUpdate(shortcutUpdate);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
