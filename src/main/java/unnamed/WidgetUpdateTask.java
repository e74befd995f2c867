/*
 * Runs one action on a widget host view. Action 0 calls advanceAndSchedule. Any other value
 * replaces the widget's content with a RemoteViews for the provider's package and layout id 0.
 */
package unnamed;

import android.widget.RemoteViews;

public final class WidgetUpdateTask implements Runnable {
   public final int action;
   public final WidgetEntryView host;

   public WidgetUpdateTask(WidgetEntryView host, int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      int action = this.action;
      WidgetEntryView host = this.host;

      switch(action){
         case 0:
            host.advanceAndSchedule();
            break;
         default:
            String packageName = host.getAppWidgetInfo().provider.getPackageName();

            host.updateAppWidget(new RemoteViews(packageName, 0));
      }
   }
}
