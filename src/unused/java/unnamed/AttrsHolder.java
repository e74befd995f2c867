/*
 * Holds a one-element attribute array containing the platform orientation attribute.
 */
package unnamed;

public abstract class AttrsHolder {

    public static final int[] ORIENTATION_ATTRS = {android.R.attr.orientation};
}
