package unnamed;

/**
 * Interface exposing a state object and an enabled flag.
 */
public interface StateSource {
  AlwaysTrueValue getState();
  boolean isEnabled();
}
