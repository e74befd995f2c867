/*
 * Keeps a queue of widgets and shortcuts for the home screen while it is not showing. Producers
 * call addWidget or addUpdate, the home screen checks hasPendingItem or hasPendingBadge and drains
 * items with take in arrival order. Every method locks the class, so producers and the consumer
 * may run on different threads.
 */
package unnamed;

import android.util.Pair;

import java.util.LinkedList;

/**
 * Items that other components (the pin activity, the install-shortcut receiver) hand to the home
 * screen while it is not showing. Each is kept as a Pair of the item and whether it goes onto
 * the home screen (true) or onto the desktops (false).
 */
public final class PendingQueue {
    /**
     * Static, so it is shared by the whole process and outlives any activity. Access goes through
     * the synchronized methods.
     */
    private static final LinkedList<Pair<Object, Boolean>> queue = new LinkedList<>();

    private PendingQueue() {
    }

    /** A pinned shortcut and whether it goes onto the home screen. */
    public static final class PendingUpdate {
        public final ShortcutEntry shortcut;
        public final boolean addToHome;

        public PendingUpdate(ShortcutEntry shortcut, boolean addToHome) {
            this.shortcut = shortcut;
            this.addToHome = addToHome;
        }
    }

    public static synchronized void addWidget(WidgetEntry widget, boolean addToHome) {
        queue.add(new Pair<>(widget, addToHome));
    }

    public static synchronized void addUpdate(PendingUpdate update) {
        // Only the shortcut is kept, so take returns a ShortcutEntry and never the PendingUpdate.
        queue.add(new Pair<>(update.shortcut, update.addToHome));
    }

    /** True when an item waits to be placed on the home screen. */
    public static synchronized boolean hasPendingItem() {
        // Looks without removing. The items stay until take polls them.
        for (Pair<Object, Boolean> item : queue) {
            if (item.second) {
                return true;
            }
        }
        return false;
    }

    /** True when an item waits to be placed on the desktops. */
    public static synchronized boolean hasPendingBadge() {
        for (Pair<Object, Boolean> item : queue) {
            if (!item.second) {
                return true;
            }
        }
        return false;
    }

    /** Removes and returns the oldest pending item, null when there is none. */
    public static synchronized Pair take() {
        // The consumer tells a WidgetEntry from a ShortcutEntry by the type of first.
        return queue.poll();
    }
}
