/*
 * Marker interface that adds nothing to ViewCallback and only gives the type its own name.
 */
package unnamed;

public interface SetupStepListener extends ViewCallback {}
