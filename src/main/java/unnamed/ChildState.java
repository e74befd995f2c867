/*
 * Mutable pair of a child's index and whether it is visible.
 */
package unnamed;

public final class ChildState
{
    public ChildState()
    {
    }

    public int index;
    public boolean visible;
}
