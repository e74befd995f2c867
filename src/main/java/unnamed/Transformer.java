/*
 * Single-method contract that maps one object to another, like a function.
 */
package unnamed;

public interface Transformer {
    Object apply(Object object);
}
