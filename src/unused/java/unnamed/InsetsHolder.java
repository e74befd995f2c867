/*
 * Marker interface that extends ViewCallback and declares no members of its own.
 */
package unnamed;

public interface InsetsHolder extends ViewCallback {
}
