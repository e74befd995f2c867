/*
 * Interface that adds no members to TransitionValues.
 */
package unnamed;

public interface MarkerInterface extends TransitionValues {
}
