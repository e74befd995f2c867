/*
 * Pairs a drag drawable with the AppWidgetProviderInfo of the widget being dragged.
 */
package unnamed;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;

public final class WidgetInfoDrawable extends DragObject {
    public final AppWidgetProviderInfo widgetInfo;

    public WidgetInfoDrawable(Drawable drawable, AppWidgetProviderInfo info) {
        super(drawable);
        widgetInfo = info;
    }
}
