/*
 * Empty final subclass of AbstractView with no members of its own.
 */
package unnamed;

public final class ViewWrapper extends AbstractView {
}
