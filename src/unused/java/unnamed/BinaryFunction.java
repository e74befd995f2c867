/*
 * Callback type, extending ViewCallback, that combines two input objects into one result.
 */
package unnamed;

public interface BinaryFunction extends ViewCallback {
    Object apply(Object input1, Object input2);
}
