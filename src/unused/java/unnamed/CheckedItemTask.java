/*
 * Runnable that acts on one CheckedItem of an ItemHolder by id. Id 0 refreshes the item's position
 * in its owner's recycler, but only while the item is still selected. Any other id drops the item
 * from both the selected and the tracked collections.
 */
package unnamed;

public final class CheckedItemTask
    implements Runnable
{
    public CheckedItemTask(ItemHolder itemHolder, CheckedItem item, int id)
    {
        taskId = id;
        holder = itemHolder;
        checkedItem = item;
    }

    @Override
    public void run()
    {
        switch (taskId)
        {
        case 0:
            if (holder.selected.contains(checkedItem))
            {
                Strings.refresh(checkedItem.owner.recycler, checkedItem.position);
            }
            return;

        default:
            holder.selected.remove(checkedItem);
            holder.tracked.remove(checkedItem);
            return;
        }
    }

    public final int taskId;
    public final ItemHolder holder;
    public final CheckedItem checkedItem;

}
