/*
 * Abstract settings-entry base on InterfaceStub; DEFAULT_VALUE is 0.
 */
package unnamed;

public abstract class AbstractSettingsItem extends InterfaceStub implements SettingsEntry {
    public static final int DEFAULT_VALUE = 0;
}
