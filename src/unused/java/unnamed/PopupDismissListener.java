/*
 * When the dialog closes, copies the menu, anchor view and entry into the owner view, makes the
 * owner visible and schedules the owner to run as a Runnable 1600 ms later.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import org.n277.lynxlauncher.HomeActivity;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
   public final DelayedDismissView owner;
   public final DropTarget menu;
   public final View anchor;
   public final LauncherEntry listener;

   public PopupDismissListener(DelayedDismissView owner, DropTarget menu, View view, LauncherEntry entry) {
      this.owner = owner;
      this.menu = menu;
      this.anchor = view;
      this.listener = entry;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      String tag = HomeActivity.TAG;
      DropTarget menu = this.menu;
      View anchor = this.anchor;
      DelayedDismissView owner = this.owner;
      owner.listener = menu;
      owner.targetView = anchor;
      LauncherEntry entry = this.listener;
      owner.entry = entry;
      // 0 is View.VISIBLE; the fields are assigned before this call so that the delayed run reads
      // the new values.
      owner.setVisibility(0);
      // The owner is posted as its own Runnable, so its run method fires about 1.6 seconds after
      // the dialog is dismissed.
      owner.postDelayed(owner, 1600L);
   }
}
