/*
 * Abstract contract for a bar that shows a title, subtitle, custom view and menu. Titles and
 * subtitles can be set from a resource id or from text. Dismissing, invalidating and every other
 * behaviour are left to subclasses.
 */
package unnamed;

import android.view.MenuInflater;
import android.view.View;

public abstract class ActionBarHost {
   public boolean titleOptional;
   /**
    * Untyped slot for caller data; no code in this class reads or writes it.
    */
   public Object tag;

   public abstract void dismiss();

   public abstract View getCustomView();

   public abstract ListItem getMenu();

   public abstract MenuInflater getMenuInflater();

   public abstract CharSequence getTitle();

   public abstract CharSequence getSubtitle();

   public abstract void invalidate();

   public abstract boolean isTitleOptionalSet();

   public abstract void setCustomView(View view);

   public abstract void setTitle(int resId);

   public abstract void setTitle(CharSequence title);

   public abstract void setSubtitle(int resId);

   public abstract void setSubtitle(CharSequence subtitle);

   public abstract void setTitleOptional(boolean optional);
}
