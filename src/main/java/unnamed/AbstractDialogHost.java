/*
 * Declares an empty abstract class that adds no members to SecurityUtils.
 */
package unnamed;

public abstract class AbstractDialogHost extends SecurityUtils {
}
