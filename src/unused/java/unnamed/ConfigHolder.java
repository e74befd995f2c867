/*
 * Holds one SettingsHandle given at construction, fixed for the object's lifetime.
 */
package unnamed;

public final class ConfigHolder {

  public final SettingsHandle settings;

  public ConfigHolder(SettingsHandle settings) {
    this.settings = settings;
  }

}
