/*
 * Holds one DefaultProvider, created when the class is first initialized.
 */
package unnamed;

public abstract class DefaultsHolder {
    public static final DefaultProvider DEFAULT_INSTANCE = new DefaultProvider();
}
