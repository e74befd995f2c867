package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import org.n277.lynxlauncher.R;

public final class ContactViewHolder2 extends BaseViewHolder {

   public final ContactAdapter adapter;

   public ContactViewHolder2(ContactAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      ImageButton button = (ImageButton)view.findViewById(R.id.contact_button);
      // The click handler is shared and keyed by 5.
      button.setOnClickListener(new ClickHandler(5, this));
      View divider = view.findViewById(R.id.divider);
      // Themed backgrounds are set for the row, the button and the divider. Only the row passes
      // true as the last argument.
      ThemeManager.applyBackground(view, SelectableItemStyle.MAIN_HEADER, false, true);
      ThemeManager.applyBackground(button, SelectableItemStyle.FAVORITES_CONTACT_SELECTION_BACKGROUND, false, false);
      ThemeManager.applyBackground(divider, SelectableItemStyle.MAIN_SEPARATOR, false, false);
      // The button icon comes from the theme manager rather than the layout.
      Drawable icon = ThemeManager.getInstance(view.getContext()).getWidgetDrawable(view.getContext(), ActionItem.FAVORITES_CONTACT_ICON);
      button.setImageDrawable(icon);
   }
}
