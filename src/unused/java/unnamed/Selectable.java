/*
 * A marker interface that adds nothing to ViewCallback.
 */
package unnamed;

public interface Selectable extends ViewCallback {
}
