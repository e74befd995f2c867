/*
 * Shows a settings screen listing apps whose hidden state the user can toggle, and applies the
 * pending changes when the screen stops. onCreateView inflates the list and makes this fragment
 * the insets listener that pads the list's bottom. It then themes the loading text and starts a
 * HiddenAppsLoader in the background, passing this fragment and the showHidden mode. Entries
 * queued in entriesToHide and entriesToShow are applied in onStop, either as flag 256 on each app
 * or as its hidden state, depending on showHidden.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.UserManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HiddenAppsFragment extends Fragment implements OnApplyWindowInsetsListener {

    /**
     * Pending changes: onStop walks entriesToHide and entriesToShow and sets each entry's
     * item.hidden to match. Outside showHidden mode it also persists them and empties both lists.
     */
    public final ArrayList selectedEntries = new ArrayList();
    public final ArrayList entriesToHide = new ArrayList();
    public final ArrayList entriesToShow = new ArrayList();
    public RecyclerView recyclerView;
    public SettingsListAdapter loader;
    public TextView loadingText;
    /**
     * Chooses between the two storage paths in onStop; false unless the int constructor was used.
     */
    public boolean showHidden;
    public final ItemComparator selectionHelper = new ItemComparator(6);
    public UserManager userManager;

    /**
     * The argument's value is not read; calling this constructor at all selects showHidden mode.
     */
    public HiddenAppsFragment(int showHidden) { this.showHidden = true; }

    public HiddenAppsFragment() {}

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The user service is looked up here only while userManager is still null, so a later
        // attach keeps the first instance.
        if ((getActivity() != null)
                && userManager == null) {
            Object userService = requireContext().getSystemService(Context.USER_SERVICE);
            userManager = UserManager.class.cast(userService);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        View child;
        TextView text;
        // Unlike onAttach, this replaces userManager on every view creation while the host is
        // SettingsActivity.
        if (getActivity() instanceof SettingsActivity) {
            Object service = requireContext().getSystemService(Context.USER_SERVICE);
            userManager = (UserManager) service;
        }
        root = inflater.inflate(R.layout.settings_layout_hidden_apps, container, false);
        child = root.findViewById(R.id.content);
        recyclerView = (RecyclerView) child;
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        if(recyclerView != null) {
            // Routes window insets to onApplyWindowInsets so the list can pad itself.
            ViewCompat.setOnApplyWindowInsetsListener(recyclerView, this);
        }

        child = root.findViewById(R.id.text_loading);
        loadingText = (TextView) child;
        // A loader kept from an earlier view creation is notified to refresh; on first creation it
        // is null and this is skipped.
        SettingsListAdapter loader = this.loader;
        if(loader != null) {
            loader.notifyDataSetChanged();
        }

        text = loadingText;
        // The layout must contain text_loading. Without it, loading never starts.
        if(text != null) {
            text.setTextColor(ThemeManager.getInstance(getContext()).getThemeColor(ThemeColorKey.SETTINGS_TEXT_SETTING_VALUE_COLOR));
            // A new loader is submitted on each onCreateView call, given this fragment and the
            // current mode.
            HiddenAppsLoader hiddenAppsLoader = new HiddenAppsLoader(this, this.showHidden);
            AppExecutors.runInBackground(hiddenAppsLoader);
            return root;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadingText");
            throw null;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Iterator iterator = entriesToHide.iterator();
        while (iterator.hasNext()) {
            HiddenAppEntry item = (HiddenAppEntry) iterator.next();
            AppEntry app = item.app;
            // With showHidden, the state is kept as flag 256 on the app; otherwise it is kept as
            // the app's hidden state. item.hidden is updated even when app is null.
            if (showHidden) {
                if (app != null) {
                    app.addFlag(256);
                }
            } else if (app != null) {
                app.setHidden(true);
            }
            item.hidden = true;
        }
        iterator = entriesToShow.iterator();
        while (iterator.hasNext()) {
            HiddenAppEntry item = (HiddenAppEntry) iterator.next();
            AppEntry app = item.app;
            if (showHidden) {
                if (app != null) {
                    app.removeFlag(256);
                }
            } else if (app != null) {
                app.setHidden(false);
            }
            item.hidden = false;
        }

        // In showHidden mode, persistence is left to MediatorTask and the pending lists are kept.
        // Otherwise keys are written to the string set and both lists are cleared, so the next
        // onStop() does not apply them again.
        if (showHidden) {
            AppComponents.runTask(requireContext(), new MediatorTask(10, this));
        } else {
            iterator = entriesToHide.iterator();

            while(iterator.hasNext()) {
                HiddenAppEntry item = (HiddenAppEntry) iterator.next();
                // An entry without an app contributes a null key; every key is added with the same
                // numeric argument.
                SettingsStore.addToStringSet("hidden_apps_show",
                        item.app != null ? item.app.getKey() : null,
                        536870912L);
            }

            iterator = entriesToShow.iterator();

            while(iterator.hasNext()) {
                HiddenAppEntry item = (HiddenAppEntry) iterator.next();
                SettingsStore.addToStringSet("hidden_apps_show",
                        item.app != null ? item.app.getKey() : null,
                        536870912L);
            }

            entriesToHide.clear();
            entriesToShow.clear();
        }

    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets2) {
        // Only the system bars' insets are read; the keyboard inset is not part of this type.
        androidx.core.graphics.Insets values = insets2.getInsets(WindowInsetsCompat.Type.systemBars());

        if(recyclerView != null) {
            // Only the bottom padding changes, to values.bottom. The other three sides keep their
            // current values.
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    values.bottom);
            // With clipping to padding off, rows scroll into the bottom padding area instead of
            // stopping above it, so the list draws behind the bar while its last item can still
            // scroll clear.
            recyclerView.setClipToPadding(false);
        }

        // Returning CONSUMED stops the insets from being dispatched further to the RecyclerView's
        // children.
        return WindowInsetsCompat.CONSUMED;
    }
}
