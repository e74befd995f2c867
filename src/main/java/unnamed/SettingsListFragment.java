/*
 * Shows the settings list, themed from ThemeManager and padded above the system bars by its own
 * insets listener. It must be attached to a SettingsActivity, which it keeps in activity until
 * onDetach and hands to a SettingsAdapter. The adapter's activity link is restored in onStart and
 * cleared in onStop and onDestroyView, where the fragment also drops its adapter and list
 * references. The refresh methods let the host rebuild rows and re-theme the list. They also add,
 * remove or rebind the row tied to licenseState as the billing state changes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;

public final class SettingsListFragment extends Fragment implements OnApplyWindowInsetsListener {
   /**
    * Told which page of the list was picked.
    */
   public interface SettingsSelectionListener {
      void onSettingSelected(int setting);
   }

   /**
    * Set in onAttach and cleared only in onDetach.
    */
   public SettingsActivity activity = null;
   public SettingsAdapter adapter = null;
   public RecyclerView recyclerView = null;

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      // Any other host fails at once with a RuntimeException, so this fragment works only inside
      // SettingsActivity.
      if(context instanceof SettingsActivity) {
         this.activity = (SettingsActivity)context;
      } else {
         StringBuilder message = new StringBuilder();
         message.append(context);
         message.append(" must implement OnListFragmentInteractionListener");
         throw new RuntimeException(message.toString());
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to container
      // itself.
      View view = inflater.inflate(R.layout.settings_layout_main, container, false);
      view.setBackground(ThemeManager.getInstance(requireContext()).getDrawable(this.getContext(), ThemeDrawableKey.SETTINGS_BACKGROUND));
      // Receive window insets to pad the list above the system bars
      ViewCompat.setOnApplyWindowInsetsListener(view, this);
      // The list gets a layout manager only when the layout's root is itself a RecyclerView, and
      // an adapter only once activity is set; the trailing 1 is passed as given.
      if(view instanceof RecyclerView) {
         RecyclerView list = (RecyclerView)view;
         Context context = list.getContext();
         list.setLayoutManager(new LinearLayoutManager(context));
         if(this.activity != null) {
            SettingsAdapter settingsAdapter = new SettingsAdapter(context, this.activity, 1);
            this.adapter = settingsAdapter;
            list.setAdapter(settingsAdapter);
         }

         this.recyclerView = list;
      }

      return view;
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      // Only the bottom system-bar inset is applied; the other padding is kept. With clipToPadding
      // off, rows can scroll into that padding instead of being cut at its edge.
      view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bars.bottom);
      RecyclerView list = this.recyclerView;
      if(list != null) {
         list.setClipToPadding(false);
      }

      // Returning CONSUMED stops the insets from being passed on to child views.
      return WindowInsetsCompat.CONSUMED;
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      SettingsAdapter settingsAdapter = this.adapter;
      if(settingsAdapter != null) {
         settingsAdapter.activity = null;
      }

      this.adapter = null;
      this.recyclerView = null;
   }

   @Override
   public final void onStart() {
      super.onStart();
      // onStop dropped the adapter field but not the list's adapter, so the adapter is recovered
      // from the list and given the activity again.
      View view = this.getView();
      if(view instanceof RecyclerView) {
         RecyclerView list = (RecyclerView)view;
         this.recyclerView = list;
         if(list.getAdapter() instanceof SettingsAdapter) {
            SettingsAdapter settingsAdapter = (SettingsAdapter)list.getAdapter();
            settingsAdapter.activity = this.activity;
            this.adapter = settingsAdapter;
         }
      }
   }

   @Override
   public final void onStop() {
      // The adapter and list are dropped here, but activity is kept until onDetach, so a view
      // made again when the list comes back from a page gets its adapter.
      super.onStop();
      SettingsAdapter settingsAdapter = this.adapter;
      if(settingsAdapter != null) {
         settingsAdapter.activity = null;
      }

      this.adapter = null;
      this.recyclerView = null;
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      this.activity = null;
   }

   /**
    * Rebuilds every row, e.g. after the developer settings were unlocked.
    */
   public final void refreshAdapter() {
      // Does nothing while stopped, since adapter is null between onStop and onStart.
      if(this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }
   }

   /**
    * Themes the list again after a theme change.
    */
   public final void refreshBackground() {
      View view = this.getView();
      // Without a view, only the adapter refresh is tried.
      if(view != null) {
         view.setBackground(ThemeManager.getInstance(requireContext()).getDrawable(this.getContext(), ThemeDrawableKey.SETTINGS_BACKGROUND));
      }
      refreshAdapter();
   }

   public final void refreshAdapterIcons() {
      RecyclerView list = this.recyclerView;
      if(list != null) {
         // The adapter is read from the list rather than the field, so the update is skipped when
         // there is no list or its adapter is not a SettingsAdapter.
         RecyclerView.Adapter holder = list.getAdapter();
         SettingsAdapter settingsAdapter;
         if(holder instanceof SettingsAdapter) {
            settingsAdapter = (SettingsAdapter)holder;
         } else {
            settingsAdapter = null;
         }

         if(settingsAdapter != null) {
            if(this.getContext() != null) {
               Context context = this.getContext();
               BillingManager billing = BillingManager.getInstance(context);
               // Pro counts as available only when its product details are known.
               boolean proAvailable = billing.hasSkuDetails();

               EnhancedStatus newState = billing.state;
               // The row sits at position 16, or one further down when hasWorkProfile is set.
               int position = (settingsAdapter.hasWorkProfile ? 1 : 0) + 16;
               EnhancedStatus notOwned = EnhancedStatus.NOT_OWNED;
               EnhancedStatus owned = EnhancedStatus.OWNED;
               boolean showNew;
               // The buy row is skipped when the state is OWNED, or when it is NOT_OWNED and no pro
               // is available.
               if(newState != owned && (newState != notOwned || proAvailable)) {
                  showNew = false;
               } else {
                  showNew = true;
               }

               // The old skip flag is worked out the same way from the state and pro flag the
               // adapter last stored.
               EnhancedStatus oldState = settingsAdapter.licenseState;
               boolean showOld;
               if(oldState == owned || oldState == notOwned && !settingsAdapter.proAvailable) {
                  showOld = true;
               } else {
                  showOld = false;
               }

               // Example: an old state of NOT_OWNED with pro available keeps the row, and a new
               // state of OWNED skips it, so position 16 is announced as removed. The new state is
               // stored before either notify.
               if(showNew != showOld) {
                  settingsAdapter.licenseState = newState;
                  if(showNew) {
                     settingsAdapter.notifyItemRemoved(position);
                  } else {
                     settingsAdapter.notifyItemInserted(position);
                  }
               } else if(newState != oldState) {
                  settingsAdapter.licenseState = newState;
                  settingsAdapter.notifyItemChanged(position);
               }

               // Stored after the comparison so the next call compares against this value.
               settingsAdapter.proAvailable = proAvailable;
            }
         }
      }

   }
}
