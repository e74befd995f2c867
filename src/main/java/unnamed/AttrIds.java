/*
 * Holds three constant int arrays: two with one value and one with two.
 */
package unnamed;

public abstract class AttrIds {
	public static final int[] ATTRS_PRIMARY = {2130904038};
	public static final int[] ATTRS_SECONDARY = {2130904502};

	public static final int[] ATTRS_PAIR = {2130903641, 2130904107};
}
