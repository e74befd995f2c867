/*
 * Forwards one kind of system event to a FragmentHost, chosen by type: 0 for a configuration
 * change, 1 for a memory trim, 2 for a multi-window change and any other value for a
 * picture-in-picture change. Each case casts obj to the payload it expects, so a mismatched
 * payload throws ClassCastException. Each case dispatches only while the host is attached, and
 * always passes false.
 */
package unnamed;

import android.content.res.Configuration;

public final class SettingsConsumer implements IntentConsumer {
   public final int type;
   public final FragmentHost target;

   public SettingsConsumer(FragmentHost target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void accept(Object obj) {
      switch(this.type) {
      case 0:
         Configuration configuration = (Configuration)obj;
         FragmentHost configHost = this.target;
         if(configHost.isAttached()) {
            configHost.dispatchConfigurationChanged(false);
         }
         break;
      case 1:
         Integer level = (Integer)obj;
         FragmentHost memoryHost = this.target;
         // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
         if(memoryHost.isAttached() && level.intValue() == 80) {
            memoryHost.dispatchLowMemory(false);
         }
         break;
      case 2:
         MultiWindowInfo windowInfo = (MultiWindowInfo)obj;
         FragmentHost windowHost = this.target;
         if(windowHost.isAttached()) {
            boolean windowActive = windowInfo.active;
            windowHost.dispatchMultiWindowModeChanged(false);
         }
         break;
      // Any type outside 0 to 2, such as 3 or -1, ends up here and expects a PictureInPictureInfo.
      default:
         PictureInPictureInfo pipInfo = (PictureInPictureInfo)obj;
         FragmentHost pipHost = this.target;
         if(pipHost.isAttached()) {
            boolean pipActive = pipInfo.active;
            pipHost.dispatchPictureInPictureModeChanged(false);
         }
      }

   }
}
