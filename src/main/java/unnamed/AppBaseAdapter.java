/*
 * Turns the launcher's app list into the rows shown in all apps. loadApps splits all apps by user
 * into personal, work and private lists; submitApps copies the list of the current profile, sorts
 * it by label with a locale Collator, optionally reverses it, and replaces entries with the result
 * of buildSectionedList. Every app-change callback only schedules loadApps on the main thread, so
 * all list rebuilding and notifyDataSetChanged calls happen there. The show* methods switch
 * profile and resort the stored lists without rereading the apps.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


/**
 * Base of the all-apps adapters. It keeps the app lists of the personal, work and private
 * profiles (currentProfile 1, 3 and 2), sorts the shown one and hands it to buildSectionedList;
 * subclasses bind the resulting SectionedEntry list.
 */
public abstract class AppBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListener, DropTarget {

    /** Receives the section letters and their start positions, e.g. the alphabet index bar. */
    public interface SectionIndexListener {
        void setSectionData(List<Character> sections, List<Integer> positions);

        void onScrollStateChanged(int state);
    }

    public final AllAppsView allAppsView;
    public final Context context;
    public final boolean workSeparate;
    public final AppListCache appSource;
    /**
     * 1 personal, 2 private, 3 work; submitApps picks the list to show from it.
     */
    public int currentProfile = 1;
    /**
     * Read only by applyFilter when work apps are not kept separate; it decides whether they also
     * appear in the personal list.
     */
    public boolean hideWorkApps = false;
    public ArrayList personalApps = new ArrayList();
    public ArrayList workApps = new ArrayList();
    public ArrayList privateApps = new ArrayList();
    /**
     * The SectionedEntry rows built by buildSectionedList; getItemCount and getEntries read this
     * list, which is replaced on every submitApps.
     */
    public ArrayList entries = new ArrayList();
    /**
     * Filled by buildSectionedList in subclasses and cleared before each rebuild; the base
     * implementation leaves them empty.
     */
    public final ArrayList sections = new ArrayList();
    public final ArrayList sectionPositions = new ArrayList();
    /** The index bar or page indicator that follows this adapter's data. */
    public View indexView;
    public float iconScaling;
    public float textScaling;
    public boolean showLabels;
    public boolean twoLineLabels;
    public View.OnTouchListener itemTouchListener;
    /** Columns of the grid; 1 for a list. */
    public int gridColumns = 1;

    public AppBaseAdapter(AllAppsView view, Context context, boolean workSeparate) {
        this.allAppsView = view;
        this.context = context;
        this.workSeparate = workSeparate;
        this.appSource = AppComponents.getOrCreate(context).appFilter;
        // Item preferences are read at construction, so subclasses see them before the first bind.
        loadPreferences();
    }

    public final void loadPreferences() {
        iconScaling = SettingsStore.getFloat("app_list_item_size", 1.0F);
        textScaling = SettingsStore.getFloat("app_list_item_text_size", 1.0F);
        showLabels = SettingsStore.getBoolean("app_list_item_show_text", true);
        twoLineLabels = SettingsStore.getBoolean("app_list_multi_lines", false);
    }

    /**
     * Builds the list the adapter shows from the sorted apps of the current profile: here one row
     * per app, without sections.
     */
    public ArrayList buildSectionedList(ArrayList apps, ArrayList sectionLabels, ArrayList sectionPositions) {
        ArrayList list = new ArrayList(apps.size());
        for (Object o : apps) {
            AppEntry entry = (AppEntry) o;
            String label = entry.getLabel();
            // An empty label gets '#', any other label gets its first character in upper case,
            // e.g. "maps" gives 'M'.
            list.add(new SectionedEntry(entry, label.isEmpty() ? '#' : Character.toUpperCase(label.charAt(0))));
        }
        return list;
    }

    public abstract void onItemDecorated(int position, LauncherEntry entry, View view);

    public final List getEntries() {
        return entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /** Reads all apps from the app list and shows them. */
    public final void loadApps() {
        ArrayList apps = appSource.getAllApps();
        // applyFilter has to run first, because submitApps builds the shown list from the profile
        // lists it sets.
        applyFilter(apps);
        submitApps(apps);
        // The work and private lists may have changed, and with them the profile tabs.
        allAppsView.updateProfileSwitch();
    }

    /** Rereads the item preferences and the apps. */
    public final void reloadItems() {
        loadPreferences();
        loadApps();
    }

    public final void rebuildAppsAdapterData() {
        loadApps();
    }

    /**
     * Splits the apps into the profile lists. Without a separate work list the work apps stay in
     * the personal list, unless hideWorkApps takes them out.
     */
    public final void applyFilter(ArrayList apps) {
        // A null user or the process's own user counts as personal, the user returned by
        // getCurrentUser as private, and any other user as work.
        UserHandle privateUser = AppComponents.getOrCreate(context).getCurrentUser();
        ArrayList personal = new ArrayList();
        ArrayList work = new ArrayList();
        ArrayList priv = new ArrayList();
        for (Object o : apps) {
            AppEntry entry = (AppEntry) o;
            UserHandle user = entry.getUser();
            if (user == null || Process.myUserHandle().equals(user)) {
                personal.add(entry);
            } else if (user.equals(privateUser)) {
                priv.add(entry);
            } else {
                work.add(entry);
                // With both flags false, a work app is added to the work list and to the personal
                // list.
                if (!workSeparate && !hideWorkApps) {
                    personal.add(entry);
                }
            }
        }
        // The lists are replaced, not changed in place, so a list handed out earlier keeps its old
        // contents.
        personalApps = personal;
        workApps = work;
        privateApps = priv;
    }

    /** Sorts the list of the current profile and rebuilds the shown entries from it. */
    public final void submitApps(ArrayList apps) {
        ArrayList shown;
        if (currentProfile == 2) {
            // Sorting a copy leaves the stored profile list in its filtered order.
            shown = new ArrayList(privateApps);
        } else if (currentProfile == 3) {
            shown = new ArrayList(workApps);
        } else {
            shown = new ArrayList(personalApps);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(shown, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return collator.compare(((AppEntry) a).getLabel(), ((AppEntry) b).getLabel());
            }
        });
        // Reversing happens after the collator sort, so the setting turns Z to A into A to Z.
        if (SettingsStore.getBoolean("app_list_sorting_reversed", false)) {
            Collections.reverse(shown);
        }
        // Cleared before the build so subclasses append fresh section data instead of adding to
        // the previous build.
        sections.clear();
        sectionPositions.clear();
        entries = buildSectionedList(shown, sections, sectionPositions);
        notifyDataSetChanged();
        // Called after notifyDataSetChanged so the index view gets the sections of the list just
        // shown.
        updateItemCount();
    }

    public final void showPersonal() {
        currentProfile = 1;
        // submitApps rebuilds from the stored profile lists, so a switch of tabs resorts without
        // rereading the app list.
        submitApps(null);
    }

    public final void showWork() {
        currentProfile = 3;
        submitApps(null);
    }

    public final void showPrivate() {
        currentProfile = 2;
        submitApps(null);
    }

    /** Passes the sections to the index view and returns the item count. */
    public final int updateItemCount() {
        // Passing copies means the later clear() calls in submitApps do not change lists the index
        // view holds.
        if (indexView instanceof SectionIndexListener) {
            ((SectionIndexListener) indexView).setSectionData(new ArrayList<Character>(sections),
                    new ArrayList<Integer>(sectionPositions));
        }
        return getItemCount();
    }

    public final void refreshViews() {
        notifyDataSetChanged();
    }

    /** Reloads the shown apps on the main thread after the app list changed. */
    public final void scheduleReload() {
        // App callbacks may arrive off the main thread; posting keeps list replacement and
        // notifyDataSetChanged on the main thread. Each callback schedules its own full reload.
        AppExecutors.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        });
    }

    /** Re-sorts the shown apps after a label changed; may run on any thread. */
    public final void refresh() {
        scheduleReload();
    }

    @Override
    public void onCacheChanged(ArrayMap apps) {
        scheduleReload();
    }

    @Override
    public void onApplicationsChanged(Context context, List apps) {
        scheduleReload();
    }

    @Override
    public void onPackageAdded(Context context, ArrayList apps) {
        scheduleReload();
    }

    @Override
    public void onItemUpdated(Context context, AppEntry item, boolean existing) {
        scheduleReload();
    }

    @Override
    public void onPackageRemoved(Context context, String packageName, UserHandle user) {
        scheduleReload();
    }

    @Override
    public void onItemAdded(Context context, AppEntry item) {
        scheduleReload();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /** The all-apps list is source 3: its popup offers uninstall and no remove action. */
    @Override
    public int getSource() {
        return 3;
    }

    @Override
    public String getListenerClass() {
        return "AllApps";
    }

    @Override
    public void onItemAction(int action, View view, LauncherEntry item) {
    }

    /** Opens the app's popup menu through the home activity. */
    public final void showItemMenu(AppEntry entry, View view) {
        // Does nothing without the view or its listener; this adapter is passed along as the third
        // argument.
        if (allAppsView != null && allAppsView.listener != null) {
            allAppsView.listener.onAppLongClick(view, entry, this);
        }
    }
}
