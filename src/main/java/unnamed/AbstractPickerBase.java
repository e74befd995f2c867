/*
 * Declares an abstract subclass of SecurityUtils that adds no members of its own.
 */
package unnamed;

public abstract class AbstractPickerBase extends SecurityUtils {}
