/*
 * Lifecycle owner that also exposes a ProfileUtils settings object.
 */
package unnamed;

public interface ConfigProvider extends LifecycleOwner {

    ProfileUtils getSettings();
}
