package unnamed;

public final class Outcome {

  public final Throwable cause;

  public static Outcome SUCCESS;

  public static Outcome FAILURE;

  /**
   * success is not stored; only cause is kept.
   */
  public Outcome(boolean success, Throwable cause) {
    this.cause = cause;
  }

  static {
    // Shared instances are only created when the flag is off.
    if (OutcomeConfig.presetsDisabled) {
      // When presetsDisabled is set, callers must expect null presets.
      SUCCESS = null;
      FAILURE = null;
    } else {
      SUCCESS = new Outcome(false, null);
      FAILURE = new Outcome(true, null);
    }
  }

}
