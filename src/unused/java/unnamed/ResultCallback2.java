/*
 * Callback that hands back a single ListItem result through onResult.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(ListItem listItem);
}
