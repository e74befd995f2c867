/*
 * Adds no members to ViewCallback; it only gives that contract a second type name.
 */
package unnamed;

public interface GestureListener extends ViewCallback {
}
