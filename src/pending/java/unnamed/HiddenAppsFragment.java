package unnamed;

import android.content.Context;
import android.os.UserManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;

public final class HiddenAppsFragment extends Fragment2 implements InsetsListener {

    public final ArrayList selectedEntries = new ArrayList();
    public final ArrayList entriesToHide = new ArrayList();
    public final ArrayList entriesToShow = new ArrayList();
    public RecyclerView recyclerView;
    public HiddenAppAdapter loader;
    public TextView loadingText;
    public boolean showHidden;
    public final ItemComparator selectionHelper = new ItemComparator(6);
    public UserManager userManager;

    /**
     * Any call to this constructor sets showHidden to true whatever the argument. The no-argument
     * constructor leaves it false.
     */
    public HiddenAppsFragment(int showHidden) { this.showHidden = true; }

    public HiddenAppsFragment() {}

    @Override
    public final void E(Context context) {
        super.E(context);
        // The UserManager is fetched once, after attach, and only when a host exists.
        if ((o() != null)
                && userManager == null) {
            Object userService = Q().getSystemService("user");
            userManager = UserManager.class.cast(userService);
        }
    }

    @Override
    public final View G(LayoutInflater inflater, ViewGroup container) {
        View root;
        View child;
        TextView text;
        // Inside SettingsActivity, the UserManager is fetched again on every view creation.
        if (o() instanceof SettingsActivity) {
            Object service = Q().getSystemService("user");
            userManager = (UserManager) service;
        }
        root = inflater.inflate(R.layout.settings_layout_hidden_apps, container, false);
        child = root.findViewById(R.id.content);
        recyclerView = (RecyclerView) child;
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(1));
        }

        if(recyclerView != null) {
            WeakHashMap tags = qu0.a;
            // Routes window insets to applyWindowInsets so the list can pad itself.
            WindowInsetsHelper.u(recyclerView, this);
        }

        child = root.findViewById(R.id.text_loading);
        loadingText = (TextView) child;
        AdapterHolder loader = this.loader;
        if(loader != null) {
            loader.e();
        }

        text = loadingText;
        // The layout must contain text_loading. Without it, throw null raises a
        // NullPointerException and loading never starts.
        if(text != null) {
            text.setTextColor(ThemeManager.getInstance(q()).getColor(ThemeColorKey.SETTINGS_TEXT_SETTING_VALUE_COLOR));
            HiddenAppsLoader hiddenAppsLoader = new HiddenAppsLoader(this, this.showHidden);
            Dispatcher.execute(new SideSheetSettleRunnable(5, hiddenAppsLoader));
            return root;
        } else {
            AsyncLoader.R("mLoadingText");
            throw null;
        }
    }

    @Override
    public final void J() {
        D = true;
        Iterator iterator = entriesToHide.iterator();
        while (iterator.hasNext()) {
            HiddenItem item = (HiddenItem) iterator.next();
            AppEntry app = item.app;
            // With showHidden, the state is kept as flag 256 on the app; otherwise it is kept as
            // the app's shown state. item.hidden is updated even when app is null.
            if (showHidden) {
                if (app != null) {
                    app.addFlag(256);
                }
            } else if (app != null) {
                app.setShown(false);
            }
            item.hidden = true;
        }
        iterator = entriesToShow.iterator();
        while (iterator.hasNext()) {
            HiddenItem item = (HiddenItem) iterator.next();
            AppEntry app = item.app;
            if (showHidden) {
                if (app != null) {
                    app.removeFlag(256);
                }
            } else if (app != null) {
                app.setShown(true);
            }
            item.hidden = false;
        }

        // In showHidden mode, persistence is left to MediatorTask and the pending lists are kept.
        // Otherwise keys are written to the string set and both lists are cleared, so the next J()
        // does not apply them again.
        if (showHidden) {
            AppComponents.runTask(R(), new MediatorTask(10, this));
        } else {
            iterator = entriesToHide.iterator();

            while(iterator.hasNext()) {
                HiddenItem item = (HiddenItem) iterator.next();
                Prefs.addToStringSet("hidden_apps_show",
                        item.app != null ? item.app.getKey() : null,
                        536870912L);
            }

            iterator = entriesToShow.iterator();

            while(iterator.hasNext()) {
                HiddenItem item = (HiddenItem) iterator.next();
                Prefs.addToStringSet("hidden_apps_show",
                        item.app != null ? item.app.getKey() : null,
                        536870912L);
            }

            entriesToHide.clear();
            entriesToShow.clear();
        }

    }

    @Override
    public final Insets2 applyWindowInsets(View v, Insets2 insets2) {
        InsetValues values = (insets2.impl.f(7));

        if(recyclerView != null) {
            // Only the bottom padding changes, to values.d. The other three sides keep their
            // current values.
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    values.d);
            // Lets rows scroll into the padded inset area instead of being clipped above it.
            recyclerView.setClipToPadding(false);
        }

        return Insets2.b;
    }
}
