/*
 * Mutable bundle of settings for building an alert dialog: title, icon, custom view, list adapter,
 * click listener and checked-item state. It also holds the themed context and a layout inflater
 * obtained from that context at construction.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class AlertParams {
   public boolean checkable;
   /**
    * Starts at -1, an index that no list position can take.
    */
   public int checkedItem = -1;
   public DialogInterface.OnClickListener onClickListener;
   public CharSequence title;
   public View customView;
   public ListHolder listHolder;
   public ListAdapter listAdapter;
   public Drawable icon;
   public final ContextThemeWrapper context;
   public final LayoutInflater inflater;

   public AlertParams(ContextThemeWrapper context) {
      this.context = context;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }
}
