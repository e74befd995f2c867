/*
 * Runnable whose work depends on taskId. Id 0 does nothing, while any other id sends an empty
 * notification list to the components held in NotificationListener, when they exist.
 */
package unnamed;

import java.util.Collections;

import org.n277.lynxlauncher.notifications.NotificationListener;

public final class ListenerRunnable implements Runnable {

    public final int taskId;

    public ListenerRunnable(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                return;
            case 1:
                AppComponents components = NotificationListener.components;
                // components is a static field that may be null, in which case the update is
                // skipped.
                if (components != null) {
                    components.updateNotifications(Collections.EMPTY_LIST);
                }
                return;
            default:
                components = NotificationListener.components;
                if (components != null) {
                    components.updateNotifications(Collections.EMPTY_LIST);
                }
        }
    }
}
