/*
 * Holds the DEFAULT_MODE constant, set to 0 in a static initializer.
 */
package unnamed;

public abstract class BaseConstants extends SharedBase implements ConstantSource {

  public static final int DEFAULT_MODE;

  static {
    DEFAULT_MODE = 0;
  }

}
