package unnamed;

/**
 * Drop target of the widget selection screen: a widget or shortcut picked there is dragged onto
 * the layout that implements this (the CoordinateLayout).
 */
public interface WidgetSelectionListener {
}
