/*
 * Lets a receiver report a broadcast without passing its data.
 */
package unnamed;

/**
 * Target of a UserProfileReceiver that only needs to know that the broadcast came.
 */
public interface BroadcastHandler {
    void handleBroadcast();
}
