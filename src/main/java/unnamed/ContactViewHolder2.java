/*
 * Holder for the contacts header row of the favorites list. It sends clicks on the contact button
 * to the adapter's host, and themes the row, the button, the divider and the button icon through
 * ThemeManager.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import org.n277.lynxlauncher.R;

public final class ContactViewHolder2 extends RecyclerView.ViewHolder {

   public final FavoritesAdapter adapter;

   public ContactViewHolder2(FavoritesAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      ImageButton button = (ImageButton)view.findViewById(R.id.contact_button);
      // The button opens the picker of favorite contacts.
      button.setOnClickListener(v -> adapter.host.onContactsRequested());
      View divider = view.findViewById(R.id.divider);
      // Each of the row, button and divider gets its own theme background key; only the row passes
      // true as the last flag.
      ThemeManager.applyBackground(view, ThemeDrawableKey.MAIN_HEADER, false, true);
      ThemeManager.applyBackground(button, ThemeDrawableKey.FAVORITES_CONTACT_SELECTION_BACKGROUND, false, false);
      ThemeManager.applyBackground(divider, ThemeDrawableKey.MAIN_SEPARATOR, false, false);
      // The icon is taken from the theme's widget drawables, so it follows the active theme.
      Drawable icon = ThemeManager.getInstance(view.getContext()).getWidgetDrawable(view.getContext(), IconKey.FAVORITES_CONTACT_ICON);
      button.setImageDrawable(icon);
   }
}
