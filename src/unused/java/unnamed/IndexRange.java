/*
 * Mutable holder of a start and an end index, each paired with a boolean flag.
 */
package unnamed;

public final class IndexRange {
	public boolean hasStart;
	public boolean hasEnd;

	public int startIndex;
	public int endIndex;
}
