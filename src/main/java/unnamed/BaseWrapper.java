/*
 * Abstract subclass of SecurityUtils that adds no members of its own.
 */
package unnamed;

public abstract class BaseWrapper extends SecurityUtils {
}
