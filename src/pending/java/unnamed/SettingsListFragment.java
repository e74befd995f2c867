package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;

public final class SettingsListFragment extends Fragment2 implements InsetsListener {
   public SettingsActivity activity = null;
   public SettingsAdapter adapter = null;
   public RecyclerView recyclerView = null;

   /**
    * Throws unless the host is a SettingsActivity, which the adapter needs.
    */
   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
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
   public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
      View view = inflater.inflate(R.layout.settings_layout_main, container, false);
      view.setBackground(ThemeManager.getInstance(requireContext()).getDrawable(this.getContext(), SelectableItemStyle.SETTINGS_BACKGROUND));
      // Receive window insets to pad the list above the system bars
      eu0.u(view, this);
      // The adapter is built only when the root is a RecyclerView and an activity is attached.
      // Otherwise recyclerView stays null and refreshOwnershipState does nothing.
      if(view instanceof RecyclerView) {
         RecyclerView list = (RecyclerView)view;
         Context context = list.getContext();
         list.setLayoutManager(new LinearLayoutManager(1));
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
   public final Insets2 onApplyWindowInsets(View view, Insets2 insets) {
      InsetValues bars = insets.impl.getInsets(7);
      // Only the bottom inset is applied. With clipping off, rows scroll through that padding
      // instead of being cut at it.
      view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bars.bottom);
      RecyclerView list = this.recyclerView;
      if(list != null) {
         list.setClipToPadding(false);
      }

      return Insets2.CONSUMED;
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
      this.activity = null;
   }

   @Override
   public final void onStop() {
      // The adapter and list are dropped here, but activity is kept until onDestroyView or
      // onDetach.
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
    * Updates the ownership row only when its shown state or the license state changed since the
    * last call.
    */
   public final void refreshOwnershipState() {
      RecyclerView list = this.recyclerView;
      if(list != null) {
         AdapterHolder holder = list.getAdapter();
         SettingsAdapter settingsAdapter;
         if(holder instanceof SettingsAdapter) {
            settingsAdapter = (SettingsAdapter)holder;
         } else {
            settingsAdapter = null;
         }

         if(settingsAdapter != null) {
            ItemNotifier notifier = settingsAdapter.notifier;
            if(this.getContext() != null) {
               Context context = this.getContext();
               SettingsHost host = BillingManager.lock;
               BillingManager billing = host.getDatabaseInstance(context);
               boolean proAvailable;
               // Pro counts as available only when details exist and the emulator flag is off.
               if(billing.helper.details != null && !billing.emulator) {
                  proAvailable = true;
               } else {
                  proAvailable = false;
               }

               EnhancedStatus newState = host.getDatabaseInstance(context).state;
               // Row 16, or row 17 when a work profile entry is shown first.
               int position = (settingsAdapter.hasWorkProfile ? 1 : 0) + 16;
               EnhancedStatus notOwned = EnhancedStatus.NOT_OWNED;
               EnhancedStatus owned = EnhancedStatus.OWNED;
               boolean showNew;
               // The row shows when the state is OWNED, or when it is NOT_OWNED and no pro is
               // available.
               if(newState != owned && (newState != notOwned || proAvailable)) {
                  showNew = false;
               } else {
                  showNew = true;
               }

               EnhancedStatus oldState = settingsAdapter.licenseState;
               boolean showOld;
               // Applies the same rule to the values stored by the previous call.
               if(oldState == owned || oldState == notOwned && !settingsAdapter.proAvailable) {
                  showOld = true;
               } else {
                  showOld = false;
               }

               if(showNew != showOld) {
                  settingsAdapter.licenseState = newState;
                  if(showNew) {
                     settingsAdapter.refreshItem(position);
                  } else {
                     notifier.notifyItemRangeChanged(position, 1);
                  }
               } else if(newState != oldState) {
                  settingsAdapter.licenseState = newState;
                  notifier.notifyItemRangeInserted(position, 1);
               }

               // Stored last, so the next call's showOld sees this call's value.
               settingsAdapter.proAvailable = proAvailable;
            }
         }
      }

   }
}
