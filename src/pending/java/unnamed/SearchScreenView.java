package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractCollection;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.search.views.SearchView;

/**
 * Bottom-sheet screen that lists search results in a grid and always reports itself as the search
 * screen.
 */
public final class SearchScreenView extends BaseBottomSheet {
   public boolean showScreenBounds;
   public ScreenListener iconLoader;
   public SearchView searchView;
   public boolean showSearchHint;
   public TextView emptyText;
   public GridLayoutManager layoutManager;
   public SearchAdapter adapter;
   public int itemsPerRow;
   public RecyclerView recyclerView;

   public SearchScreenView(Context context, int screenIndex) {
      super(context, screenIndex);
   }

   @Override
   public final boolean isSearchScreen() {
      return true;
   }

   /**
    * loadSettings must run first, because itemsPerRow sizes both the adapter and the grid's span
    * count.
    */
   public final void setupRecyclerView() {
      this.loadSettings();
      this.adapter = new SearchAdapter(this.iconLoader, this.getContext(), this.itemsPerRow);
      this.recyclerView.setAdapter(this.adapter);
      this.layoutManager.setSpanCount(this.itemsPerRow);
      this.layoutManager.mSpanSizeLookup = new SpanLookup(2, this.adapter);
   }

   public final void loadSettings() {
      this.showScreenBounds = Prefs.getBoolean2("show_screen_bounds", false);
      this.showSearchHint = Prefs.getBoolean2("search_show_hint", true);
      this.itemsPerRow = this.getContext().getResources().getInteger(R.integer.items_per_row);
   }

   /**
    * When fullRefresh is false, range must hold at least two entries: range[0] is the start
    * position and range[1] is passed as the second argument.
    */
   public final void notifyResultsChanged(boolean fullRefresh, int[] range) {
      AdapterHolder holder = this.adapter;
      if(fullRefresh) {
         holder.notifyDataSetChanged();
      } else {
         int start = range[0];
         holder.notifier.notifyItemRangeChanged(start, range[1]);
      }
   }

   /**
    * If the index is null, the items are left as they are but the adapter is still notified.
    */
   public final void updateResults() {
      SearchIndex indexer = AppGraph.getOrCreate(getContext()).iconTheme;
      if (indexer != null) {
         AbstractCollection results = indexer.results;
         if (results.isEmpty()) {
            // The hint shows search_empty once history has loaded and msg_loading before that.
            // With the hint off, nothing is shown.
            if (this.showSearchHint) {
               emptyText.setVisibility(View.VISIBLE);
               if (indexer.historyLoaded) {
                  emptyText.setText(R.string.search_empty);
               } else {
                  Log2.log("SearchScreen: Search started, history not loaded");
                  emptyText.setText(R.string.msg_loading);
               }
            } else {
               emptyText.setVisibility(View.GONE);
            }

            recyclerView.setVisibility(View.GONE);
            adapter.items.clear();
         } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.items.clear();
            // This entry always sits at position 0, so results begin at adapter position 1.
            adapter.items.add(new ChangeEntry(8, adapter.searchData, "", System.currentTimeMillis()));
            adapter.items.addAll(results);
         }
      }

      adapter.notifyDataSetChanged();
   }

   public final void updateAppearance() {
      this.adapter.notifyDataSetChanged();
      int border = ThemeManager.getInstance(this.getContext()).getColor(ColorRole.SEARCH_BAR_VERTICAL_BORDER);
      // For example, a value of 2 gives 2 * 2 + 1 = 5 pixels added below the search view height.
      int borderHeight = border * 2 + 1;
      this.setPadding(0, (int)this.getResources().getDimension(R.dimen.search_view_height) + borderHeight, 0, 0);
      this.emptyText.setTextColor(ThemeManager.getInstance(this.getContext()).getTextColor(ThemeColorKey.PLACEHOLDER_TEXT_COLOR));
      if(this.showScreenBounds) {
         Drawable background = ThemeManager.getInstance(this.getContext()).getDrawable(this.getContext(), SelectableItemStyle.MAIN_SCREEN_BORDER);
         if(background != null) {
            background.setAlpha(0);
         }

         this.setBackground(background);
      } else {
         this.setBackground((Drawable)null);
      }

   }

   public final void resetResults(boolean reset) {
      if(reset) {
         this.adapter.items.clear();
         this.recyclerView.setVisibility(View.VISIBLE);
         this.emptyText.setVisibility(View.GONE);
      }

   }

   /**
    * The same bottom margin on the list and the empty text keeps both above the keyboard. Both
    * must have FrameLayout params, or the casts throw.
    */
   public void setKeyboardPadding(int padding) {
      if(this.recyclerView != null) {
         android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)this.recyclerView.getLayoutParams();
         params.setMargins(0, 0, 0, padding);
         this.recyclerView.setLayoutParams(params);
         params = (android.widget.FrameLayout.LayoutParams)this.emptyText.getLayoutParams();
         params.setMargins(0, 0, 0, padding);
         this.emptyText.setLayoutParams(params);
         this.requestLayout();
      }
   }

   public void setSearchView(SearchView searchView) {
      this.searchView = searchView;
   }

   @Override
   public int getAllowedGestures() {
      // Extra gesture flags are allowed once the list can no longer scroll down or up
      int gestures;
      if(!this.recyclerView.canScrollVertically(1)) {
         gestures = 191;
      } else {
         gestures = 31;
      }

      if(!this.recyclerView.canScrollVertically(-1)) {
         // A list that can't scroll either way gets 191 | 320 = 511.
         gestures = gestures | 320;
      }

      return gestures;
   }
}
