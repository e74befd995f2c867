/*
 * Extends TransitionValues with one method, get, returning an Object.
 */
package unnamed;

public interface ObjectProvider extends TransitionValues {
   Object get();
}
