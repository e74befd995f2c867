/*
 * Declares two callbacks taking a pending WidgetEntry: one to attach it, one to abort it.
 */
package unnamed;

public interface ItemCallback
{
    void abortPendingWidget(WidgetEntry item);
    
    void attachPendingWidget(WidgetEntry item);
}
