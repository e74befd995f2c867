/*
 * Callback type whose visit method receives another Visitor.
 */
package unnamed;

public interface Visitor {
    void visit(Visitor visitor);
}
