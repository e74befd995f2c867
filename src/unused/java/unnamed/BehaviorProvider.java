/*
 * Supplies a LayoutBehavior through a single getter.
 */
package unnamed;

public interface BehaviorProvider {
    LayoutBehavior getBehavior();
}
