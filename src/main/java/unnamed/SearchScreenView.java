/*
 * Lists search results in a RecyclerView grid, with a centred TextView that replaces the grid when
 * there is nothing to show. Result rows live in adapter.entries. setWebEntries and setResultGroups
 * append to it and, through notifyResultsChanged, either refresh everything or announce only the
 * appended range: a full refresh when the call is the first of a search and resetResults has
 * cleared the rows, the range otherwise. updateResults instead rebuilds the list from the result
 * collection held by SearchOrderHolder. The adapter exists only after setupRecyclerView, so that
 * call must come before any method that reads adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.search.views.SearchView;

/**
 * Screen that lists search results in a grid and always reports itself as the search screen.
 */
public final class SearchScreenView extends BaseGestureView {
   /**
    * Read by updateAppearance to choose between the themed border drawable and no background.
    */
   public boolean showScreenBounds;
   /**
    * Handed to ContactAdapter in setupRecyclerView, so it must be assigned before that call.
    */
   public HomeListener listener;
   public SearchView searchView;
   /**
    * When false, an empty result set in updateResults hides the empty text as well as the grid.
    */
   public boolean showSearchHint;
   public TextView emptyText;
   public GridLayoutManager layoutManager;
   /**
    * Null until setupRecyclerView creates it; almost every update method dereferences it.
    */
   public ContactAdapter adapter;
   /**
    * Taken from the items_per_row resource rather than the settings store, and used as the grid's
    * span count.
    */
   public int columnCount;
   public RecyclerView recyclerView;

   /**
    * Builds the result grid and the text shown instead when there is nothing to list; the screen
    * layout gives the grid its adapter.
    */
   public SearchScreenView(Context context, int screenIndex) {
      super(context, screenIndex);
      setMType(2);
      // GridLayoutManager rejects a span count below 1, so columnCount has to be loaded before the
      // manager is built below.
      loadSettings();
      this.recyclerView = new RecyclerView(context);
      this.layoutManager = new GridLayoutManager(context, this.columnCount);
      this.recyclerView.setLayoutManager(this.layoutManager);
      addView(this.recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
      this.emptyText = new TextView(context);
      // Hidden until updateResults or setFinished shows it. It is added after the grid, so this
      // FrameLayout draws it on top.
      this.emptyText.setVisibility(View.GONE);
      addView(this.emptyText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
   }

   @Override
   public final boolean hasSearchBar() {
      return true;
   }

   /**
    * loadSettings must run first, because columnCount sizes both the adapter and the grid's span
    * count.
    */
   public final void setupRecyclerView() {
      this.loadSettings();
      this.adapter = new ContactAdapter(this.listener, this.getContext(), this.columnCount);
      this.recyclerView.setAdapter(this.adapter);
      this.layoutManager.setSpanCount(this.columnCount);
      this.layoutManager.setSpanSizeLookup(new ContactSpanLookup(2, this.adapter));
   }

   public final void loadSettings() {
      // Missing keys fall back to no screen bounds and the hint shown.
      this.showScreenBounds = SettingsStore.getBoolean("show_screen_bounds", false);
      this.showSearchHint = SettingsStore.getBoolean("search_show_hint", true);
      this.columnCount = this.getContext().getResources().getInteger(R.integer.items_per_row);
   }

   /**
    * When fullRefresh is false, range must hold at least two entries: range[0] is the first
    * inserted position and range[1] the last.
    */
   public final void notifyResultsChanged(boolean fullRefresh, int[] range) {
      ContactAdapter holder = this.adapter;
      // A full refresh is needed after resetResults has cleared earlier rows, since the old
      // positions no longer exist.
      if(fullRefresh) {
         holder.notifyDataSetChanged();
      } else {
         int start = range[0];
         // The count includes both ends. With range {5, 8}, four rows are announced as inserted at
         // position 5; with range {3, 2}, none are.
         holder.notifyItemRangeInserted(start, range[1] - start + 1);
      }
   }

   public final void updateResults() {
      SearchOrderHolder indexer = AppComponents.getOrCreate(getContext()).iconTheme;
      // With no holder, the rows and visibility stay as they are, and only the final notify runs.
      if (indexer != null) {
         AbstractCollection results = indexer.results;
         if (results.isEmpty()) {
            if (this.showSearchHint) {
               emptyText.setVisibility(View.VISIBLE);
               // Until the history has loaded, the loading message is shown instead of the empty
               // message, and the wait is logged.
               if (indexer.historyLoaded) {
                  emptyText.setText(R.string.search_empty);
               } else {
                  SearchOrderHolder.log("SearchScreen: Search started, history not loaded");
                  emptyText.setText(R.string.msg_loading);
               }
            } else {
               emptyText.setVisibility(View.GONE);
            }

            // Both branches clear entries, so rows from an earlier search never mix with the new
            // list.
            recyclerView.setVisibility(View.GONE);
            adapter.entries.clear();
         } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.entries.clear();
            // The header row goes first, stamped with the current time, so results occupy
            // positions 1 onward.
            adapter.entries.add(new SearchResultEntry(8, getResources().getString(R.string.search_header_recent), "", System.currentTimeMillis()));
            adapter.entries.addAll(results);
         }
      }

      // Always a full refresh, since either branch may have replaced every row.
      adapter.notifyDataSetChanged();
   }

   public final void updateAppearance() {
      this.adapter.notifyDataSetChanged();
      int border = ThemeManager.getInstance(this.getContext()).getColor(ThemeDimenKey.SEARCH_BAR_VERTICAL_BORDER);
      // The top padding adds twice the themed border value plus one to the search bar height; a
      // border of 2 gives 5 extra pixels.
      int borderHeight = border * 2 + 1;
      this.setPadding(0, (int)this.getResources().getDimension(R.dimen.search_view_height) + borderHeight, 0, 0);
      this.emptyText.setTextColor(ThemeManager.getInstance(this.getContext()).getTextColor(ThemeColorKey.PLACEHOLDER_TEXT_COLOR));
      // The drawable is set fully transparent before use. When bounds are off, or the theme
      // returns no drawable, the background is null.
      if(this.showScreenBounds) {
         Drawable background = ThemeManager.getInstance(this.getContext()).getDrawable(this.getContext(), ThemeDrawableKey.MAIN_SCREEN_BORDER);
         if(background != null) {
            background.setAlpha(0);
         }

         this.setBackground(background);
      } else {
         this.setBackground((Drawable)null);
      }

   }

   /**
    * Clears without notifying. Callers pass the same flag on to notifyResultsChanged, which then
    * does the full refresh.
    */
   public final void resetResults(boolean reset) {
      if(reset) {
         this.adapter.entries.clear();
         // Shows the grid again in case an earlier empty result had hidden it behind the empty
         // text.
         this.recyclerView.setVisibility(View.VISIBLE);
         this.emptyText.setVisibility(View.GONE);
      }

   }

   public void setKeyboardPadding(int padding) {
      if(this.recyclerView != null) {
         android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)this.recyclerView.getLayoutParams();
         // setMargins also zeroes the left, top and right margins, so only the bottom keyboard gap
         // remains on both views.
         params.setMargins(0, 0, 0, padding);
         this.recyclerView.setLayoutParams(params);
         params = (android.widget.FrameLayout.LayoutParams)this.emptyText.getLayoutParams();
         params.setMargins(0, 0, 0, padding);
         this.emptyText.setLayoutParams(params);
         this.requestLayout();
      }
   }

   /** Shows one text result (the calculator's), replacing the results shown when first. */
   public void setSuggestion(String suggestion, boolean first) {
      // The task is built and its run is called at once on the calling thread; the trailing number
      // is passed as given.
      new ScreenUpdateTask(this, suggestion, first, 1).run();
   }

   public void setApps(List<AppEntry> apps, boolean first) {
      // Each list is copied into a new ArrayList, so later changes to the caller's list do not
      // reach the update.
      new SearchResultsUpdater(this, new ArrayList(apps), first, 0).run();
   }

   public void setContacts(List<ContactEntry> contacts, boolean first) {
      new SearchResultsUpdater(this, new ArrayList(contacts), first, 1).run();
   }

   public void setShortcuts(List<ShortcutEntry> shortcuts, boolean first) {
      new SearchResultsUpdater(this, new ArrayList(shortcuts), first, 2).run();
   }

   /** Web entries are listed as text under the text header. */
   public void setWebEntries(List<WebItem> entries, boolean first) {
      resetResults(first);
      int[] range = new int[2];
      ArrayList rows = adapter.entries;
      // range[0] is taken before the header is added, so the announced range covers it. With 4
      // rows and 2 web items the range is {4, 6}, three rows; with no web items it is {4, 4}, the
      // header alone.
      range[0] = rows.size();
      rows.add(new SearchResultEntry(8, adapter.textHeader, "", System.currentTimeMillis()));
      for (WebItem entry : entries) {
         rows.add(new SearchResultEntry(7, entry.text, "", System.currentTimeMillis()));
      }
      range[1] = rows.size() - 1;
      notifyResultsChanged(first, range);
   }

   /** The web search, store search and website entries, each shown by its label, with its address. */
   public void setResultGroups(SearchOrderHolder.ResultGroup first, SearchOrderHolder.ResultGroup second,
                               SearchOrderHolder.ResultGroup third, boolean isFirst) {
      resetResults(isFirst);
      int[] range = new int[2];
      ArrayList rows = adapter.entries;
      range[0] = rows.size();
      for (SearchOrderHolder.ResultGroup group : new SearchOrderHolder.ResultGroup[] {first, second, third}) {
         // Null groups are skipped. If all three are null, the range becomes {n, n-1} and nothing
         // is announced as inserted.
         if (group != null) {
            rows.add(new SearchResultEntry(7, group.label, group.url, System.currentTimeMillis()));
         }
      }
      range[1] = rows.size() - 1;
      notifyResultsChanged(isFirst, range);
   }

   /** With nothing found, the empty text replaces the list. */
   public void setFinished(boolean nothingFound) {
      // A false flag leaves the list untouched. The empty message appears here even when
      // showSearchHint is off.
      if (nothingFound) {
         adapter.entries.clear();
         recyclerView.setVisibility(View.GONE);
         emptyText.setVisibility(View.VISIBLE);
         emptyText.setText(R.string.search_empty);
         adapter.notifyDataSetChanged();
      }
   }

   /** Back to the history of picked results. */
   public void reset() {
      updateResults();
   }

   public void clearResults() {
      // Visibility is left as it is, so the grid may stay hidden after an empty search.
      adapter.entries.clear();
      adapter.notifyDataSetChanged();
   }

   public void setSearchView(SearchView searchView) {
      this.searchView = searchView;
   }

   @Override
   public int getAllowedGestures() {
      // Extra gesture flags are allowed once the list can no longer scroll down or up
      int gestures;
      // canScrollVertically(1) asks whether the list can still move down and -1 whether it can
      // move up; a list whose content fits on screen returns 191 | 320, which is 511.
      if(!this.recyclerView.canScrollVertically(1)) {
         gestures = 191;
      } else {
         gestures = 31;
      }

      if(!this.recyclerView.canScrollVertically(-1)) {
         gestures = gestures | 320;
      }

      return gestures;
   }
}
