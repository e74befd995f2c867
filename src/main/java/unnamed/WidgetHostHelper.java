/*
 * AppWidgetHost tied to a fixed host id, so every instance works with the same set of widget ids.
 * The onCreateView override makes every widget view this host creates a WidgetEntryView.
 */
package unnamed;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The launcher's app widget host (the id the pin activity uses too). Its widget views are
 * WidgetEntryViews.
 */
public final class WidgetHostHelper extends AppWidgetHost {
    public static final int HOST_ID = 956647;

    public WidgetHostHelper(Context context) {
        super(context, HOST_ID);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetEntryView(context, "");
    }
}
