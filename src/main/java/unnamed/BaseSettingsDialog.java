/*
 * Abstract base that declares nothing itself, so subclasses get SecurityUtils behavior unchanged.
 */
package unnamed;

public abstract class BaseSettingsDialog extends SecurityUtils {
}
