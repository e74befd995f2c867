/*
 * Shows launcher entries as one vertical column of icon views, where child view i normally stands
 * for entries item i and an optional all apps target is kept as the last item. Drag events from
 * the platform drive a small state machine. removePlaceholder moves a drag into positioning,
 * updateDragPosition slides an invisible placeholder child and picks a hover target, and dropEntry
 * inserts the entry, adds it to a hovered folder or builds a new folder. Each list change is sent
 * to AppComponents.syncItems through saveData. onMeasure fits the items to the height and animates
 * width and height changes, while onLayout stacks the children and slides moved or fading views
 * into place.
 */
package org.n277.lynxlauncher.dock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ItemListener;
import unnamed.PlaceholderAppTarget;
import unnamed.AppComponents;
import unnamed.CacheKey;
import unnamed.ShortcutManager;
import androidx.collection.ArrayMap;
import unnamed.MaskedBackgroundDrawable;
import unnamed.HomeListener;
import unnamed.DropTarget;
import unnamed.EntryRemover;
import unnamed.DragSource;
import unnamed.LauncherEntry;
import unnamed.RemovableEntryView;
import unnamed.UserChangeListener;
import unnamed.AppEntry;
import unnamed.FolderEntry;
import unnamed.ShortcutEntry;
import unnamed.SettingsStore;
import unnamed.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.BackgroundView;
import org.n277.lynxlauncher.views.EntryView;

/**
 * Acts as its own click, long click and animator listener; the shared animator callbacks tell the
 * width and height animations apart by comparing the animation with widthAnimator and
 * heightAnimator.
 */
public class Dock extends ViewGroup implements DragSource,
        DropTarget, ItemListener, EntryRemover,
        UserChangeListener,
        View.OnLongClickListener, View.OnClickListener,
        Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Kept parallel to the child views: removals and insertions touch both lists, and handlers map
     * a child to its entry by indexOfChild. While a drag is positioned, the placeholder child sits
     * at dropIndex without an entry, so the children after it are shifted by one.
     */
    private final ArrayList<LauncherEntry> entries = new ArrayList<>();
    /**
     * Invisible child inserted at dropIndex while dragging to hold an empty slot; it has no entry.
     * It is created in setBackgroundView, so drag handling relies on that call having happened.
     */
    private EntryView placeholderView = null;

    private HomeListener itemClickListener;
    private BackgroundView backgroundView;
    private boolean blurBackground;

    /**
     * Views already removed as children but still shrinking away; dispatchDraw draws them and
     * onLayout positions them until their animation ends.
     */
    private final ArrayList<FadingView> fadingViews = new ArrayList<>();

    private final Rect bounds = new Rect();
    /**
     * currentWidth is the width being reported, possibly mid animation, and targetWidth is the
     * last width an animation or measure aimed at; -1 means not yet set.
     */
    private int currentWidth = -1;
    private int targetWidth = -1;
    /**
     * Horizontal shift that centres the item column inside currentWidth while the width animates
     * or is held fixed.
     */
    private int offsetX = 0;
    /**
     * lastMeasuredHeight is the height target and animatedHeight the current height, just as
     * targetWidth and currentWidth are for width. dockHeight is the column height onMeasure
     * computed, which updateDragPosition uses to map a touch y to a slot.
     */
    private int lastMeasuredHeight = -1;
    private int animatedHeight = -1;
    private int dockHeight = -1;
    /**
     * itemSize is the laid out slot size, at most iconSizePx, which is the scaled icon dimension
     * read from preferences.
     */
    private int itemSize;
    private int iconSizePx;
    /**
     * Set before a change that should animate; onMeasure starts animations only while it is true
     * and clears it when one starts.
     */
    private boolean needsRelayout = false;
    private ValueAnimator heightAnimator = null;
    private ValueAnimator widthAnimator = null;

    /**
     * offset is the fractional slot, counted in item sizes from the top padding, where the view is
     * kept while it fades.
     */
    private static class FadingView {
        final float offset;
        final View view;

        FadingView(float offset, View view) {
            this.offset = offset;
            this.view = view;
        }
    }

    /**
     * Holds an entry removed with action 924, together with its view and list position, so that
     * action 926 can put both back.
     */
    private static class RemovedEntry {
        final int index;
        final View view;
        final LauncherEntry entry;

        RemovedEntry(int index, View view, LauncherEntry entry) {
            this.index = index;
            this.view = view;
            this.entry = entry;
        }
    }

    private EntryView draggedView;
    private boolean fixedWidth = false;
    private int dragState = 0; //0 - idle; 1 - drag started, 2 - positioning inside the dock
    private boolean draggingFolder = false;
    /**
     * Last drag y seen, so removePlaceholder can place the placeholder under the finger even
     * between location events.
     */
    private float lastDragY = 0;
    /**
     * dropIndex is the child index of the placeholder, or -1 when none is inserted; hoverIndex is
     * the child index of the item a drop would merge with, or -1.
     */
    private int dropIndex = -1;
    private int hoverIndex = -1;
    /**
     * hoverView is the item view under a possible folder merge, and highlightedView is the one
     * currently showing its folder background; updateHighlight keeps them in step.
     */
    private EntryView hoverView = null;
    private EntryView highlightedView = null;
    private RemovedEntry removedEntry = null;
    /**
     * New view from insertEntryAt that the next onLayout reports to the listener once it has its
     * final frame.
     */
    private EntryView pendingLayoutView = null;

    /**
     * Slot of the folder last dissolved here, read later by onFolderEmptied.
     */
    private int deleteIndex = -1;
    private float iconScale = 1;

    private boolean showAllApps = false;
    private boolean workActive = false;
    private boolean workSeparateDock = false;
    /**
     * locked is the live lock; lockChanges is the saved setting that restoreLock returns it to
     * after unlock cleared it.
     */
    private boolean locked;
    private boolean lockChanges = false;
    private boolean folderAsStack = true;

    public Dock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Dock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Prepares the dock for use: it creates the placeholder, reads the preferences, and then sets
     * workActive from the profile state and the separate dock setting that loadPreferences has
     * just read.
     */
    public void setBackgroundView(BackgroundView backgroundView) {
        placeholderView = new EntryView(getContext());
        placeholderView.setVisibility(INVISIBLE);
        loadPreferences();

        Context context = getContext();
        AppComponents controller = AppComponents.getOrCreate(context);
        // Set directly here, unlike setWorkActive, which only schedules a dock update when the
        // value would change.
        workActive = controller.isWorkProfileActive() && workSeparateDock;

        this.backgroundView = backgroundView;
        // A background set from XML is also tied to the backdrop view here; later backgrounds are
        // tied to it in updateBackground.
        if (getBackground() instanceof MaskedBackgroundDrawable) {
            ((MaskedBackgroundDrawable) getBackground()).attach(this, backgroundView);
        }
    }

    public void restoreLock() {
        locked = lockChanges;
    }

    /**
     * Matches entries by identity with the removed app. When forUpdate is set, it also matches
     * shortcuts that ShortcutManager ties to that app.
     */
    private void removeItemViews(AppEntry removedItem, boolean forUpdate) {
        ArrayList<View> views = new ArrayList<>();
        ArrayList<LauncherEntry> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            LauncherEntry item = entries.get(i);

            if (item == removedItem) {
                views.add(getChildAt(i));
                items.add(item);
            } else if (forUpdate && item instanceof ShortcutEntry) {
                ShortcutEntry shortcut = (ShortcutEntry) entries.get(i);
                if (ShortcutManager.matchesItem(shortcut, removedItem)) {
                    views.add(getChildAt(i));
                    items.add(shortcut);
                }
            }
        }

        // Removal runs after the scan because onItemAction removes from entries and children,
        // which would shift the indices of a loop still walking them.
        for (int i = 0; i < views.size(); i++) {
            onItemAction(923, views.get(i), items.get(i));
        }
    }

    /**
     * Same two-pass removal as removeItemViews, matching every entry that belongs to the package
     * under that user.
     */
    private void removePackageViews(String packageName, UserHandle userHandle) {
        ArrayList<View> views = new ArrayList<>();
        ArrayList<LauncherEntry> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            LauncherEntry item = entries.get(i);

            if (item.matchesPackage(packageName, userHandle)) {
                views.add(getChildAt(i));
                items.add(item);
            }
        }

        for (int i = 0; i < views.size(); i++) {
            onItemAction(923, views.get(i), items.get(i));
        }
    }

    /**
     * Reads the dock settings and applies only what changed, so it can run again on every
     * preference change.
     */
    private void loadPreferences() {
        iconScale = SettingsStore.getFloat("dock_icon_size", 1F);
        blurBackground = SettingsStore.getBoolean("dock_blur_background", false);
        folderAsStack = SettingsStore.getBoolean("folder_as_stack", true);
        workSeparateDock = SettingsStore.getBoolean("work_separate_dock", false);
        boolean showAllAppsDock = SettingsStore.getBoolean("dock_show_all_apps", true);
        lockChanges = SettingsStore.getBoolean("dock_lock_changes", false);
        locked = lockChanges;
        // The default position is 1 when the layout direction resource says LTR, else 0.
        int pos = SettingsStore.getInt("dock_position", getResources().getBoolean(R.bool.isLTR) ? 1 : 0);

        ThemeManager themeManager = ThemeManager.getInstance(getContext());

        // The all apps target is added only on a false to true change and removed only on a true
        // to false change. When it is added, showAllApps is still false, so addView appends it at
        // the end; the flag is set afterwards.
        if (showAllAppsDock && !showAllApps) {
            PlaceholderAppTarget allApps = new PlaceholderAppTarget(themeManager
                    .getDrawable(getContext(), 3), getResources().getString(R.string.show_all_apps));

            addView(createEntryView(allApps), -1);
            entries.add(allApps);
        } else if (!showAllAppsDock && showAllApps && getChildCount() > 0) {
            // Removal assumes the all apps target is the last entry and the last child, which
            // addView and addEntry keep true.
            LauncherEntry entry = entries.remove(entries.size() - 1);
            View view = getChildAt(getChildCount() - 1);

            if (view instanceof RemovableEntryView) {
                entry.removeListener((RemovableEntryView) view);
            }
            removeView(view);
        }
        showAllApps = showAllAppsDock;

        Context context = getContext();
        AppComponents controller = AppComponents.getOrCreate(context);

        // Uses the workSeparateDock value read above; this may schedule a dock update but does not
        // set workActive.
        setWorkActive(controller.isWorkProfileActive());

        // Example: a 48 pixel dimension at scale 1.25 gives 60. On the first call iconSizePx is
        // still 0, so the children are rescaled and a layout is requested.
        float iconSizeF = getResources().getDimension(R.dimen.dash_item_size) * iconScale;
        int iconSize = (int) iconSizeF;

        if (iconSize != iconSizePx) {
            for (int i = 0; i < getChildCount(); i++) {
                ((EntryView) getChildAt(i)).setIconScaling(iconScale);
            }

            iconSizePx = iconSize;
            requestLayout();
        }

        // position starts at -1, so the first call always sets it and loads the background.
        if (pos != position) {
            position = pos;
            updateBackground();
        }

        Drawable background = getBackground();
        if (background instanceof MaskedBackgroundDrawable) {
            ((MaskedBackgroundDrawable) background).setCacheEnabled(blurBackground);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    public synchronized void setData(List<LauncherEntry> list, boolean workActive) {
        this.workActive = workActive;

        // removeAllViews runs while entries still holds the old list, so each old view detaches
        // from its own entry before the list is replaced.
        removeAllViews();
        // A view waiting for its first layout belongs to the old list, so it is dropped.
        pendingLayoutView = null;
        entries.clear();
        entries.addAll(list);

        for (LauncherEntry item : list) {
            if (item instanceof FolderEntry) {
                ((FolderEntry)item).log("Folder loaded for Dock");
            }
        }

        // The all apps entry goes last in entries, but its view is added first. With showAllApps
        // set, addView inserts each later view at childCount - 1, before it. With two items the
        // child order becomes item 0, item 1, all apps, which matches entries.
        if (showAllApps) {
            Context context = getContext();
            ThemeManager themeManager = ThemeManager.getInstance(context);

            PlaceholderAppTarget allApps = new PlaceholderAppTarget(themeManager
                    .getDrawable(context, 3), context.getResources().getString(R.string.show_all_apps));

            entries.add(allApps);
            addEntryView(allApps);
        }

        for (LauncherEntry item : list) {
            addEntryView(item);
        }
    }

    /**
     * Takes the placeholder out and clears the hover state. dragState is left as it is, so a drag
     * that re-enters is positioned again from a fresh dropIndex.
     */
    private void cancelDrag() {
        if (placeholderView != null) {
            needsRelayout = true;
            removeView(placeholderView);
        }

        // dropIndex is set only once positioning has begun, when removePlaceholder may already
        // have taken the dragged entry out, so the list is stored.
        if (dropIndex != -1) {
            saveData();
        }

        dropIndex = -1;
        hoverView = null;
        hoverIndex = -1;
        updateHighlight();
    }

    /**
     * Moves a started drag into positioning, and fixedWidth keeps the dock from shrinking while
     * the dragged item is out. If the drag began on a dock view, that view and its entry are
     * removed together. No placeholder exists yet in state 1, so the child index equals the entry
     * index. A locked dock stays in state 1 and ignores the drag.
     */
    public void removePlaceholder() {
        if (locked) {
            return;
        }

        if (dragState == 1) {
            dragState = 2;
            fixedWidth = true;

            if (draggedView != null) {
                int index = indexOfChild(draggedView);

                removeView(draggedView);
                entries.remove(index);

                draggedView = null;
                updateDragPosition(lastDragY);
            } else {
                needsRelayout = true;
                requestLayout();
            }
        }

        updateHighlight();
    }

    public void unlock() {
        locked = false;
    }

    /**
     * Swaps the entry behind a view in place and refreshes its icon, either animated or starting
     * from the given rect. Returns false when the view has no matching entry, such as the
     * placeholder or a view past the end of the list.
     */
    private boolean replaceView(EntryView view, LauncherEntry item, boolean animate, Rect bounds) {
        int index = indexOfChild(view);
        List<LauncherEntry> items = entries;

        if (index < 0 || index >= items.size()) {
            return false;
        }

        // The outgoing item drops the view as a listener, and the incoming item takes it, so the
        // view follows only the new item.
        items.get(index).removeListener(view);

        Context context = getContext();
        AppComponents controller = AppComponents.getOrCreate(context);
        view.setBadgeStyle(controller.getNotificationStore(), item);

        item.addListener(view);
        items.set(index, item);

        if (animate) {
            view.setIconWithTransition(item.getIconDrawable(getContext()), item);
        } else {
            view.setIconFromRect(item.getIconDrawable(getContext()), item, bounds);
        }

        saveData();
        return true;
    }

    private void replaceWithFolder(FolderEntry folder, EntryView view) {
        // The placeholder is removed first so that indexOfChild(view) lines up with entries again,
        // both inside replaceView and in the lookup after it.
        removeView(placeholderView);

        if (replaceView(view, folder, true, null) && itemClickListener != null) {
            int index = indexOfChild(view);
            itemClickListener.onWidgetMoved(view, entries.get(index), true, 350, null);
        }

        // The badge is set again for the folder after replaceView, even when replaceView returned
        // false.
        Context context = getContext();
        AppComponents controller = AppComponents.getOrCreate(context);
        view.setBadgeStyle(controller.getNotificationStore(), folder);
    }

    /**
     * Every list change goes through here; it sends a copy of entries for the current work state.
     */
    private void saveData() {
        AppComponents.syncItems(getData(), getContext(), workActive);
    }

    /**
     * Maps y to a slot as a fraction of dockHeight. The first call inserts the placeholder: with
     * dockHeight 500 and 4 children, y 260 gives 260 / 500 * 5 = 2.6, so dropIndex is 2.
     */
    private void updateDragPosition(float y) {
        if (locked)
            return;

        int childCount = getChildCount();
        boolean hasDash = showAllApps;

        if (dropIndex == -1) {
            dropIndex = (int)(y / dockHeight * (childCount + 1));

            // A y past the last slot clamps to the end, or to just before the all apps target when
            // it is shown.
            if (dropIndex >= childCount) {
                if (hasDash) { //Keep the all apps button last
                    dropIndex = childCount - 1;
                } else {
                    dropIndex = childCount;
                }
            }

            if (dropIndex < 0)
                dropIndex = 0;

            needsRelayout = true;
            addView(placeholderView, dropIndex);
        } else {
            // Later calls count the placeholder in childCount, and itemsOffset is y in item units
            // measured from the centre of the placeholder slot. With 5 children, dockHeight 500
            // and dropIndex 2: y 260 gives 0.1 and clears the hover, y 320 gives 0.7 and hovers
            // the next item, and y 360 gives 1.1 and moves the placeholder down.
            float itemsOffset = y / dockHeight * childCount - 0.5f - dropIndex;

            // Moving past a whole slot shifts the placeholder and drops any hover, since the
            // hovered item is no longer next to it.
            if (itemsOffset > 1) {
                dropIndex++;
                removeView(placeholderView);
                addView(placeholderView, dropIndex);

                hoverIndex = -1;
                hoverView = null;
            } else if (itemsOffset > 0.5f) {
                if (dropIndex < childCount - (hasDash ? 1 : 0) - 1 && !draggingFolder) {
                    // Once set, the hover target stays until the offset returns to the neutral
                    // band or the placeholder moves.
                    if (hoverIndex == -1) {
                        hoverIndex = dropIndex + 1;

                        // The child at hoverIndex comes after the placeholder, so its entry is at
                        // hoverIndex - 1.
                        if (!(entries.get(hoverIndex - 1) instanceof PlaceholderAppTarget)) {
                            hoverView = (EntryView) getChildAt(hoverIndex);
                        } else {
                            hoverView = null;
                        }
                    }
                }
            } else if (itemsOffset < -1) {
                dropIndex--;
                removeView(placeholderView);
                addView(placeholderView, dropIndex);

                hoverIndex = -1;
                hoverView = null;
            } else if (itemsOffset < -0.5f) {
                // Going up, the item above has the same index in children and entries because it
                // comes before the placeholder; dropIndex > 0 makes sure one exists.
                if (dropIndex > 0 && dropIndex < childCount - (hasDash ? 1 : 0) && !draggingFolder) {
                    if (hoverIndex == -1) {
                        hoverIndex = dropIndex - 1;

                        if (!(entries.get(hoverIndex) instanceof PlaceholderAppTarget)) {
                            hoverView = (EntryView) getChildAt(hoverIndex);
                        } else {
                            hoverView = null;
                        }
                    }
                }
            } else {
                hoverIndex = -1;
                hoverView = null;
            }
        }

        updateHighlight();
    }

    /**
     * Only a blurred masked background needs redrawing when the backdrop changes.
     */
    public void invalidateBackground() {
        if (blurBackground) {
            Drawable drawable = getBackground();

            if (drawable instanceof MaskedBackgroundDrawable) {
                invalidateDrawable(drawable);
            }
        }
    }

    public void onPreferencesChanged() {
        // The dock's settings mark 17179869184; its position and visibility mark 17592186044416
        // together with the dock theme.
        if (SettingsStore.isChanged(17179869184L | 17592186044416L)) {
            loadPreferences();
        }

        if (SettingsStore.isChanged(17592186044416L)) {
            applyTheme();
            updateIcons();
        }
    }

    /**
     * Reapplies the child backgrounds and the dock background after a theme change.
     */
    public void applyTheme() {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            ThemeManager.applyBackgroundPadded(getChildAt(i),
                    2, false, false);
        }

        updateBackground();
    }

    /**
     * Reapplies the child backgrounds with both flags set, and reloads drawable 3 for the last
     * view, which is the all apps target when showAllApps is set.
     */
    private void updateIcons() {
        ThemeManager themeManager;
        Context context;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            ThemeManager.applyBackgroundPadded(view,
                    2, true, true);

            if (i == getChildCount() - 1 && showAllApps && view instanceof EntryView) {
                context = getContext();
                themeManager = ThemeManager.getInstance(context);

                ((EntryView) view).setIcon(themeManager.getDrawable(context,
                        3));
            }
        }
    }

    /**
     * Refuses a drop when position is 2, or when a separate work dock is active unless
     * ignoreWorkSeparation is set. It also refuses an item already present at the top level or,
     * with nestedTest, inside a folder.
     */
    public boolean canAcceptDrop(LauncherEntry item, boolean nestedTest,
                                 boolean ignoreWorkSeparation) {
        if (position == 2) {
            return false;
        }

        if (workActive && workSeparateDock && !ignoreWorkSeparation) {
            return false;
        }

        return !containsItem(item, entries, nestedTest);
    }

    /**
     * Before clearing, each view is removed as a listener of its item, so removed views no longer
     * follow their items.
     */
    @Override
    public void removeAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            // Children past the end of entries have no item to detach from.
            if (i < entries.size()) {
                entries.get(i).removeListener((EntryView) view);
            }
        }

        super.removeAllViews();
    }

    /**
     * Ranks 2 and 3 are compared directly. Rank 1 entries are cast to FolderEntry and searched one
     * level deep, only when nestedTest is set.
     */
    public boolean containsItem(LauncherEntry item, List<LauncherEntry> list, boolean nestedTest) {
        for (LauncherEntry listItem : list) {
            if (listItem.getIndex() == 2
                    || listItem.getIndex() == 3) {
                if (listItem.matches(item)) {
                    return true;
                }
            } else if (nestedTest && listItem.getIndex() == 1) {
                // The cast relies on every rank 1 entry being a FolderEntry.
                FolderEntry folder = (FolderEntry) listItem;

                for (int j = 0, count = folder.items.size(); j < count; j++) {
                    if (item.matches(folder.getItem(j))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Positions 0 and 1 load theme drawables 0 and 1; any other position, including 2, sets a null
     * background. A null ThemeManager leaves the current background in place.
     */
    private void updateBackground() {
        Context context = getContext();
        ThemeManager themeManager = ThemeManager.getInstance(context);

        if (themeManager == null)
            return;

        Drawable bg = null;

        if (position == 0) {
            bg = themeManager.getDrawable(getContext(), 0);
        } else if (position == 1) {
            bg = themeManager.getDrawable(getContext(), 1);
        }

        // A masked background is tied to the backdrop view and follows the blur setting.
        if (bg instanceof MaskedBackgroundDrawable) {
            MaskedBackgroundDrawable maskedBg = (MaskedBackgroundDrawable) bg;
            maskedBg.attach(this, backgroundView);
            maskedBg.setCacheEnabled(blurBackground);
        }

        setBackground(bg);
    }

    public void setOnItemClickListener(HomeListener listener) {
        itemClickListener = listener;
    }

    /**
     * Builds an unlabelled icon view that listens to its entry and is tagged with it. isNew makes
     * its first onLayout place it directly instead of sliding it in from its default position.
     */
    private EntryView createEntryView(LauncherEntry entry) {
        Context context = getContext();
        EntryView button = new EntryView(context);
        button.setShowLabel(false);
        button.setIsNew(true);
        button.setEntryEnabled(entry.isEnabled());
        button.setIconScaling(iconScale);

        ThemeManager.applyBackgroundPadded(button, 2, false, false);

        // The all apps button (rank 6) shows no badge
        if (entry.getIndex() != 6) {
            AppComponents controller = AppComponents.getOrCreate(context);
            button.setBadgeStyle(controller.getNotificationStore(), entry);
        }
        entry.addListener(button);
        button.setIcon(entry.getIconDrawable(context));
        button.setClickable(true);
        button.setTag(R.id.tag_launcher_entry, entry);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        button.setCompoundDrawablePadding(0);

        return button;
    }

    /**
     * Inserts into children through addView and mirrors the position in entries, keeping the all
     * apps entry last. Example with all apps shown and 4 entries: index -1, or any index from 3
     * up, inserts at 3, just before it.
     */
    private void addEntry(View view, LauncherEntry entry, int index) {
        addView(view, index);
        List<LauncherEntry> items = entries;
        int itemCount = items.size();

        if (index == -1) {
            if (!showAllApps) {
                items.add(entry);
            } else if (itemCount == 0) {
                items.add(entry);
            } else {
                items.add(items.size() - 1, entry);
            }
        } else {
            index = showAllApps && index >= items.size() - 1 ? items.size() - 1 : index;
            items.add(index, entry);
        }

        saveData();
    }

    private void addEntryView(LauncherEntry entry) {
        addView(createEntryView(entry), -1);
    }

    /**
     * Finishes a drop at the placeholder. A null item only clears the state. Otherwise the item
     * either becomes a new dock entry in the placeholder's slot or joins the hovered entry in a
     * folder.
     */
    private void dropEntry(LauncherEntry previousDraggedItem) {
        if (previousDraggedItem == null) {
            draggedView = null;
            dropIndex = -1;
            hoverIndex = -1;
            return;
        }

        fixedWidth = false;

        LauncherEntry hoveredItem = null;

        // hoverIndex is a child index counted with the placeholder, so past the placeholder it is
        // one more than the entry index. Example: dropIndex 2 and hoverIndex 3 read entry 2.
        if (hoverIndex != -1) {
            if (hoverIndex > dropIndex) {
                hoverIndex--;
            }

            hoveredItem = entries.get(hoverIndex);

            if (hoveredItem instanceof PlaceholderAppTarget) {
                hoveredItem = null;
            }
        }

        DragSource createdListener;

        // With no merge target the item takes the placeholder's slot. An app entry is also saved
        // to the favorites store, and a dropped folder reports to this dock.
        if (hoveredItem == null) {
            final EntryView view = insertEntryAt(previousDraggedItem, placeholderView, dropIndex);
            draggedView = null;
            createdListener = this;

            if (previousDraggedItem instanceof AppEntry) {
                Context context = getContext();
                AppComponents controller = AppComponents.getOrCreate(context);

                controller.getFavoritesStore().saveItem(previousDraggedItem, getContext());
            } else if (previousDraggedItem instanceof FolderEntry) {
                ((FolderEntry)previousDraggedItem).listener = this;
                ((FolderEntry)previousDraggedItem).log("Dock dropped at: " + dropIndex);
            }

            dropIndex = -1;
            Context context = getContext();
            AppComponents controller = AppComponents.getOrCreate(context);
            view.setBadgeStyle(controller.getNotificationStore(), previousDraggedItem);
            previousDraggedItem.addListener(view);
        } else {
            // A hovered folder takes the item. Any other hovered entry is combined with the item
            // into a new folder that replaces the hovered view in place.
            if (hoveredItem instanceof FolderEntry) {
                FolderEntry folder = (FolderEntry) hoveredItem;
                createdListener = folder;
                folder.addItem(previousDraggedItem);

                if (itemClickListener != null) {
                    itemClickListener.onWidgetMoved(hoverView, hoveredItem, true, 300, null);
                }
            } else {
                Context context = getContext();
                FolderEntry folder = AppComponents.getOrCreate(context).getWidgetStore()
                        .createFolder(getContext(), hoveredItem, previousDraggedItem, this);

                createdListener = folder;
                AppComponents.getOrCreate(context).getListenerHub().addListener(folder);
                replaceWithFolder(folder, hoverView);
                needsRelayout = true;
            }

            draggedView = null;
            dropIndex = -1;
            hoverIndex = -1;
        }

        // The icon is loaded asynchronously and reported to the dock or to the folder that now
        // holds the item.
        previousDraggedItem.loadIconAsync(getContext(), createdListener);

        saveData();
        updateHighlight();
    }

    /**
     * An index of -1 or past the children lands on the last child slot, clamped to 0 for an empty
     * dock. The new view copies the placeholder's frame and translation so it appears where the
     * placeholder was. It then slides back to zero translation if it was offset, and is remembered
     * for the next onLayout.
     */
    private EntryView insertEntryAt(LauncherEntry dropItem, View draggedView, int index) {
        if (index == -1 || index >= getChildCount()) {
            index = getChildCount() - 1;
        }

        index = index < 0 ? 0 : index;
        EntryView button = createEntryView(dropItem);

        button.setTop(draggedView.getTop());
        button.setBottom(draggedView.getBottom());
        button.setLeft(draggedView.getLeft());
        button.setRight(draggedView.getRight());
        button.setTranslationX(draggedView.getTranslationX());
        button.setTranslationY(draggedView.getTranslationY());
        removeView(draggedView);
        addEntry(button, dropItem, index);

        if (button.getTranslationY() > 0 || button.getTranslationX() > 0) {
            button.animate().translationY(0).translationX(0)
                    .setDuration(300).setStartDelay(0).start();
        }

        pendingLayoutView = button;

        saveData();
        return button;
    }

    /**
     * Clears all drag state at the end of a drag, releases the fixed width and forces an animated
     * relayout.
     */
    public void resetDrag() {
        fixedWidth = false;
        cancelDrag();
        draggedView = null;
        needsRelayout = true;
        requestLayout();
    }

    /**
     * Keeps the all apps view last: with showAllApps set, index -1 or any index from childCount -
     * 1 up becomes childCount - 1. Without it, -1 or an index past the end appends. Example: with
     * 5 children and all apps, index 7 becomes 4, just before it.
     */
    @Override
    public void addView(View child, int index) {
        if (index == -1 || index >= getChildCount() - 1) {
            if (showAllApps) {
                index = getChildCount() - 1;
            } else if (index > getChildCount() || index == -1) {
                index = getChildCount();
            }
        }

        super.addView(child, index < 0 ? 0 : index);
    }

    /**
     * Moves the folder background from the previously highlighted view to hoverView, and only when
     * the two differ.
     */
    private void updateHighlight() {
       if (highlightedView != hoverView) {
           if (highlightedView != null) {
               highlightedView.setFolderBackgroundShown(false);
           }

           if (hoverView != null) {
               hoverView.setFolderBackgroundShown(true);
           }

           highlightedView = hoverView;
       }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        Context context;
        AppComponents controller;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                String type = event.getClipDescription().getLabel().toString();

                // Only the launcher's own clip labels are accepted; returning false for any other
                // label declines the drag.
                if (!type.equals("LYNX_LAUNCHER_APPLICATION")
                        && !type.equals("LYNX_LAUNCHER_FOLDER")
                        && !type.equals("LYNX_LAUNCHER_SHORTCUT")) {
                    draggedView = null;
                    return false;
                }

                // State 1 waits for removePlaceholder to begin positioning. Folders are flagged
                // because they are never merged into another item.
                dragState = 1;
                draggingFolder = type.equals("LYNX_LAUNCHER_FOLDER");

                updateHighlight();
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                // Leaving the dock removes the placeholder but keeps state 2, so re-entering
                // places a new one.
                if (dragState == 2) {
                    cancelDrag();
                }
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                float dragY = event.getY();
                lastDragY = dragY;

                if (dragState == 2) {
                    updateDragPosition(dragY);
                }
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // Every drag ends here, dropped or not, and the dock is reset.
                dragState = 0;
                resetDrag();
                return true;
            case DragEvent.ACTION_DROP:
                // Only a positioned drag drops; the dragged item comes from AppComponents and is
                // cleared afterwards. A drop from outside onto a locked dock instead reports the
                // lock to the listener.
                if (dragState == 2) {
                    context = getContext();
                    controller = AppComponents.getOrCreate(context);

                    dropEntry(controller.getCurrentItem());
                    AppComponents.getOrCreate(getContext()).setCurrentItem(null);
                } else if (locked && draggedView == null && itemClickListener != null) {
                    itemClickListener.onEditLocked(getSource());
                }

                return true;
        }
        return false;
    }

    /**
     * Returns a copy, so callers never change entries through it.
     */
    public List<LauncherEntry> getData() {
        return new ArrayList<>(entries);
    }

    /**
     * Starts at -1 so that the first position set always applies and loads a background.
     */
    private int position = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position != this.position) {
            this.position = position;
            updateBackground();
        }
    }

    @Override
    public void onItemChanged(LauncherEntry item) {
        // A changed item found in the dock is removed and deleted through action 923.
        int index = entries.indexOf(item);

        if (index >= 0) {
            onItemAction(923, getChildAt(index), item);
        }
    }

    @Override
    public int getSource() {
        return 2;
    }

    @Override
    public String getListenerClass() {
        return "Dock";
    }

    @Override
    public void log(String message) { }

    /**
     * Actions: 923 deletes the item, 924 removes it but keeps it for a later restore,
     * 925 deletes the kept item, 926 puts the kept item back.
     */
    @Override
    public void onItemAction(final int action, final View view, final LauncherEntry item) {
        if (action == 923 || action == 924) {
            // The index must be read before removeView. Using index - 0.5 keeps the view half a
            // slot above its old slot while its neighbours close the gap. With index 2, itemSize
            // 100 and top padding 10, onLayout places it at 160.
            final FadingView fadingVew = new FadingView(indexOfChild(view) - 0.5F, view);

            removeView(view);
            fadingViews.add(fadingVew);

            view.animate().alpha(0).scaleY(0).scaleX(0).setStartDelay(0).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once faded, the view is no longer drawn or laid out.
                            fadingViews.remove(fadingVew);
                            invalidate();
                        }
                    }).start();

            if (item != null) {
                // The entry's position is taken before removal so that a later restore with 926
                // returns it to the same slot.
                int index = entries.indexOf(item);
                entries.remove(item);

                if (view instanceof RemovableEntryView) {
                    item.removeListener((RemovableEntryView) view);
                }

                if (item instanceof  FolderEntry) {
                    ((FolderEntry)item).log("Dock delete action. Pos: " + index);
                }

                if (action == 923) {
                    Context context = getContext();
                    AppComponents controller = AppComponents.getOrCreate(context);
                    controller.deleteItem(getContext(), item);
                } else {
                    removedEntry = new RemovedEntry(index, view, item);
                }
            }

            saveData();
        } else if (action == 926) {
            // Restoring re-adds the kept view and entry at the stored index and animates the view
            // back to full size.
            if (removedEntry != null) {
                needsRelayout = true;
                removedEntry.view.setVisibility(VISIBLE);
                removedEntry.view.animate().alpha(1).scaleY(1).scaleX(1)
                        .setStartDelay(0).setDuration(300).start();
                addEntry(removedEntry.view, removedEntry.entry, removedEntry.index);

                removedEntry = null;
            }
            saveData();
        } else if (action == 925) {
            // Deletes the item that was passed in, then forgets the kept entry.
            Context context = getContext();
            AppComponents controller = AppComponents.getOrCreate(context);
            controller.deleteItem(getContext(), item);

            removedEntry = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fading views are no longer children, so they are drawn here, over the children, until
        // their animation ends.
        super.dispatchDraw(canvas);

        for (FadingView fadingView : fadingViews) {
            drawChild(canvas, fadingView.view, getDrawingTime());
        }
    }

    @Override
    public void onCacheChanged(ArrayMap appMap) { }

    @Override
    public void onPackageAdded(Context context, ArrayList apps) { }

    @Override
    public void onApplicationsChanged(Context context, List apps) { }

    @Override
    public void onItemUpdated(Context context, AppEntry app, boolean packageRemoved) {
        // Only a removal of the app's package clears its views, which are matched by identity.
        if (packageRemoved) {
            onAppRemoved(context, app, false);
        }
    }

    @Override
    public void onItemAdded(Context context, AppEntry app) {
        // An added app clears any dock view that holds the same app object.
        onAppRemoved(context, app, false);
    }

    public void onAppRemoved(final Context context, final AppEntry app, final boolean forUpdate) {
        // Removal is posted to the view's message queue, so it runs later on the UI thread instead
        // of on the caller's thread.
        post(() -> removeItemViews(app, forUpdate));
    }

    @Override
    public void onUserStateChanged(UserHandle userHandle, boolean available) {
        setWorkActive(available);
    }

    @Override
    public void onUserRemoved(UserHandle userHandle) {

    }

    @Override
    public void onUserAdded(UserHandle userHandle) {
    }

    public void onUserUnavailable(UserHandle userHandle) {
        // Only an active separated work dock reacts.
        if (workActive) {
            setWorkActive(false);
        }
    }

    public void setWorkActive(boolean active) {
        // The state can only be true when the separate work dock setting is on. A change asks
        // AppComponents to schedule a dock update; workActive itself is set in setData.
        active = active & workSeparateDock;

        if (active != workActive) {
            Context context = getContext();
            AppComponents controller = AppComponents.getOrCreate(context);
            controller.scheduleDockUpdate(getContext(), active);
        }
    }

    @Override
    public void onPackageRemoved(Context context, final String packageName,
                                 final UserHandle userHandle) {
        post(() -> removePackageViews(packageName, userHandle));
    }

    /**
     * Replaces the entry at the slot recorded by onFolderDissolved with a view for this folder. It
     * does nothing for noDrag or when no slot was recorded.
     */
    @Override
    public void onFolderEmptied(FolderEntry folder, boolean noDrag) {
        if (!noDrag && deleteIndex >= 0) {
            LauncherEntry entry = entries.remove(deleteIndex);
            View view = getChildAt(deleteIndex);

            removeViewAt(deleteIndex);
            entry.removeListener((RemovableEntryView) view);
            addEntry(createEntryView(folder), folder, deleteIndex);
        }
    }

    @Override
    public void onFolderDissolved(FolderEntry folder, LauncherEntry replacement, Rect bounds, boolean notify) {
        // The folder is deleted from storage first. When it is found here, its slot is recorded
        // for onFolderEmptied. With no replacement its view is removed with 923; otherwise the
        // view takes the replacement without animation, starting from bounds.
        Context context = getContext();
        AppComponents controller = AppComponents.getOrCreate(context);
        controller.deleteItem(getContext(), folder);

        int index = entries.indexOf(folder);
        if (index >= 0) {
            folder.log("Dock replace folder");

            deleteIndex = index;
            EntryView view = (EntryView) getChildAt(index);

            if (replacement == null) {
                onItemAction(923, view, folder);
            } else {
                replaceView(view, replacement, false, bounds);

                controller = AppComponents.getOrCreate(context);
                view.setBadgeStyle(controller.getNotificationStore(), replacement);
            }
        } else {
            // When the folder is not found, logs whether any folders exist here and how many share
            // this folder's id.
            boolean folderExists = false;
            int sameFolder = 0;
            for (LauncherEntry entry : entries) {
                if (entry.getIndex() == 1) {
                    if (((FolderEntry)entry).folderId == folder.folderId) {
                        sameFolder++;
                    }
                    folderExists = true;
                }
            }

            folder.log("Dock replace folder: Invalid Index: "
                    + folderExists + " Same IDs: " + sameFolder);
        }
    }

    @Override
    public void onIconChanged(FolderEntry folder, Drawable drawable) {
        // Redraws the folder's view with its new icon.
        int index = entries.indexOf(folder);

        if (index >= 0) {
            ((EntryView) getChildAt(index)).setFolderIcon(folder, drawable);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the reference lets onMeasure tell a finished animator from a running one; a
        // cancel ends up here too.
        if (animation == widthAnimator) {
            widthAnimator = null;
        } else if (animation == heightAnimator) {
            heightAnimator = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == widthAnimator) {
            // Width steps recentre the column: with currentWidth 140, padding 10 on each side and
            // itemSize 100, offsetX is 10.
            currentWidth = (Integer) animation.getAnimatedValue();
            offsetX = (currentWidth - getPaddingLeft() - getPaddingRight() - itemSize) / 2;
            requestLayout();
        } else if (animation == heightAnimator) {
            animatedHeight = (Integer) animation.getAnimatedValue();
            requestLayout();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the entry's rank: apps launch, folders open with the stack setting,
        // shortcuts launch, and the all apps target opens search.
        if (itemClickListener != null) {
            int index = indexOfChild(view);
            LauncherEntry item = entries.get(index);

            if (item.getIndex() == 2) {
                itemClickListener.launchApp((AppEntry) item);
            } else if (item.getIndex() == 1) {
                itemClickListener.openFolder(view, (FolderEntry) item, folderAsStack);
            } else if (item.getIndex() == 3) {
                itemClickListener.launchShortcut((ShortcutEntry) item);
            } else if (item.getIndex() == 6) {
                itemClickListener.openSearchScreen();
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Records the pressed view as the drag origin so removePlaceholder can take it out, except
        // for app entries whose component class is DASH, then hands the long press to the
        // listener. The event is always consumed.
        if (itemClickListener != null) {
            int index = indexOfChild(view);
            LauncherEntry item = entries.get(index);

            if (item.getIndex() == 2) {
                if (!item.getComponentName().getClassName().equals("DASH")) {
                    draggedView = (EntryView) view;
                }

                itemClickListener.onAppLongClick(view, (AppEntry) item, this);
            } else if (item.getIndex() == 1) {
                draggedView = (EntryView) view;
                itemClickListener.onFolderLongClick(view, (FolderEntry) item, this);
            } else if (item.getIndex() == 3) {
                draggedView = (EntryView) view;
                itemClickListener.onShortcutLongClick(view, (ShortcutEntry)item, this);
            }
        }

        return true;
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        // Stacks the children top to bottom in slots of itemSize, in one column shifted by
        // offsetX. The placeholder's slot is skipped, leaving a gap without laying out the
        // invisible view.
        bounds.set(left, top, right, bottom);

        final int secondaryEdgeStart;
        final int secondaryEdgeEnd;

        int xOffset = getPaddingLeft() + offsetX;
        secondaryEdgeStart = xOffset;
        secondaryEdgeEnd = secondaryEdgeStart + itemSize;

        final int childCount = getChildCount();
        int itemStart;
        int itemEnd = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            if (dropIndex == i) {
                itemEnd += itemSize;
                continue;
            }

            final EntryView view = (EntryView) getChildAt(i);
            if (view != null) {
                itemStart = itemEnd;
                itemEnd += itemSize;

                // A view whose slot changed is laid out at the new slot but translated back by the
                // distance moved, then animated to zero so it slides. Example: a top of 200 moving
                // to 100 gets a translation of +100. New views skip this once.
                if (view.getTop() != itemStart) {
                    if (!view.getIsNew()) {
                        view.setTranslationY(view.getTranslationY() + view.getTop() - itemStart);
                        view.animate()
                                .translationY(0)
                                .setDuration(300)
                                .setStartDelay(0)
                                .start();
                    } else {
                        view.setIsNew(false);
                    }
                }

                view.layout(secondaryEdgeStart, itemStart,
                        secondaryEdgeEnd - 1, itemEnd - 1);
            }
        }

        // Fading views sit at their fractional offsets and slide in the same way.
        for (FadingView fadingView : fadingViews) {
            final int offset = (int) (itemSize * fadingView.offset) + getPaddingTop();
            final View view = fadingView.view;

            if (view.getTop() != offset) {
                view.setTranslationY(view.getTranslationY() + view.getTop() - offset);
                view.animate()
                        .translationY(0)
                        .setDuration(300)
                        .setStartDelay(0)
                        .start();
            }

            view.layout(secondaryEdgeStart, offset,
                    secondaryEdgeEnd - 1, offset + itemSize - 1);
        }

        // Once the new view has its frame, it is hidden unless its entry is a folder, and the
        // listener is told the view moved, along with its entry.
        if (pendingLayoutView != null) {
            int index = indexOfChild(pendingLayoutView);

            if (index >= 0 && index < entries.size()) {
                LauncherEntry entry = entries.get(index);

                if (!(entry instanceof FolderEntry))
                    pendingLayoutView.setVisibility(INVISIBLE);

                itemClickListener.onWidgetMoved(pendingLayoutView, entry, false, 300, null);
            }

            pendingLayoutView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the items to fit both the width and the height. Example: icon size 120, width 140
        // and 10 padding on every side give 120. A height of 500 with 5 children needs 620, so
        // dockHeight is 500 and itemSize becomes 480 / 5 = 96.
        boolean animated = needsRelayout;
        int childCount = getChildCount();

        dockHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        itemSize = Math.min(iconSizePx, width - getPaddingLeft() - getPaddingRight());
        dockHeight = Math.min(dockHeight, itemSize * childCount + getPaddingTop() + getPaddingBottom());

        if (childCount != 0) {
            itemSize = Math.min(itemSize, (dockHeight - getPaddingTop() - getPaddingBottom()) / childCount);
        }
        // AT_MOST lets a child be smaller than its slot.
        int itemSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.AT_MOST);

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.measure(itemSpec, itemSpec);
        }

        int measuredWidth = itemSize + getPaddingRight() + getPaddingLeft();

        // During a drag the width holds at targetWidth and the column is recentred inside it.
        if (fixedWidth) {
            currentWidth = targetWidth;
            offsetX = (currentWidth
                    - getPaddingLeft()
                    - getPaddingRight()
                    - itemSize) / 2;
        } else if (targetWidth == -1 || targetWidth != measuredWidth) {
            // A new width animates from the old target when needsRelayout was set; otherwise it
            // jumps. The target is stored only when there are children, so an empty dock measures
            // again from -1.
            if (widthAnimator != null && widthAnimator.isRunning()) {
                widthAnimator.cancel();
                widthAnimator = null;
            }

            if (animated) {
                if (widthAnimator != null && widthAnimator.isRunning()) {
                    widthAnimator.cancel();
                }

                widthAnimator = ValueAnimator.ofInt(targetWidth,
                        measuredWidth);
                widthAnimator.addUpdateListener(this);
                widthAnimator.addListener(this);
                targetWidth = measuredWidth;
                widthAnimator.setDuration(300);
                widthAnimator.start();
                needsRelayout = false;
            } else {
                currentWidth = measuredWidth;

                if (childCount > 0) {
                    targetWidth = measuredWidth;
                }

                offsetX = 0;
            }
        }

        // Height follows the same rules, with lastMeasuredHeight as the target and animatedHeight
        // as the current value.
        if (lastMeasuredHeight == -1 || lastMeasuredHeight != dockHeight) {
            if (heightAnimator != null && heightAnimator.isRunning()) {
                heightAnimator.cancel();
                heightAnimator = null;
            }

            if (animated) {
                heightAnimator = ValueAnimator.ofInt(animatedHeight, dockHeight);
                heightAnimator.addUpdateListener(this);
                heightAnimator.addListener(this);
                lastMeasuredHeight = dockHeight;
                heightAnimator.setDuration(300);
                heightAnimator.start();
                needsRelayout = false;
            } else {
                animatedHeight = dockHeight;

                if (childCount > 0) {
                    lastMeasuredHeight = dockHeight;
                }
            }
        }

        // The reported size never drops below one slot plus padding, which also covers a -1 start
        // value of an animation.
        currentWidth = Math.max(currentWidth,
                itemSize + getPaddingRight() + getPaddingLeft());
        animatedHeight = Math.max(animatedHeight, itemSize + getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(currentWidth, animatedHeight);
    }
}
