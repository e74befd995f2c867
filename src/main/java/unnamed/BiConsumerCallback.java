/*
 * Callback that takes two untyped objects in one call and returns nothing.
 */
package unnamed;

public interface BiConsumerCallback {
	void accept(Object first, Object second);
}
