/*
 * Shows one group of an icon pack as a grid and reports the picked icon's name to the host.
 * onAttach takes the listener from the host context. onCreateView, which runs after it, builds a
 * SettingsListAdapter from the group's entries, the pack and that listener. It then sets a grid
 * layout using the per-row count from resources, adds spacing, and registers this fragment to pad
 * the list by the bottom system inset. Without both a group and a pack, no adapter or spacing is
 * set and the list stays empty.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

/**
 * One page of the icon selection: the icons of one group of an icon pack in a grid.
 */
public class IconSelectionFragment extends Fragment implements OnApplyWindowInsetsListener {
   /**
    * iconSource and sourceModel are set only by the two-argument constructor. A fragment created
    * any other way has them null, including through the no-argument constructor the framework uses
    * when recreating it.
    */
   public IconPack iconSource;
   public OnIconSelectedListener listener;
   public NamedEntryList sourceModel;
   public SettingsListAdapter adapter;

   /** Gets the name of the icon picked. */
   public interface OnIconSelectedListener {
      void onIconSelected(String iconName);
   }

   public IconSelectionFragment() {
   }

   public IconSelectionFragment(NamedEntryList group, IconPack iconPack) {
      this.sourceModel = group;
      this.iconSource = iconPack;
   }

   @Override
   public final void onAttach(final Context context) {
      super.onAttach(context);
      // The host context must implement OnIconSelectedListener, or this cast throws.
      this.listener = (OnIconSelectedListener) context;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.settings_fragment_icon_selection, container, false);
      RecyclerView iconList = (RecyclerView) view.findViewById(R.id.icon_list);
      IconPack iconPack = this.iconSource;
      if (iconPack != null) {
         NamedEntryList entryList = this.sourceModel;
         if (entryList != null) {
            this.adapter = new SettingsListAdapter(entryList.entries, iconPack, this.listener);
            iconList.setAdapter(this.adapter);
         }
      }

      // Registered whether or not an adapter exists, so the bottom padding is applied to an empty
      // list too.
      ViewCompat.setOnApplyWindowInsetsListener(iconList, this);

      if (this.getContext() != null) {
         iconList.setLayoutManager(new GridLayoutManager(this.getContext(),
                 this.getContext().getResources().getInteger(R.integer.items_per_row)));

         SettingsListAdapter currentAdapter = this.adapter;
         if (currentAdapter != null) {
            iconList.setAdapter(currentAdapter);
            int gridSpacing = (int) this.getResources().getDimension(R.dimen.app_grid_spacing);
            int gridSpacingVertical = (int) this.getResources().getDimension(R.dimen.app_grid_spacing_vertical);
            int listSpacingVertical = (int) this.getResources().getDimension(R.dimen.app_list_spacing_vertical);
            iconList.addItemDecoration(new GridSpacingDecoration(
                    this.getContext(), gridSpacingVertical, gridSpacing, listSpacingVertical, 1));
         }
      }

      return view;
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
      // On round screens the insets are consumed without changing the padding.
      if (insets.isRound()) {
         return WindowInsetsCompat.CONSUMED;
      } else {
         Insets systemInsets = insets.getInsets(7);
         // Only the bottom padding follows the system insets. With clipping to padding turned off,
         // rows scroll through that padded strip instead of being cut at its edge, and the last
         // row can still rest above it.
         v.setPadding(
                 v.getPaddingLeft(),
                 v.getPaddingTop(),
                 v.getPaddingRight(),
                 systemInsets.bottom
         );
         ((RecyclerView) v).setClipToPadding(false);
         return WindowInsetsCompat.CONSUMED;
      }
   }

   /**
    * Ignores its argument, leaving the pack and group null so the list stays empty.
    */
   public IconSelectionFragment(int i) {
   }
}
