/*
 * Row holder for the hidden-apps settings list. A click flips the row's check box and records the
 * change in the fragment's pending show and hide lists. It then moves the entry within the
 * fragment's selectedEntries to its sorted place. Rows whose key is null serve as section headers:
 * one is added at the end or start when the click needs it, and removed when it is left in place.
 * Each insert, move and removal is reported to the fragment's adapter, if one is set.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

public final class HiddenAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

   public final TextView title;
   public final ImageView icon;
   public final CheckBox checkBox;
   public final SettingsListAdapter adapter;
   public HiddenAppEntry item;

   public HiddenAppViewHolder(SettingsListAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.title = (TextView)view.findViewById(R.id.app_title);
      this.icon = (ImageView)view.findViewById(R.id.app_icon);
      this.checkBox = (CheckBox)view.findViewById(R.id.check_show);
      view.setOnClickListener(this);
      ThemeManager.applyBackground(view, ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND, false, false);
      // The adapter's holderPool is cast to a touch listener and installed on every row.
      view.setOnTouchListener((View.OnTouchListener)adapter.holderPool);
      TextView title = this.title;
      ThemeManager themeManager = ThemeManager.getInstance(view.getContext());
      int textColor = themeManager.getThemeColor(ThemeColorKey.SETTINGS_TEXT_SETTING_COLOR);
      title.setTextColor(textColor);
      ThemeManager checkBoxThemeManager = ThemeManager.getInstance(view.getContext());
      CheckBox checkBox = this.checkBox;
      checkBoxThemeManager.styleCheckBox(checkBox, false);
   }

   @Override
   public final void onClick(View view) {
      CheckBox checkBox = this.checkBox;
      boolean checked = checkBox.isChecked();
      checkBox.setChecked(!checked);
      // The adapter's callback must be a HiddenAppsFragment; the cast fails otherwise.
      HiddenAppsFragment fragment = (HiddenAppsFragment)this.adapter.callback;
      HiddenAppEntry entry = this.item;
      ArrayList toShow = fragment.entriesToShow;
      ArrayList toHide = fragment.entriesToHide;
      boolean lastSelected;
      boolean initiallyHidden = entry.initiallyHidden;
      ArrayList entries;
      // checked is the state before the click. The pending lists hold only entries whose state
      // differs from how they started. Unchecking an initially hidden entry drops it from toShow,
      // and unchecking a visible one adds it to toHide. Checking does the reverse. The contains
      // checks keep both lists free of duplicates.
      if (checked) {
         if (initiallyHidden) {
            toShow.remove(entry);
         } else if (!toHide.contains(entry)) {
            toHide.add(entry);
         }
      } else if (initiallyHidden) {
         if (!toShow.contains(entry)) {
            toShow.add(entry);
         }
      } else {
         toHide.remove(entry);
      }

      entries = fragment.selectedEntries;
      // The first and last flags are read before entry.selected changes, so they describe the list
      // as it stood before this click. selectedEntries must not be empty here.
      lastSelected = ((HiddenAppEntry)entries.get(entries.size() - 1)).selected;
      boolean firstSelected = ((HiddenAppEntry)entries.get(0)).selected;
      // selected stores the pre-click check state, so it is true when the row has just been
      // unchecked.
      entry.selected = checked;
      Object header;
      if (checked && !lastSelected) {
         // A new header is appended when the row was just unchecked and the old last entry was not
         // selected. The insert is reported at size - 1, the new last position.
         header = new HiddenAppEntry(null, fragment.getString(R.string.settings_hidden_apps_visible), 1);
         entries.add(entries.size(), header);
         SettingsListAdapter notifier = fragment.loader;
         if (notifier != null) {
            int size = entries.size();
            notifier.notifyItemRangeInserted(size - 1, 1);
         }
      }

      if (!checked && firstSelected) {
         // A header is put at index 0 when the row was just checked and the old first entry was
         // selected.
         header = new HiddenAppEntry(null, fragment.getString(R.string.settings_hidden_apps_hidden), 13);
         entries.add(0, header);
         SettingsListAdapter notifier = fragment.loader;
         if (notifier != null) {
            notifier.notifyItemRangeInserted(0, 1);
         }
      }

      entries = fragment.selectedEntries;
      int oldIndex = entries.indexOf(entry);

      // Find the sorted position for the toggled entry
      int newIndex;
      for(newIndex = 0; newIndex < entries.size(); ++newIndex) {
         // The entry's own old slot is skipped, so it is never compared with itself.
         if (newIndex != oldIndex) {
            Object other = entries.get(newIndex);
            if (ItemComparator.compare(entry, (HiddenAppEntry)other) <= 0) {
               break;
            }
         }
      }

      // Removing the entry shifts later rows up by one. For example, if oldIndex is 1 and the loop
      // stops at 4, newIndex becomes 3, and after the removal the entry lands just before the row
      // that was at 4.
      if (oldIndex < newIndex) {
         --newIndex;
      }

      entries.remove(entry);
      entries.add(newIndex, entry);
      SettingsListAdapter moveNotifier = fragment.loader;
      if (moveNotifier != null) {
         moveNotifier.notifyItemMoved(oldIndex, newIndex);
      }

      // When the row at index 1 is a header, the row at index 0 is removed and the removal is
      // reported at 0.
      if (!firstSelected && entries.size() > 1) {
         entries = fragment.selectedEntries;
         HiddenAppEntry second = (HiddenAppEntry)entries.get(1);
         if (second.key == null) {
            entries.remove(0);
            SettingsListAdapter notifier = fragment.loader;
            if (notifier != null) {
               notifier.notifyItemRemoved(0);
            }
         }
      }

      // If the list now ends with a header, that row is dropped. After the removal, size equals
      // the old last index, which is the position reported.
      if (lastSelected) {
         entries = fragment.selectedEntries;
         HiddenAppEntry last = (HiddenAppEntry)entries.get(entries.size() - 1);
         if (last.key == null) {
            entries = fragment.selectedEntries;
            int lastIndex = entries.size() - 1;
            entries.remove(lastIndex);
            SettingsListAdapter notifier = fragment.loader;
            if (notifier != null) {
               int size = entries.size();
               notifier.notifyItemRemoved(size);
            }
         }
      }

   }
}
