/*
 * Declares one method, c, that accepts a single Object and returns nothing.
 */
package unnamed;

public interface ha0 {
    void c(Object value);
}
