/*
 * Models a launcher folder that holds an ordered list of app and shortcut entries and registers
 * itself as a listener on each item, so item removals, changes and icon updates come back to it.
 * Adds, removals and moves rebind the folder icon when they touch the first four positions, which
 * are the ones the icon draws, and post an update through AppComponents. Once fewer than two items
 * remain, the folder dissolves through its EntryRemover. A weight summed over the app entries in
 * the apps set is pushed to the folder's own listeners whenever it changes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Pair;
import android.util.Size;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.R;

public final class FolderEntry implements DragSource, LauncherEntry, RemovableEntryView, ItemListener {
    /**
     * Ordered contents; positions 0 to 3 feed the folder icon.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Pairs of (index, entry) kept when removeEntry is called with clearItems. While it is
     * non-empty, delete does nothing and dissolve reports true.
     */
    public final ArrayList removedItems = new ArrayList<>();
    /**
     * App entries whose weights make up weight. They join through onItemIndexChanged with a
     * non-zero index.
     */
    public final HashSet apps = new HashSet<>();

    public final Context context;
    public FolderIcon iconDrawable;
    public FolderAdapter popupView;
    public int weight = 0;
    /**
     * Guarded by synchronizing on the list itself, both when iterating and when copying.
     */
    public final ObserverList listeners = new ObserverList();
    public final int folderId;
    public String folderTitle;
    public boolean titleEditable = true;
    public String titleText = "";
    public String subtitleText = "";
    public boolean titleChanged = false;
    public int defaultColor = 0xA0FFFFFF;
    public EntryRemover listener;
    /**
     * Holds at most the 20 most recent log messages.
     */
    public final LinkedList debugLog = new LinkedList();

    @Override
    public ComponentName getComponentName() {
        return null;
    }

    @Override
    public UserHandle getUser() {
        return null;
    }

    /**
     * Builds a folder from two dropped entries. Unlike the loading constructor, it locks the title
     * and posts an update at once.
     */
    public FolderEntry(Context context, int id, LauncherEntry item1, LauncherEntry item2, EntryRemover destinationGrid) {
        super();
        this.context = context;
        this.folderId = id;
        this.folderTitle = context.getString(R.string.settings_folder);
        this.items.add(item1);
        this.items.add(item2);
        this.listener = destinationGrid;
        this.titleEditable = false;
        item1.addListener(this);
        item2.addListener(this);
        AppComponents.postUpdate(this, context);
        this.log("Created New: " + item1.getIndex() + " " + item2.getIndex());
        this.log("Listener added : " + destinationGrid.getListenerClass());
        if(item1 instanceof ShortcutEntry) {
            ShortcutEntry shortcutEntry = (ShortcutEntry)item1;
            if(shortcutEntry.source != null) {
                this.log("Item 1 is pending");
            }
            else if(!shortcutEntry.isShortcutBacked()) {
                this.log("Item 1 is legacy shortcut");
            }
        }
        if(item2 instanceof ShortcutEntry) {
            ShortcutEntry shortcutEntry = (ShortcutEntry)item2;
            if(shortcutEntry.source != null) {
                this.log("Item 2 is pending");
            }
            else if(!shortcutEntry.isShortcutBacked()) {
                this.log("Item 2 is legacy shortcut");
            }
        }
    }

    /**
     * Loading constructor: it registers on every item but posts no update.
     */
    public FolderEntry(Context context, int id, String title, LinkedList items, EntryRemover listener) {
        super();
        this.context = context;
        this.folderId = id;
        this.folderTitle = title;
        this.items.addAll(items);
        this.listener = listener;
        for(LauncherEntry item : (ArrayList<LauncherEntry>) this.items) {
            item.addListener(this);
        }
        this.log("Created Loading");
    }

    @Override
    public String getLabel() {
        return folderTitle;
    }

    @Override
    public String getKey() {
        // Folder id 7 gives the key "F:7". Id -1 gives a null key.
        return folderId == -1 ? null : "F:" + folderId;
    }

    @Override
    public boolean matchesPackage(String packageName, UserHandle userHandle) {
        return false;
    }

    @Override
    public Size getIconSize(int width, int height, int iconHeight) {
        // Always square and sized from iconHeight alone; width and height are ignored.
        return new Size(iconHeight, iconHeight);
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getColor() {
        // Takes the color of the first AppEntry in list order and falls back to a fixed color when
        // the folder has no app entry.
        for(LauncherEntry item : (ArrayList<LauncherEntry>) this.items) {
            if(item instanceof AppEntry) {
                return ((AppEntry)item).getColor();
            }
        }
        return -986896;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getIndex() {
        // Returns the constant 1 whatever the contents.
        return 1;
    }

    // Two folder entries are the same when they share the folder id.
    @Override
    public boolean matches(LauncherEntry entry) {
        if(entry instanceof FolderEntry) {
            int id = ((FolderEntry)entry).folderId;
            if(this.folderId == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCacheChanged(ArrayMap apps) {
    }

    @Override
    public void onItemAdded(Context context, AppEntry entry) {
        // The save is posted to the main thread rather than run on the calling thread.
        AppExecutors.runOnMainThread(new SaveSettingsTask(this, 12, entry));
    }

    @Override
    public void onDragStarted(AppEntry entry) {
    }

    @Override
    public void onItemRenamed(LauncherEntry entry, String label) {
    }

    @Override
    public void onItemUpdated(Context context, AppEntry entry, boolean removed) {
    }

    @Override
    public void onPackageRemoved(Context context, String packageName, UserHandle userHandle) {
        AppExecutors.runOnMainThread(new MultiTask(this, packageName, userHandle, 7));
    }

    @Override
    public void onApplicationsChanged(Context context, List items) {
    }

    @Override
    public void onPackageAdded(Context context, ArrayList items) {
    }

    @Override
    public void loadIconAsync(Context context, DragSource source) {
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        // Built on first request and cached, so later calls return the same FolderIcon.
        return this.iconDrawable == null ? (this.iconDrawable = ShortcutHelper.getInstance(context).createFolderIcon(this, context)) : this.iconDrawable;
    }

    @Override
    public void onIconUpdated(Context context, LauncherEntry entry, Bitmap bitmap) {
        // All matching positions are gathered first because the same entry can appear more than
        // once.
        ArrayList indexPairs = new ArrayList();
        for(int i = 0; i < this.items.size(); ++i) {
            if(entry.equals(this.items.get(i))) {
                indexPairs.add(i);
            }
        }
        for(Object obj : indexPairs) {
            int index = (int)obj;
            // Only the first four positions are drawn, and nothing happens before the icon exists.
            if(index >= 0 && index < 4 && this.iconDrawable != null) {
                Drawable icon = new BitmapDrawable(this.context.getResources(), bitmap);
                FolderIcon folderIcon = this.iconDrawable;
                ArrayList iconDrawables = folderIcon.icons;
                int view = folderIcon.layout;
                // Icon layouts 5 and 6 are left unchanged.
                if(view != 6 && view != 5) {
                    // The icons list can be shorter than four, so the index is checked against its
                    // size.
                    if(index >= 0 && index < iconDrawables.size()) {
                        iconDrawables.set(index, icon);
                    }
                    iconDrawable.invalidateSelf();
                }
            }
        }
    }

    @Override
    public final void removeListener(RemovableEntryView listener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public final void addListener(RemovableEntryView listener) {
        synchronized(this.listeners) {
            // The add runs later on the main thread, so the listener is present only after that
            // task executes. The lock covers only the posting.
            AppExecutors.runOnMainThread(() -> this.listeners.add(listener));
        }
    }

    public final boolean addItem(LauncherEntry entry) {
        // Other entry types are ignored, yet the method still returns true.
        if(entry instanceof AppEntry || entry instanceof ShortcutEntry) {
            this.items.add(entry);
            int size = this.items.size();
            // An icon is appended only while the folder holds four items or fewer, matching the
            // four drawn slots.
            if(size <= 4 && this.iconDrawable != null) {
                Drawable icon = entry.getIconDrawable(this.context);
                this.iconDrawable.icons.add(icon);
                this.iconDrawable.updateIconBounds();
                FolderIcon folderIcon = this.iconDrawable;
                folderIcon.skipFirst = false;
                folderIcon.invalidateSelf();
            }
            entry.addListener(this);
            AppComponents.postUpdate(this, context);
            this.log("Add Entry: " + (entry instanceof AppEntry ? "App" : "Shortcut"));
        }
        return true;
    }

    /**
     * With clearItems, the removed entry keeps this folder as its listener and is recorded in
     * removedItems. Otherwise it is unregistered. A false result means the index was out of range
     * or the folder dissolved.
     */
    public final boolean removeEntry(int index, boolean notify, boolean clearItems) {
        if(index >= 0 && index < this.items.size()) {
            LauncherEntry entry = (LauncherEntry)this.items.remove(index);
            if(clearItems) {
                this.removedItems.add(new Pair(index, entry));
            }
            else {
                entry.removeListener(this);
            }
            boolean isAppEntry = entry instanceof AppEntry;
            if(isAppEntry) {
                // Weight drops only when no other copy of the entry is left in items and the entry
                // was counted in apps.
                if(!this.items.contains(entry) && this.apps.remove(entry)) {
                    this.weight -= ((AppEntry)entry).weight;
                    synchronized(this.listeners) {
                        ObserverIterator it = new ObserverIterator(this.listeners);
                        while(it.hasNext()) {
                            RemovableEntryView entryView = (RemovableEntryView)it.next();
                            entryView.onItemIndexChanged(this, this.weight);
                        }
                    }
                }
            }
            // With notify set, AppComponents is told that the entry left.
            if(notify) {
                this.log("Folder Delete, empty");
                AppComponents.getOrCreate(this.context).handleItemRemoved(context, entry);
            }
            this.log("Remove Entry 2: " + (isAppEntry ? "App" : "Shortcut"));
            // Example: in a two-item folder, removing index 1 leaves one item, so dissolve(1)
            // hands that item over and the call returns false.
            if(this.items.size() < 2) {
                this.log("Remove Entry Size < 2");
                this.dissolve(index);
                return false;
            }
            else {
                this.log("Remove Entry Size >= 2");
                if(index < 4 && this.iconDrawable != null) {
                    this.iconDrawable.bindItems(this, this.context);
                }
                AppComponents.postUpdate(this, context);
            }
            return true;
        }
        return false;
    }

    /**
     * Acts only when one item or none remains; with more items it does nothing.
     */
    public final void dissolve(int side) {
        Rect rect = null;
        if(this.items.size() == 1) {
            ((LauncherEntry)this.items.get(0)).removeListener(this);
            if(this.iconDrawable != null) {
                FolderIcon icon = this.iconDrawable;
                // Side 0 takes the bounds of the last drawn icon and any other side takes the
                // first, so the remaining item can animate from that slot.
                if(side == 0) {
                    rect = icon.iconBounds[icon.icons.size() - 1];
                }
                else {
                    rect = icon.iconBounds[0];
                }
                icon.skipFirst = false;
                icon.invalidateSelf();
                icon.trimFirst = false;
                icon.invalidateSelf();
            }
            EntryRemover remover = this.listener;
            // The last argument is true exactly when removedItems is non-empty.
            remover.onFolderDissolved(this, (LauncherEntry)this.items.get(0), rect, this.removedItems.isEmpty() ^ true);
        }
        else if(this.items.isEmpty()) {
            EntryRemover remover = this.listener;
            remover.onFolderDissolved(this, null, null, this.removedItems.isEmpty() ^ true);
        }
    }

    public final void delete() {
        // Skipped while removals are pending in removedItems, so the items keep their listener
        // link.
        if(removedItems.isEmpty()) {
            Iterator it = this.items.iterator();
            while(it.hasNext()) {
                LauncherEntry item = (LauncherEntry)it.next();
                item.removeListener(this);
            }
            this.items.clear();
            this.listeners.clear();
            this.popupView = null;
            this.listener = null;
            this.log("Deleted");
        }
    }

    /**
     * Removes nothing itself. It refreshes the icon, the popup and the stored state after an item
     * has already left items, and dissolves once one item or none remains.
     */
    public final void removeItemAt(int index) {
        if(this.items.size() > 1) {
            if(index < 4 && this.iconDrawable != null) {
                this.iconDrawable.bindItems(this, this.context);
            }
            if(this.popupView != null) {
                FolderAdapter adapter = this.popupView;
                adapter.reload();
            }
            AppComponents.postUpdate(this, context);
        }
        else {
            this.dissolve(0);
        }
    }

    public final LauncherEntry getItem(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return (LauncherEntry)this.items.get(index);
    }

    @Override
    public void onItemSelected(LauncherEntry entry, boolean z) {
    }

    @Override
    public void onItemIndexChanged(LauncherEntry entry, int index) {
        if(entry instanceof AppEntry) {
            // Index 0 takes an app out of the weighted set and any other index puts it in.
            if(index == 0) {
                this.apps.remove(entry);
            }
            else {
                this.apps.add((AppEntry)entry);
            }
            // Weight is recomputed from scratch, so duplicate events cannot double-count. Example:
            // apps weighted 3 and 5 give 8.
            this.weight = 0;
            for(AppEntry app : (HashSet<AppEntry>) this.apps) {
                this.weight += app.weight;
            }
        }
        // Listeners are notified even when the changed entry is not an app.
        synchronized(this.listeners) {
            ObserverIterator it = new ObserverIterator(this.listeners);
            while(it.hasNext()) {
                ((RemovableEntryView)it.next()).onItemIndexChanged(this, this.weight);
            }
        }
    }

    @Override
    public void onItemChanged(LauncherEntry entry) {
        ArrayList items = this.items;
        for(Object obj : items) {
            LauncherEntry item = (LauncherEntry)obj;
            // Matches by identity, not equals.
            if(entry == item) {
                AppComponents.postUpdate(this, context);
                return;
            }
        }
    }

    @Override
    public void onItemMoved(LauncherEntry item, BadgeInfo badgeInfo) {
    }

    @Override
    public void onItemRemoved(LauncherEntry item) {
        // indexOf uses equals and finds only the first occurrence, so a duplicate entry needs
        // further removals.
        int index = this.items.indexOf(item);
        if(index >= 0) {
            this.removeEntry(index, true, false);
        }
        this.log("Remove Entry 1: " + (item instanceof AppEntry ? "App" : "Shortcut"));
    }

    public void notifyItemsUpdated() {
        synchronized(this.listeners) {
            for(Object entry : this.items) {
                ((LauncherEntry)entry).addListener(this);
            }
        }
    }

    @Override
    public void log(String message) {
        this.debugLog.addLast(message);
        // Drops the oldest messages, so the log never holds more than 20.
        while(this.debugLog.size() > 20) {
            this.debugLog.removeFirst();
        }
    }

    public void setTitles(String folderTitle, String folderSubtitle, boolean updateView) {
        // The comparison runs before titleText is overwritten. Only a title different from the
        // stored one resets titleChanged.
        if(!folderTitle.equals(this.titleText)) {
            this.titleChanged = false;
        }
        this.subtitleText = folderSubtitle;
        this.titleText = folderTitle;
        if(updateView) {
            AppComponents.postUpdate(this, context);
        }
    }

    /** Moves the item at from to to; the folder icon shows its first four items again. */
    public final void moveItem(int from, int to) {
        // The target index counts positions after the removal. Example: [A,B,C,D,E] moved from 0
        // to 4 gives [B,C,D,E,A].
        this.items.add(to, this.items.remove(from));
        if ((from < 4 || to < 4) && this.iconDrawable != null) {
            this.iconDrawable.bindItems(this, this.context);
        }
    }

    /** The user renamed the folder: its row is written and its holders show the new title. */
    public final void setTitle(String title) {
        this.folderTitle = title;
        AppComponents.postUpdate(this, context);
        // The listeners are copied under the lock and called outside it, so a callback can change
        // the listener list without breaking iteration.
        ArrayList holders = new ArrayList();
        synchronized (this.listeners) {
            holders.addAll(this.listeners);
        }
        for (Object holder : holders) {
            ((RemovableEntryView) holder).onItemRenamed(this, title);
        }
    }
}
