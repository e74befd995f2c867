/*
 * Immutable pair that holds a CoordinateLayout view and a flag recording whether it has focus,
 * both set once in the constructor.
 */
package unnamed;

import org.n277.lynxlauncher.views.CoordinateLayout;

public final class CoordinateRef {

    public final CoordinateLayout view;

    public final boolean hasFocus;

    public CoordinateRef(CoordinateLayout view, boolean hasFocus) {
        super();
        this.view = view;
        this.hasFocus = hasFocus;
    }
}
