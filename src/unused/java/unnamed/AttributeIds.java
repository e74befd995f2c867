/*
 * Holds two public int arrays of identifiers, with two and seven entries.
 */
package unnamed;

public abstract class AttributeIds {
    public static final int[] VIEW_ATTRS = {2130903762, 2130904231};
    public static final int[] LAYOUT_ATTRS = {16842931, 2130903777, 2130903778, 2130903779, 2130903828, 2130903838, 2130903839};
}
