/*
 * Declares a lookup that tells whether a component of a given class exists and returns its
 * MessageLayoutInfo.
 */
package unnamed;

public interface ComponentLookup {
    boolean hasComponent(Class type);
    MessageLayoutInfo findComponent(Class type);
}
