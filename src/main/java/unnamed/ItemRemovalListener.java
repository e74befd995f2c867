/*
 * Each callback receives the WidgetEntry whose result arrived.
 */
package unnamed;

/**
 * Host of a widget that waits for its bind or configuration result: told whether the widget was
 * added or has to be removed again.
 */
public interface ItemRemovalListener {
    void onItemAdded(WidgetEntry widget);

    void onItemRemoved(WidgetEntry widget);
}
