/*
 * Holds a picker label with one of two infos; each constructor sets the other info field to null.
 */
package unnamed;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.LauncherActivityInfo;

/**
 * An entry of the widget picker with its label: a widget provider (type 1) or a shortcut
 * configuration activity (type 2).
 */
public final class LabelledInfo {
    public final String label;
    public final AppWidgetProviderInfo widgetInfo;
    public final LauncherActivityInfo activityInfo;

    public LabelledInfo(String label, AppWidgetProviderInfo widgetInfo) {
        this.label = label;
        this.widgetInfo = widgetInfo;
        this.activityInfo = null;
    }

    public LabelledInfo(String label, LauncherActivityInfo activityInfo) {
        this.label = label;
        this.widgetInfo = null;
        this.activityInfo = activityInfo;
    }

    public int getType() {
        // The type depends only on widgetInfo, so one built with a null provider also reports 2.
        return widgetInfo != null ? 1 : 2;
    }
}
