/*
 * Marker interface that adds nothing to what it inherits from ViewCallback.
 */
package unnamed;

public interface OverlayListener extends ViewCallback {
}
