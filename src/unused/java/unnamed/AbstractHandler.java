/*
 * Abstract base that declares ViewModelFactory without adding any members of its own.
 */
package unnamed;

public abstract class AbstractHandler implements ViewModelFactory {

}
