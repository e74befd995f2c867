/*
 * Builds, in a background task, the list of entries an AppListFragment offers for picking, then
 * shows that list in the fragment's RecyclerView. compute reads the fragment through a weak
 * reference and picks a source by listType: 1 is all apps, 2 is apps with their shortcuts and
 * shortcut-config activities, 3 is contacts, and 4 is the widget store's primary list. It wraps
 * each item in a ListEntry, sorts the list and returns it. onResult then installs an
 * AppListAdapter, or shows an empty-state text chosen by the fragment's pickerMode.
 */
package unnamed;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.n277.lynxlauncher.R;

public final class AppListLoader extends AppExecutors.SecondaryBackgroundTask<Object> {

   /**
    * Held weakly, so a pending task does not keep the fragment reachable. get() returns null once
    * the fragment is collected, and both compute and onResult check for that before touching it.
    */
   public final WeakReference fragmentRef;
   /**
    * Selects the source in compute. Any value other than 1 to 4 leaves the list empty, and
    * onResult then shows the empty-state text.
    */
   public final int listType;

   public AppListLoader(AppListFragment fragment, int listType) {
      this.fragmentRef = new WeakReference(fragment);
      this.listType = listType;
   }

   @Override
   public final void onResult(Object result) {
      List entries = (List)result;
      AppListFragment fragment = (AppListFragment)this.fragmentRef.get();
      if (fragment != null) {
         // A fresh layout manager and adapter are set on every non-empty result, replacing
         // whatever the list held before.
         if (entries != null && !entries.isEmpty()) {
            fragment.emptyText.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
            AppListAdapter adapter = new AppListAdapter(entries, fragment.requireContext(), fragment, fragment.listener);
            fragment.recyclerView.setAdapter(adapter);
         } else {
            int pickerMode = fragment.pickerMode;
            TextView emptyText = fragment.emptyText;
            // Picker mode 3 gets the no-contacts text and every other mode gets the generic
            // no-entries text. Only the text changes here; the views' visibility is left as it
            // was.
            if (pickerMode == 3) {
               emptyText.setText(R.string.favorites_no_contacts_all);
            } else {
               emptyText.setText(R.string.gesture_target_no_entries);
            }
         }
      }

   }

   @Override
   public final Object compute() {
      // Returns null when the fragment or its context is gone. onResult treats this as empty.
      AppListFragment fragment = (AppListFragment)this.fragmentRef.get();
      if (fragment != null) {
         if (fragment.getContext() == null) {
            return null;
         }

         Context context = fragment.getContext();
         ArrayList entries = new ArrayList();
         int listType = this.listType;
         // The nested inequality checks form a chain over listType; the final else, further down,
         // is the listType 1 branch.
         if (listType != 1) {
            if (listType != 2) {
               if (listType != 3) {
                  if (listType == 4) {
                     Iterator contactIterator = ((List) AppComponents.getOrCreate(context).widgetStore.primary).iterator();

                     while(contactIterator.hasNext()) {
                        SettingsSearchEntry contact = (SettingsSearchEntry)contactIterator.next();
                        // Items from the widget store are tagged with kind 3, the same kind as
                        // contacts, and labelled by their label field.
                        entries.add(new ListEntry(3, contact, contact.label));
                     }
                  }
               } else {
                  List infos = AppComponents.getOrCreate(context).settingsHolder.getContacts();
                  Iterator infoIterator = infos.iterator();

                  while(infoIterator.hasNext()) {
                     ContactEntry info = (ContactEntry)infoIterator.next();
                     ListEntry entry = new ListEntry(3, info, info.displayName);
                     entries.add(entry);
                  }
               }
            } else {
               LauncherApps launcherApps = (LauncherApps)context.getSystemService("launcherapps");
               // Shortcuts are listed only when LauncherApps exists, the shortcut flag is on and
               // this app holds the shortcut host permission. Otherwise type 2 yields an empty
               // list.
               if (launcherApps != null && FeatureFlags.shortcutsSupported && launcherApps.hasShortcutHostPermission()) {
                  List apps = AppComponents.getOrCreate(context).appFilter.getAllApps();
                  Iterator appIterator = apps.iterator();

                  while(appIterator.hasNext()) {
                     AppEntry app = (AppEntry)appIterator.next();
                     List shortcuts = app.getShortcuts(launcherApps);
                     List configActivities;
                     if (FeatureFlags.shortcutConfigSupported) {
                        // Config activities are looked up per package and per user, so the same
                        // app in another profile gets its own lookup.
                        configActivities = launcherApps.getShortcutConfigActivityList(app.componentName.getPackageName(), app.user);
                     } else {
                        configActivities = null;
                     }

                     // Apps with neither shortcuts nor config activities are skipped entirely, so
                     // no app row appears without child rows.
                     if ((shortcuts == null || shortcuts.isEmpty()) && (configActivities == null || configActivities.isEmpty())) {
                        continue;
                     }

                     String label = app.getLabel();
                     // For an app outside the primary profile, the label becomes "<label>
                     // (<profile_work text>)". Every child row of that app reuses this label.
                     if (!FeatureFlags.isPrimaryProfile(app.user)) {
                        label = label + " (" + context.getString(R.string.profile_work) + ")";
                     }

                     // Kind 0 marks the app row. Its shortcuts and config activities are added
                     // right after it as kind 2 rows with the same label.
                     ListEntry entry = new ListEntry(0, app, label);
                     entries.add(entry);
                     Iterator itemIterator;
                     if (shortcuts != null) {
                        itemIterator = shortcuts.iterator();

                        while(itemIterator.hasNext()) {
                           // Each shortcut is wrapped together with the app's user serial.
                           entry = new ListEntry(2, new ShortcutEntry((ShortcutInfo)itemIterator.next(), app.userSerial), label);
                           entries.add(entry);
                        }
                     }

                     if (configActivities != null) {
                        itemIterator = configActivities.iterator();

                        while(itemIterator.hasNext()) {
                           LauncherActivityInfo activityInfo = (LauncherActivityInfo)itemIterator.next();
                           entry = new ListEntry(2, activityInfo, label);
                           entries.add(entry);
                        }
                     }
                  }
               }
            }
         } else {
            List apps = AppComponents.getOrCreate(context).appFilter.getAllApps();
            Iterator appIterator = apps.iterator();

            while(appIterator.hasNext()) {
               AppEntry app = (AppEntry)appIterator.next();
               ListEntry entry = new ListEntry(1, app, app.getLabel());
               entries.add(entry);
            }
         }

         // Entries from every branch are sorted by the same comparator, in mode 2, before being
         // handed to onResult.
         Collections.sort(entries, new SortComparator(2));
         return entries;
      } else {
         return null;
      }
   }
}
