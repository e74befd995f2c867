package unnamed;

/**
 * Marks the activity that hosts the launcher's screens (HomeActivity).
 */
public interface LifecycleListener {
}
