/*
 * Mutable holder for an index range, offset, count and a view holder.
 */
package unnamed;

public final class ItemPositionInfo {
    public int firstIndex;
    public int lastIndex;
    public ViewHolderBase holder;
    public int offset;
    public int count;
}
