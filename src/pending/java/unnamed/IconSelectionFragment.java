package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import org.n277.lynxlauncher.R;

public class IconSelectionFragment extends AppDialogFragment implements InsetsListener {
   public IconPack iconSource;
   public IconSelectionListener listener;
   public NamedEntryList sourceModel;
   public SettingsListAdapter adapter;

   public IconSelectionFragment() {
   }

   @Override
   public final void onAttach(final Context context) {
      super.onAttach(context);
      // The host context must implement IconSelectionListener, or this cast throws.
      this.listener = (IconSelectionListener) context;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
      View view = inflater.inflate(R.layout.settings_fragment_icon_selection, container, false);
      RecyclerView iconList = (RecyclerView) view.findViewById(R.id.icon_list);
      IconPack iconPack = this.iconSource;
      // The adapter exists only if iconSource and sourceModel were both set before the view is
      // created.
      if (iconPack != null) {
         NamedEntryList entryList = this.sourceModel;
         if (entryList != null) {
            this.adapter = new SettingsListAdapter(entryList.entries, iconPack, this.listener);
            iconList.setAdapter(this.adapter);
         }
      }

      // touches the shared view map before the insets listener is set
      WeakHashMap viewMap = ViewCache.map;
      InsetsUtils.setInsetsListener(iconList, this);

      if (this.getContext() != null) {
         iconList.setLayoutManager(new GridLayoutManager(
                 this.getContext().getResources().getInteger(R.integer.items_per_row)));

         SettingsListAdapter currentAdapter = this.adapter;
         // Spacing decoration is added only when an adapter exists.
         if (currentAdapter != null) {
            iconList.setAdapter(currentAdapter);
            int gridSpacing = (int) this.getResources().getDimension(R.dimen.app_grid_spacing);
            int gridSpacingVertical = (int) this.getResources().getDimension(R.dimen.app_grid_spacing_vertical);
            int listSpacingVertical = (int) this.getResources().getDimension(R.dimen.app_list_spacing_vertical);
            iconList.addItemDecoration(new SpacingItemDecoration(
                    this.getContext(), gridSpacingVertical, gridSpacing, listSpacingVertical, 1));
         }
      }

      return view;
   }

   @Override
   public final WindowInsetsCompat applyWindowInsets(final View v, final WindowInsetsCompat insets) {
      // Both branches return CONSUMED, so child views never receive these insets.
      if (insets.impl.isRound()) {
         return WindowInsetsCompat.CONSUMED;
      } else {
         EdgeInsets systemInsets = insets.impl.getInsets(7);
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
    * The argument is ignored.
    */
   public IconSelectionFragment(int i) {
   }
}
