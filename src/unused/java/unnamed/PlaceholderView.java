/*
 * Final subclass of AbstractView that adds no members of its own.
 */
package unnamed;

public final class PlaceholderView extends AbstractView {
}
