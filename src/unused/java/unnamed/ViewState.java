package unnamed;

/**
 * Mutable holder of three flags and an int state, all starting false or 0.
 */
public final class ViewState {

  public boolean active;
  public boolean pending;
  public boolean handled;
  public int state;

}
