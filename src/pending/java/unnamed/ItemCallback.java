package unnamed;

/**
 * Callbacks for a pending widget item: attach it or abort it.
 */
public interface ItemCallback
{
    void abortPendingWidget(ItemInfo2 item);
    
    void attachPendingWidget(ItemInfo2 item);
}
