/*
 * An abstract Android ViewGroup that shows launcher entries (apps, folders, shortcuts and widgets)
 * on a cell grid, with one child view for each item of an EntryModel. setData builds the children
 * and tags each view with its item id under R.id.tag_launcher_entry, and most methods use that tag
 * to get from a view back to its CropItem. A drag runs through onDragEnter, then repeated
 * updateDragLocation calls that pick a target cell, shift neighbours or focus a folder target, and
 * ends in onDrop or clearDragState. A widget resize goes through onItemAction, the ResizeHelper
 * touch handling and finishDrag. Most changes that touch both the child list and the model happen
 * under `lock`, and addHistory keeps a rolling log that dumpState and the long-click diagnostics
 * write out.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.Size;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.desktop.views.DesktopEntryView;
import org.n277.lynxlauncher.screens.home.views.HomeWidgetGrid;
import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.ScreenLayout;

public abstract class DesktopLayout extends ViewGroup
        implements DropTarget, DragSource, GestureToggle, ItemListener, EntryRemover, ItemRemovalListener,
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Shared by every instance. dumpState sets it on its first run and nothing in this class
     * clears it, so only one full state dump is logged per process; later calls only show a toast.
     */
    public static boolean dumpingState;

    /**
     * Action codes compared in onItemAction. Their values only need to match the codes that the
     * callers of onItemAction pass in.
     */
    private static final int FLAG_OPTION_WIDGET_SCALE = 897;
    private static final int ACTION_DELETE_ANIMATED = 923;
    private static final int ACTION_REMOVE = 924;
    private static final int ACTION_DELETE = 925;
    private static final int ACTION_RESTORE = 926;
    private static int DASHBOARD_CONFIGURE_BUTTON = 55596;
    private static final int ACTION_WIDGET_REFRESH = 55594;

    /**
     * Per-context component holder. It supplies the widget manager, notification cache, folder
     * factory and store, and `widgetHost`, the entry whose size drives the drag target in
     * updateDragLocation.
     */
    public final AppComponents launcher;

    /**
     * Monitor held while views and model items are added, removed or swapped together, so that a
     * child view and its CropItem change as a pair.
     */
    public final Object lock = new Object();

    /**
     * Stays null until setData runs. The package and app callbacks and refreshViews return early
     * while it is null.
     */
    public EntryModel model;

    public HomeListener homeListener;
    public DesktopPager screenUpdateListener;
    public final DragTracker dragTracker;

    /**
     * cellsX and cellsY count visible cells and scale splits each cell, so item bounds are in grid
     * units of 1/scale cell. For example, 5 x 5 cells with scale 2 give a 10 x 10 unit grid.
     */
    public int cellsX = 5;
    public int cellsY = 5;
    public int scale = 2;
    public float iconScaling = 1.0F;
    public float textScaling = 1.0F;
    public boolean twoLineLabels = false;
    public boolean showLabel = false;
    public boolean useWidgetPadding = true;
    public boolean dragBlocked = false;

    /**
     * Top-left grid unit of the current drop target, or (-1, -1) when there is none. setDropTarget
     * sets it and a drop or clearDragState resets it.
     */
    public final Point pendingPoint = new Point(-1, -1);
    public final int[] tmpLocation = new int[2];

    /**
     * Icon the drag currently hovers over for making or filling a folder. While it is non-null,
     * onDrop hands the entry to that folder instead of placing it on the grid.
     */
    public DesktopEntryView focusedView = null;

    /**
     * Id of the item being dragged. -1 means the drag has not yet been assigned an id; the first
     * updateDragLocation call sets it.
     */
    public long dragEntryId = -1L;
    /**
     * Drop rectangle in grid units. onDrop treats a zero width or height as no place to drop.
     */
    public final Rect dropBounds = new Rect();
    /**
     * View on this layout that was long-clicked to start a drag. onDrop reuses it instead of
     * building a new view.
     */
    public View preDragView = null;
    /**
     * View that was just dropped. The next onLayout reports it to the home activity and then
     * clears it.
     */
    public View pendingLayoutView = null;
    public boolean dragging = false;
    /**
     * RemovedView wrappers for views already detached but still fading out. dispatchDraw keeps
     * drawing them until they leave this list.
     */
    public final ArrayList removingViews = new ArrayList<>();

    public final Paint crossHairPaint = new Paint();
    public final int crossHairWidth;
    public final int screenPadding;
    public final int widgetWidthPadding;

    /**
     * Id that the next new item receives. setData sets it to one more than the highest item id it
     * loads, and each new id handed out increments it.
     */
    public long nextEntryId = 0L;

    /**
     * The first widget replacement exception in onItemAdded is logged in detail. Any later one
     * only shows a toast.
     */
    public boolean errorReported = false;

    /**
     * Last grid cell computed during a drag. If the pointer stays in the same cell, the hit test
     * and shift logic are skipped.
     */
    public final Point lastCell = new Point(-1, -1);
    public final DesktopGrid gridModel;
    /**
     * While this is true, dispatchDraw draws no drop highlight and onDrop rejects the entry as not
     * fitting. updateDragLocation clears it once a placement exists, and a drop or clearDragState
     * sets it back.
     */
    public boolean hasDropTarget = true;

    /**
     * Pixel size of one visible cell. On non-phone devices the min and max sizes span both
     * orientations, and these values feed the widget size options.
     */
    public final PointF cellSize = new PointF();
    public final PointF maxCellSize = new PointF();
    public final PointF minCellSize = new PointF();

    /**
     * Shift that tryShift prepared, waiting for pendingRunnable to apply it 750 ms later;
     * pendingRect is the target in grid units.
     */
    public ArrayList pendingShiftItems = null;
    public ArrayList pendingShiftRects = null;
    public Rect pendingRect = null;

    /**
     * Handles resize touches and draws the resize frame and handles once onItemAction has started
     * a resize.
     */
    public final ResizeHelper dragOverlay;
    public View resizingView = null;
    public CropItem resizingEntry = null;
    public Rect resizeStartRect;
    public final Rect resizeRect = new Rect();
    /**
     * Set by updateScreenCell. finishDrag then runs a WidgetDbMigration task for the resized
     * widget and clears the flag.
     */
    public boolean needsRefresh = false;

    /**
     * Hit test result from updateDragLocation: -3 or -2 for an unusable target, -1 for free cells,
     * otherwise the id of the overlapped item.
     */
    public long targetEntryId = -1L;
    /**
     * 0 while unset. It is fixed on the first usable move of a drag (1 up, 2 down, 4 right, else
     * 3), passed to tryShift, and reset by clearDragState.
     */
    public int moveDirection = 0;

    public final Handler handler = new Handler();
    public final PendingShiftRunnable pendingRunnable = new PendingShiftRunnable(this);

    /**
     * True while pendingRunnable is posted on `handler`. cancelPendingDrop and the folder hover
     * logic clear it.
     */
    public boolean shiftScheduled = false;
    /**
     * When true and no shift is waiting, updateDragLocation applies a shift at once instead of
     * delaying it. Every method here that touches it sets it to false.
     */
    public boolean dropAllowed = false;
    /**
     * Width and height from the last updateCellSizes run. The negative starting values match no
     * real view size, so the first call always computes.
     */
    public final int[] lastSize = {-15, -15};
    /**
     * At most 50 recent event strings, oldest first, appended by addHistory.
     */
    public final LinkedList history = new LinkedList<>();

    /**
     * Id of the dissolved folder's item, set by onFolderDissolved and read and then cleared by
     * onFolderEmptied; -1 when none.
     */
    public long replacingEntryId = -1L;
    /**
     * Pixel rectangle reused on every draw for the drop highlight.
     */
    public final Rect dispatchRect = new Rect();

    public DesktopLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        launcher = AppComponents.getOrCreate(context);
        // Runs before createGridModel, so the grid is sized from the configured cellsX, cellsY and
        // scale and not from the field defaults.
        loadConfig();
        dragTracker = new DragTracker(context);
        gridModel = createGridModel(context);

        Resources resources = getResources();
        widgetWidthPadding = (int) resources.getDimension(R.dimen.dashboard_cross_hairs_length);
        crossHairWidth = (int) resources.getDimension(R.dimen.dashboard_cross_hairs_width);
        screenPadding = (int) resources.getDimension(R.dimen.dashboard_screen_padding);
        // Temporary colour; applyTheme below replaces it with the theme's drop hint colour.
        crossHairPaint.setColor(0x40FFFFFF);
        crossHairPaint.setStrokeWidth(crossHairWidth);
        crossHairPaint.setStyle(Paint.Style.FILL);
        crossHairPaint.setStrokeCap(Paint.Cap.ROUND);
        // Must exist before applyTheme, which sets the colour of this helper's linePaint.
        dragOverlay = new ResizeHelper(getContext(), this);
        applyTheme();
    }

    public abstract void loadConfig();

    /**
     * Hands a LayoutSaver for this layout to AppComponents.runTask. Most edits to items end by
     * calling this.
     */
    public final void scheduleRefresh() {
        AppComponents.runTask(getContext(), new LayoutSaver(this));
    }

    public void setListener(HomeListener listener) {
        homeListener = listener;
    }

    /**
     * Replaces the shown model. It unhooks the old views from the old model's entries, then builds
     * one tagged view per item. Items that have no entry, cannot get a view or throw a
     * NullPointerException are removed after the loop.
     */
    public void setData(EntryModel model) {
        addHistory("Set data: " + model.entries.size());
        synchronized (lock) {

            // At this point this.model is still the previous model. On a first call there are no
            // children, so the null model is not reached.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                long id = (Long) view.getTag(R.id.tag_launcher_entry);
                if (view instanceof RemovableEntryView) {
                    LauncherEntry entry = this.model.getEntry(id);
                    if (entry != null) {
                        entry.removeListener((RemovableEntryView) view);
                    }
                }
            }
            // Recomputed below from the loaded ids. For example, items with ids 0, 3 and 7 leave
            // nextEntryId at 8.
            nextEntryId = 0;

            this.model = model;
            model.scale = this.scale;
            model.layout = this;
            gridModel.store = model;
            // Removing without requesting a layout for each child avoids a layout pass while the
            // list is rebuilt.
            removeAllViewsInLayout();

            // Bad items are collected and removed only after the loop, because removeInvalidEntry
            // changes model.entries, which the loop is indexing.
            ArrayList<CropItem> invalidItems = new ArrayList<>();
            int layerCount = model.entries.size();
            for (int i = 0; i < layerCount; i++) {
                CropItem item = model.getItem(i);
                try {
                    LauncherEntry entry = item.entry;
                    if (entry == null) {
                        addHistory("desktop load, launcherEntry == null " + item.id);
                        invalidItems.add(item);
                        continue;
                    }

                    View view = createView(entry);
                    if (view != null) {
                        long layerId = item.id;
                        if (layerId >= nextEntryId) {
                            nextEntryId = layerId + 1;
                        }

                        if (view instanceof RemovableEntryView) {
                            entry.addListener((RemovableEntryView) view);
                        }

                        // The id tag is how later clicks, measuring and removal find the item, so
                        // every child added needs it.
                        view.setTag(R.id.tag_launcher_entry, item.id);
                        addView(view);
                    } else {
                        addHistory("desktop load, cannot create view " + item.id);
                        invalidItems.add(item);
                    }
                } catch (NullPointerException ex) {
                    addHistory("desktop load exception: " + ex.getMessage());
                    invalidItems.add(item);
                }
            }

            // Uses the entry count before the invalid items are removed below.
            if (screenUpdateListener != null && this.model.entries.size() > 0) {
                ((DesktopPager) screenUpdateListener).clearEmptyView();
            }

            for (CropItem item : invalidItems) {
                removeInvalidEntry(item.id);
            }
        }
    }

    /**
     * Builds the child view for one entry. Widgets come from the widget manager and may be null;
     * all other entries inflate a DesktopEntryView that is styled from the current settings and
     * theme.
     */
    public final View createView(LauncherEntry entry) {

        ThemeManager manager = ThemeManager.get(getContext());
        Context context = getContext();

        if (entry instanceof WidgetEntry) {

            WidgetEntry widget = (WidgetEntry) entry;
            WidgetEntryView view = (WidgetEntryView) launcher.getWidgetManager().createView(context, widget.appWidgetId,
                    widget, null, null);
            if (view != null) {
                view.setListener(this);

                // An unconfigured widget whose provider declares a configure activity shows its
                // error view, which gets homeListener and the widget.
                if (!widget.configured) {
                    if (widget.providerInfo.configure != null) {
                        view.updateErrorView(true, homeListener, widget);
                    }
                }
                view.setOnLongClickListener(this);
            }
            return view;

        } else {

            DesktopEntryView entryView = (DesktopEntryView) LayoutInflater.from(context)
                    .inflate(R.layout.entry_dashboard_grid_item_application_default, this, false);

            ThemeManager.applyBackground(entryView, ThemeDrawableKey.DASHBOARD_ITEM_BACKGROUND, false, true);

            entryView.setEntryEnabled(entry.isEnabled());
            entryView.setIcon(entry.getIconDrawable(context));
            entryView.setClickable(true);
            entryView.setLabel(entry.getLabel());
            entryView.setTextColor(manager.getColor(ThemeColorKey.DASHBOARD_TEXT));

            if (!(entry instanceof AppEntry)) {
                // Only shortcuts whose itemId is -1 get a LayoutSaver as their remove callback.
                if ((entry instanceof ShortcutEntry)
                        && ((ShortcutEntry) entry).itemId == -1) {
                    entryView.setRemoveCallback(new LayoutSaver(this));
                }

                entryView.setLabel(entry.getLabel());
            } else {
                AppEntry appEntry = (AppEntry) entry;
                entryView.setIsNew(appEntry.isNew());
            }

            entryView.setBadgeStyle(launcher.notificationCache, entry);
            entryView.setShowLabel(showLabel);
            entryView.setIconScaling(iconScaling);
            entryView.setTextScaling(textScaling);
            entryView.setLines(twoLineLabels ? 2 : 1);
            entryView.setOnClickListener(this);
            entryView.setOnLongClickListener(this);

            return entryView;
        }
    }

    @Override
    public final void onClick(View view) {

        // Resolves the entry from the view's id tag and launches or opens it. Widget entries and a
        // missing homeListener do nothing here.
        if (homeListener != null) {
            LauncherEntry entry = model.getEntry((Long) view.getTag(R.id.tag_launcher_entry));
            if (entry instanceof AppEntry) {
                ((HomeActivity) homeListener).launchApp((AppEntry) entry);
            } else if (entry instanceof FolderEntry) {
                homeListener.openFolder(view, (FolderEntry) entry, false);
            } else if (entry instanceof ShortcutEntry) {
                ((HomeActivity) homeListener).launchShortcut((ShortcutEntry) entry);
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {

        // Returns true on every path, so a long click never falls through to other handlers. A
        // missing model item produces a diagnostic log instead of a drag.
        long entryId = (Long) v.getTag(R.id.tag_launcher_entry);
        CropItem entry = model.findItem(entryId);
        if (entry != null) {
            LauncherEntry entry1 = entry.entry;
            if (homeListener != null) {

                if (entry1 instanceof AppEntry) {
                    preDragView = v;
                    addHistory("---App long clicked: " + System.identityHashCode(v));
                    ((HomeActivity) homeListener).onAppLongClick(v, (AppEntry) entry1, this);
                    return true;

                } else if (entry1 instanceof FolderEntry) {
                    preDragView = v;
                    addHistory("---Folder long clicked: " + System.identityHashCode(v));
                    ((HomeActivity) homeListener).onFolderLongClick(v, (FolderEntry) entry1, this);
                    return true;

                } else if (entry1 instanceof ShortcutEntry) {
                    preDragView = v;
                    addHistory("---Shortcut long clicked: " + System.identityHashCode(v));
                    ((HomeActivity) homeListener).onShortcutLongClick(v, (ShortcutEntry) entry1, this);
                    return true;

                } else if (entry1 instanceof WidgetEntry) {

                    WidgetEntry widgetEntry = (WidgetEntry) entry1;
                    addHistory("---Widget long clicked: " + System.identityHashCode(v));

                    Rect rect = entry.bounds;
                    // The widget's pixel size and its span in grid units are recorded before the
                    // home activity starts the drag.
                    widgetEntry.viewSize.x = v.getWidth();
                    widgetEntry.viewSize.y = v.getHeight();
                    widgetEntry.span.x = 0;
                    widgetEntry.span.y = 0;
                    widgetEntry.span.x = rect.width();
                    widgetEntry.span.y = rect.height();

                    preDragView = v;
                    Rect cropBounds = new Rect();
                    boolean isWidget = v instanceof WidgetEntryView;
                    if (isWidget) {
                        WidgetEntryView entryView = (WidgetEntryView) v;
                        entryView.getScreenBounds(cropBounds);

                        // The home activity builds the widget popup and starts the drag.
                        ((HomeActivity) homeListener).onWidgetLongClick(v, widgetEntry, this);
                        return true;

                    } else {
                        addHistory("---Widget not of correct type: " + v.getClass().getSimpleName());
                    }
                }
            }

        } else {
            // Diagnostics for a view whose tag has no model item: the child views and the model
            // items are listed side by side, followed by the history.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Desktop Long Click Entry is null\n");
            stringBuilder.append(" ID: ").append(entryId).append("\nViews: ").append(getChildCount())
                    .append(" Entries: ").append(model.entries.size())
                    .append("\n");
            if (this instanceof DesktopView) {
                stringBuilder.append(" This: Desktop\n");
            } else if (this instanceof HomeWidgetGrid) {
                stringBuilder.append(" This: Home Screen\n");
            } else {
                stringBuilder.append(" This: ").append(this.getClass().getSimpleName());
            }
            // Covers the longer of the two lists. For example, with 3 views and 2 items the third
            // line shows the view and "Entry:--".
            int count = Math.max(getChildCount(), model.entries.size());
            for (int i = 0; i < count; i++) {
                if (i < getChildCount()) {
                    View view = getChildAt(i);
                    String typeStr = "NULL";
                    if (view instanceof DesktopEntryView) {
                        typeStr = "DesktopEntryView";
                    } else if (view instanceof WidgetEntryView) {
                        typeStr = "WidgetEntryView";
                    } else if (view != null) {
                        typeStr = "Other";
                    }
                    stringBuilder.append("View: ").append(typeStr).append(" Identity: ")
                            .append(System.identityHashCode(view));
                } else {
                    stringBuilder.append("View: --");
                }

                CropItem modelEntry = null;
                if (i < model.entries.size()) {
                    modelEntry = model.getItem(i);
                }
                if (modelEntry != null) {
                    stringBuilder.append(" Entry: ");
                    if (modelEntry.entry != null) {
                        stringBuilder.append(modelEntry.entry.getIndex()).append("\n");
                    } else {
                        stringBuilder.append(" Child is NULL\n");
                    }
                } else {
                    stringBuilder.append(" Entry:--\n");
                }
            }
            stringBuilder.append("\nHistory: \n");
            synchronized (history) {
                Iterator iterator = history.iterator();
                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    stringBuilder.append(item).append("\n");
                }
            }
            AppComponents.getOrCreate(getContext()).log(stringBuilder.toString());
            return true;
        }

        return true;
    }

    /**
     * Swaps the placeholder view of a widget for a real widget host view that has size options,
     * under the same id tag. If no widget view can be made, the item is removed.
     */
    public void onItemAdded(WidgetEntry entry) {

        long entryId = model.getId(entry);
        View view = getViewByEntryId(entryId);
        if (view != null) {
            addHistory("Attach pending widget to view");
            // Stays zero when useWidgetPadding is off. Otherwise it is the platform's default
            // widget padding, or the screen padding on every side when the component name is null.
            Rect padding = new Rect(0, 0, 0, 0);

            if (useWidgetPadding) {
                ComponentName componentName = entry.getComponentName();
                if (componentName != null) {
                    AppWidgetHostView.getDefaultPaddingForWidget(
                            getContext(), componentName, padding);
                } else {
                    int dimension = (int) getResources().getDimension(R.dimen.dashboard_screen_padding);
                    padding.set(dimension, dimension, dimension, dimension);
                }
            }

            // Size in grid units that getIconSize derives from the pixel cell size and scale. It
            // is turned into min and max widget sizes with the padding.
            Size size = entry.getIconSize((int) cellSize.x, (int) cellSize.y, scale);
            SizeF minWidgetSize = computeWidgetSize(size, padding, true);
            SizeF maxWidgetSize = computeWidgetSize(size, padding, false);
            AppWidgetHostView widgetEntryView = launcher.getWidgetManager().createView(getContext(), entry.appWidgetId, entry,
                    minWidgetSize, maxWidgetSize);
            if (widgetEntryView != null) {
                ((WidgetEntryView) widgetEntryView).setListener(this);

                if (!entry.configured) {
                    if (entry.providerInfo.configure != null) {
                        ((WidgetEntryView) widgetEntryView).updateErrorView(true, homeListener, entry);
                    }
                }
                widgetEntryView.setOnLongClickListener(this);
            }

            if (widgetEntryView != null) {
                // The placeholder may already have been detached, and then no swap is done.
                int indexOfChild = indexOfChild(view);
                if (indexOfChild != -1) {
                    Long tag = (Long) view.getTag(R.id.tag_launcher_entry);
                    long newEntryId = tag;
                    addHistory("replaceEntry Old: " + System.identityHashCode(view) + " New: " + System.identityHashCode(widgetEntryView));

                    if (view instanceof RemovableEntryView) {
                        RemovableEntryView entryView = (RemovableEntryView) view;
                    }

                    try {
                        synchronized (lock) {
                            // The old view leaves before the model entry is replaced. If
                            // replaceEntry fails, the item is removed from the model and the new
                            // view is never added.
                            removeViewInLayout(view);
                            if (model.replaceEntry(newEntryId, entry)) {
                                widgetEntryView.setTag(R.id.tag_launcher_entry, tag);
                                addView(widgetEntryView);
                                if (widgetEntryView instanceof RemovableEntryView) {
                                    RemovableEntryView entryView = (RemovableEntryView) widgetEntryView;
                                }
                                scheduleRefresh();
                            } else {
                                addHistory("replaceEntry no entry" + newEntryId + " Removed: " + model.remove(newEntryId));
                            }
                        }
                    } catch (Exception ex) {
                        addHistory("replaceEntry Exception: " + newEntryId);
                        FeatureFlags.log("Desktop replace error, removing");

                        if (!errorReported) {
                            StringBuilder msg = new StringBuilder("Entry creation exception\n");
                            ComponentName name = entry.getComponentName();
                            if (name != null) {
                                msg.append("Widget: ").append(name.flattenToString()).append("\n");
                            } else {
                                msg.append("Shortcut");
                            }
                            msg.append("Exception: ").append(ex.getClass().getName()).append("\n");
                            msg.append("Message: ").append(ex.getMessage()).append("\n");
                            AppComponents.getOrCreate(getContext()).log(msg.toString());
                            errorReported = true;
                        } else {
                            Toast.makeText(getContext(), R.string.error_widget_exception, Toast.LENGTH_SHORT).show();
                        }

                        synchronized (lock) {
                            try {
                                removeInvalidEntry(newEntryId);
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                }

                // Sizes are turned into density-independent units by dividing by density. For
                // example, minCellSize.x 120, width 4 and density 2.0 give 120 * 4 / 2 = 240.
                Size updatedSize = entry.getIconSize((int) cellSize.x, (int) cellSize.y, scale);
                float density = getContext().getResources().getDisplayMetrics().density;
                float minWidth = minCellSize.x * updatedSize.getWidth() * (1.0f / density);
                float minHeight = minCellSize.y * updatedSize.getHeight() * (1.0f / density);
                float maxWidth = maxCellSize.x * updatedSize.getWidth() * (1.0f / density);
                float maxHeight = maxCellSize.y * updatedSize.getHeight() * (1.0f / density);
                WidgetUtils.updateWidgetSize(widgetEntryView, minWidth, minHeight, maxWidth, maxHeight);

            } else {
                // The widget view could not be built, so the item goes away; onItemRemoved may
                // then remove the page if it is now empty.
                removeInvalidEntry(entryId);
                onItemRemoved(entry);
            }
        } else {
            addHistory("Attach pending widget to view: pending entry is null");
        }
    }

    /**
     * Removes the widget's item. If the page is then empty, the pager is asked to prepare removing
     * this layout.
     */
    public void onItemRemoved(WidgetEntry widgetEntry) {

        addHistory("onItemRemoved 2");
        removeItem(widgetEntry);

        if (this.model.entries.size() == 0 && this.screenUpdateListener != null) {
            ((DesktopPager) screenUpdateListener).prepareRemoval(this);
        }
    }

    @Override
    public final void onItemAction(int action, View view, LauncherEntry entry) {
        // Actions for views that are no longer children are ignored, so a late callback cannot act
        // on a detached view.
        if (indexOfChild(view) == -1) {
            return;
        }
        long entryId = (Long) view.getTag(R.id.tag_launcher_entry);

        if (action == ACTION_REMOVE) {

            // Only fades and shrinks the view over 300 ms; the model is not changed in this
            // branch.
            view.animate().alpha(0.0f).scaleY(0.0f).scaleX(0.0f).setStartDelay(0)
                    .setDuration(300).setListener(new ViewAnimationListener(2, view))
                    .setUpdateListener(new LayoutUpdateListener(this, 0))
                    .start();

        } else if (action == ACTION_DELETE_ANIMATED || action == ACTION_DELETE) {
            // Both delete actions remove the item and view at once. The wrapper stays in
            // removingViews so dispatchDraw keeps painting the view while it fades out.
            RemovedView activeViewEntry = new RemovedView(view);

            addHistory("Action Remove: " + System.identityHashCode(view));
            if (entry instanceof FolderEntry) {
                ((FolderEntry) entry).log("Desktop " + model.screen + " delete action");
            }
            removeEntry(entryId, true, true);
            removingViews.add(activeViewEntry);

            if (action == ACTION_DELETE_ANIMATED) {

                view.animate().alpha(0.0f).scaleY(0.0f).scaleX(0.0f).setStartDelay(0)
                        .setDuration(300).setListener(new TypedAnimatorListener(this, 0, activeViewEntry))
                        .setUpdateListener(new LayoutUpdateListener(this, 1))
                        .start();
            } else {
                // Without animation there is nothing left to draw, so the wrapper leaves the list
                // at once.
                removingViews.remove(activeViewEntry);
            }

            if (view instanceof RemovableEntryView) {
                if (entry != null) {
                    entry.removeListener((RemovableEntryView) view);
                } else {
                    dumpState("ApplyAction REMOVE: Entry is null");
                }
            }

            scheduleRefresh();

        } else if (action == FLAG_OPTION_WIDGET_SCALE) {

            // Starts a resize. The current view frame becomes the start rectangle of the overlay,
            // and the smallest size is given to the helper.
            CropItem item = model.findItem(entryId);
            if (item != null && item.entry instanceof WidgetEntry) {
                resizingView = view;
                resizingEntry = item;
                resizeStartRect = new Rect(item.bounds);
                resizeRect.set(resizingEntry.bounds);

                // smallest allowed size, rounded up to whole grid cells
                WidgetEntry widgetEntry = (WidgetEntry) item.entry;
                float cellWidth = cellSize.x;
                float cellHeight = cellSize.y;
                Point minSize = widgetEntry.minSize;
                int[] size = new int[2];
                // Rounds the widget's min size up to whole grid units and back to pixels. For
                // example, cellWidth 200, scale 2 and minSize.x 250 give ceil(250 * 2 / 200) = 3
                // units, and 200 / 2 * 3 = 300 px.
                size[0] = (int) (cellWidth / scale * (int) Math.ceil(minSize.x * scale / cellWidth));
                size[1] = (int) (cellHeight / scale * (int) Math.ceil(minSize.y * scale / cellHeight));

                // The overlay works in pixels taken from the view's current position and size, not
                // in grid units.
                Rect startBounds = dragOverlay.targetRect;
                startBounds.set((int) resizingView.getX(), (int) resizingView.getY(),
                        (int) resizingView.getX() + resizingView.getWidth(),
                        (int) resizingView.getY() + resizingView.getHeight());
                dragOverlay.currentRect.set(startBounds);
                dragOverlay.hitEdge = true;
                dragOverlay.minSize = size;
                dragOverlay.canResizeWidth = true;
                dragOverlay.canResizeHeight = true;
                invalidate();
            }

        } else if (action == ACTION_RESTORE) {

            // Brings back a view that was faded out, fully opaque and at full scale.
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).scaleY(1.0f).scaleX(1.0f).setStartDelay(0)
                    .setDuration(300).setListener(null)
                    .setUpdateListener(new LayoutUpdateListener(this, 2))
                    .start();

        } else if (action == ACTION_WIDGET_REFRESH && view instanceof WidgetEntryView) {
            reinflateWidgetView((WidgetEntryView) view);
        }
    }

    /**
     * Rebuilds the view of an attached widget child from its model item and puts it in place of
     * the old one under the same id. A NullPointerException removes the item instead.
     */
    public final void reinflateWidgetView(WidgetEntryView widgetEntryView) {
        if (indexOfChild(widgetEntryView) != -1) {
            long entryId = (Long) widgetEntryView.getTag(R.id.tag_launcher_entry);
            synchronized (lock) {
                try {
                    CropItem item = model.findItem(entryId);
                    if (item == null) {
                        addHistory("reinflateWidgetEntryView: entry == null");
                        return;
                    }

                    View view = createView(item.entry);
                    if (view != null) {
                        addHistory("reinflateWidgetEntryView: " + System.identityHashCode(widgetEntryView));
                        removeViewInLayout(widgetEntryView);
                        view.setTag(R.id.tag_launcher_entry, item.id);
                        addView(view);
                    }
                } catch (NullPointerException e) {
                    addHistory("reinflateWidgetEntryView: Exception");
                    FeatureFlags.log("Desktop update widget error, removing");
                    removeInvalidEntry(entryId);
                }
            }
        }
    }

    /**
     * Removes the view and the model item for an id. deleteApp also releases the entry through the
     * launcher, and checkEmpty lets the pager drop the page once it is empty. A drag that starts
     * here passes false for both, so the item is lifted without being released.
     */
    public final void removeEntry(long entryId, boolean deleteApp, boolean checkEmpty) {

        synchronized (lock) {
            LauncherEntry entry = model.getEntry(entryId);
            View view = getViewByEntryId(entryId);

            if (entry != null && view instanceof RemovableEntryView) {
                entry.removeListener((RemovableEntryView) view);
            }

            if (view != null) {

                addHistory("removeEntry View: " + System.identityHashCode(view));
                // Unlike the in-layout removals elsewhere, this call requests a layout.
                removeView(view);
            } else {
                addHistory("removeEntry View not found");
            }
            addHistory("removeEntry Entry: " + model.remove(entryId));

            if (entry instanceof FolderEntry) {
                ((FolderEntry) entry).log("Desktop " + model.screen + " removeEntry");
            }

            if (deleteApp) {
                launcher.releaseEntry(getContext(), entry);
            }

            if (checkEmpty && this.model.entries.size() == 0) {
                if (screenUpdateListener != null) {
                    ((DesktopPager) screenUpdateListener).prepareRemoval(this);
                }
            }
        }
    }

    /**
     * Finds the item by identity, not equality. If it is not in the model, -1 is passed on to
     * removeEntry.
     */
    public final void removeEntryFor(CropItem modelEntry) {

        long entryId = -1;
        Iterator iterator = model.entries.iterator();
        while (iterator.hasNext()) {
            CropItem currentEntry = (CropItem) iterator.next();
            if (currentEntry == modelEntry) {
                entryId = currentEntry.id;
                break;
            }
        }
        removeEntry(entryId, true, true);
    }

    /**
     * Looks up the entry's id in the model and removes it with release and the empty-page check.
     */
    public final void removeItem(LauncherEntry entry) {

        long entryId = model.getId(entry);
        removeEntry(entryId, true, true);
    }

    /**
     * Removes the first child tagged with the id, if there is one, and then the model item. It
     * works even when no view exists.
     */
    public final void removeInvalidEntry(long entryId) {

        synchronized (lock) {
            addHistory("removeInvalidEntry: " + entryId);
            for (int i = 0; i < getChildCount(); i++) {

                View view = getChildAt(i);

                if (entryId == (Long) view.getTag(R.id.tag_launcher_entry)) {
                    if (view instanceof RemovableEntryView) {
                        CropItem item = model.findItem(entryId);
                        if (item != null) {
                            item.entry.removeListener((RemovableEntryView) view);
                        }
                    }

                    addHistory("removeInvalidEntry: removing view");
                    removeView(view);
                    break;
                }
            }

            addHistory("removeInvalidEntry: removing entry: " + model.remove(entryId));
        }
    }

    /**
     * i is the scale to test with and rect is in grid units. For example, with cellsX 5 and i 2, a
     * right edge of 11 exceeds 10 and counts as out of bounds.
     */
    public boolean isOutOfBounds(int i, Rect rect) {
        return rect.left < 0
                || rect.right > cellsX * i
                || rect.top < 0
                || rect.bottom > cellsY * i;
    }

    @Override
    public final void onApplicationsChanged(Context context, List list) {

    }

    @Override
    public final void onPackageAdded(Context context, ArrayList list) {
    }

    /**
     * Called from the constructor, so an override must not rely on fields set later in the
     * constructor.
     */
    public DesktopGrid createGridModel(Context context) {
        return new DesktopGrid(cellsX * scale, cellsY * scale, context);
    }

    /**
     * Linear scan of the children that returns the first view whose tag matches, or null. Every
     * child must carry a Long tag, because the tag is unboxed.
     */
    public final View getViewByEntryId(long entryId) {

        View view;
        for (int i = 0; i < getChildCount(); i++) {
            view = getChildAt(i);
            if (entryId == (Long) view.getTag(R.id.tag_launcher_entry)) {
                return view;
            }
        }

        return null;
    }

    @Override
    public final void onIconChanged(FolderEntry folderEntry, Drawable drawable) {
        // Only a DesktopEntryView for the folder's item gets the new icon; any other view is left
        // alone.
        synchronized (lock) {
            long entryId = model.getId(folderEntry);
            View view = getViewByEntryId(entryId);
            if (view instanceof DesktopEntryView) {
                ((DesktopEntryView) view).setFolderIcon(folderEntry, drawable);
            }
        }
    }

    @Override
    public final void onItemAdded(Context context, AppEntry appEntry) {

        // Before setData there is no model to place into, so the event is dropped.
        if (model == null) {
            return;
        }

        // Posted to the view's message queue so that the SaveSettingsTask runs later on the UI
        // thread.
        post(new SaveSettingsTask(this, 5, appEntry));
    }

    @Override
    public final void onItemUpdated(Context context, AppEntry appEntry, boolean success) {

    }

    @Override
    public final void onPackageRemoved(Context context, String packageName, UserHandle user) {
        if (model == null) {
            return;
        }
        // Defers the package removal work to a MultiTask on the UI thread.
        post(new MultiTask(this, packageName, user, 1));
    }

    @Override
    public final void onCacheChanged(ArrayMap event) {
    }

    /**
     * Wraps the entry and its grid bounds in a new CropItem, tags and adds the view, and then adds
     * the item to the model. If a NullPointerException occurs, whatever was added for the id is
     * undone.
     */
    public final void addEntry(View view, long entryId, LauncherEntry entry, Rect cropBounds) {

        synchronized (lock) {
            CropItem modelEntry = new CropItem(entry, entryId, cropBounds.left, cropBounds.top, cropBounds.right, cropBounds.bottom);
            try {
                view.setTag(R.id.tag_launcher_entry, modelEntry.id);
                addView(view);
                model.add(modelEntry);
            } catch (NullPointerException e) {
                addHistory("addEntry: Exception");
                removeInvalidEntry(entryId);
            }
        }
    }

    public final void refreshViews(boolean shouldUpdateGrid, boolean shouldUpdateWidgetLayout, boolean shouldUpdateItemLayout, boolean shouldApplyTheme) {
        // The old grid values are kept before loadConfig so that a change in size or scale can be
        // found and items fitted to the new grid.
        int prevCellsY = cellsY;
        int prevCellsX = cellsX;
        int prevScale = scale;

        loadConfig();

        if (model == null) {
            return;
        }

        // Corner settings are pushed to the widget views only when that setting has changed.
        if (SettingsStore.isChanged(68719476736L)) {
            boolean enableRoundedCorners = SettingsStore.getBoolean(
                    "widget_rounded_corners",
                    FeatureFlags.roundedCornersDefault);
            int cornerRadius = (int) FeatureFlags.dpToPx(SettingsStore.getInt(
                    "widget_corner_radius", 24), getContext());

            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof WidgetEntryView) {
                    ((WidgetEntryView) view).setCornerRadius(cornerRadius, enableRoundedCorners);
                }
            }
        }

        if (shouldUpdateGrid) {
            // The grid model takes its size in grid units straight from the new configuration.
            gridModel.columnCount = cellsX * scale;
            gridModel.rowCount = cellsY * scale;

            HashSet<LauncherEntry> entriesToRemove = new HashSet<>();

            // When the grid shrinks, items are checked with the old scale against the new cell
            // counts. For example, cellsX going from 5 to 4 with prevScale 2 puts an item with
            // right edge 10 beyond 8, so it is removed.
            if ((cellsY < prevCellsY) || (cellsX < prevCellsX)) {
                for (Object entry : model.getItems()) {
                    CropItem item = (CropItem) entry;
                    if (isOutOfBounds(prevScale, item.bounds)) {
                        entriesToRemove.add(item.entry);
                    }
                }
            }

            // Rescales every item's bounds in place. For example, going from scale 2 to 3 turns
            // left 2 and width 4 into left 3 and width 6. Going down, integer division can make a
            // width of 1 become 0, and such items are removed.
            if (scale != prevScale) {
                synchronized (lock) {
                    for (Object entry : model.getItems()) {
                        CropItem item = (CropItem) entry;
                        Rect cropRect = item.bounds;

                        int newHeight = cropRect.height() * scale / prevScale;
                        int newWidth = cropRect.width() * scale / prevScale;

                        if ((newHeight <= 0) || (newWidth <= 0)) {
                            entriesToRemove.add(item.entry);
                        } else {
                            cropRect.left = (cropRect.left * scale / prevScale);
                            cropRect.top = (cropRect.top * scale / prevScale);
                            cropRect.right = (cropRect.left + newWidth);
                            cropRect.bottom = (cropRect.top + newHeight);

                            // Rescaled items that now reach outside the grid are removed. Widgets
                            // that remain get their span updated.
                            if (isOutOfBounds(scale, item.bounds)) {
                                entriesToRemove.add(item.entry);
                            } else {

                                LauncherEntry itemEntry = item.entry;
                                if ((itemEntry instanceof WidgetEntry)) {
                                    Point size = ((WidgetEntry) itemEntry).span;
                                    size.x = newWidth;
                                    size.y = newHeight;
                                }

                                // While pending action 1 is set, neither the rescaled items are
                                // saved nor are the collected items removed.
                                if (!SettingsStore.hasPendingAction(1)) {
                                    model.save(item);
                                }
                            }
                        }
                    }
                }
            }

            if (!SettingsStore.hasPendingAction(1)) {
                for (LauncherEntry entry : entriesToRemove) {
                    removeItem(entry);
                }
            }
        }

        if ((shouldUpdateWidgetLayout) || (shouldUpdateGrid)) {
            // One padding Rect is reused for all widgets. With useWidgetPadding off it stays zero;
            // otherwise each widget overwrites it before use.
            Rect padding = new Rect(0, 0, 0, 0);
            for (Object entry : model.getItems()) {
                CropItem currentWidgetEntry = (CropItem) entry;
                LauncherEntry entryModel = currentWidgetEntry.entry;
                if (entryModel instanceof WidgetEntry) {
                    WidgetEntry widgetEntry = (WidgetEntry) entryModel;
                    View view = getViewByEntryId(currentWidgetEntry.id);

                    if ((view instanceof WidgetEntryView)) {
                        WidgetEntryView widgetEntryView = (WidgetEntryView) view;
                        if (useWidgetPadding) {
                            ComponentName widgetName = widgetEntry.getComponentName();
                            if (widgetName != null) {
                                AppWidgetHostView.getDefaultPaddingForWidget(getContext(), widgetName, padding);
                            } else {
                                int padValue = (int) getResources().getDimension(R.dimen.dashboard_screen_padding);
                                padding.set(padValue, padValue, padValue, padValue);
                            }
                        }
                        Size size = widgetEntry.getIconSize((int) cellSize.x, (int) cellSize.y, scale);
                        SizeF minSize = computeWidgetSize(size, padding, true);
                        SizeF maxSize = computeWidgetSize(size, padding, false);
                        // The computed sizes are stored on the entry and pushed to the host view
                        // as its size options.
                        widgetEntry.sizes = new float[]{minSize.getWidth(), minSize.getHeight(), maxSize.getWidth(), maxSize.getHeight()};
                        widgetEntryView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                        WidgetUtils.updateWidgetSize(widgetEntryView, minSize.getWidth(), minSize.getHeight(), maxSize.getWidth(), maxSize.getHeight());
                    } else {
                        StringBuilder builder = new StringBuilder("Update Widgets, invalid view: ");
                        if (view == null) {
                            builder.append("NULL\n");
                        } else {
                            builder.append("Wrong type\n");
                        }
                        dumpState(builder.toString());
                    }
                }
                // Every item is saved here, not only widgets, unless pending action 1 is set.
                if (!SettingsStore.hasPendingAction(1)) {
                    model.save(currentWidgetEntry);
                }
            }
        }

        // Label and scaling settings reach every non-widget view. A missing or wrongly typed view
        // leads to a state dump.
        if (shouldUpdateItemLayout) {
            for (Object entry : model.getItems()) {
                CropItem currentItem = (CropItem) entry;
                if (!(currentItem.entry instanceof WidgetEntry)) {
                    View view = getViewByEntryId(currentItem.id);
                    if ((view instanceof EntryView)) {
                        EntryView entryView = (EntryView) view;
                        entryView.setShowLabel(showLabel);
                        entryView.setLines(twoLineLabels ? 2 : 1);
                        entryView.setIconScaling(iconScaling);
                        entryView.setTextScaling(textScaling);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("Update Items, invalid view: ");
                        if (view == null) {
                            builder.append("NULL\n");
                        } else {
                            builder.append("Wrong type\n");
                        }
                        dumpState(builder.toString());
                    }
                }
            }
        }

        if (shouldApplyTheme) {
            applyTheme();
        }

        // Every refresh ends with a save task and a new layout pass, whichever flags were set.
        scheduleRefresh();
        requestLayout();
    }

    /**
     * Logs the message, the views next to the model items, and the history. Because of the static
     * flag only the first call per process logs, and every later call shows a toast.
     */
    public final void dumpState(String s) {

        if (!dumpingState) {

            dumpingState = true;

            StringBuilder stringBuilder = new StringBuilder(s);
            stringBuilder.append("Views: ").append(getChildCount())
                    .append(" Entries: ").append(model.entries.size())
                    .append("\n");
            stringBuilder.append("Entries: \n");

            int count = Math.max(getChildCount(), model.entries.size());
            for (int i = 0; i < count; i++) {
                if (i < getChildCount()) {
                    View child = getChildAt(i);
                    String childName = "NULL";
                    if (child instanceof DesktopEntryView) {
                        childName = "DesktopEntryView";
                    } else if (child instanceof WidgetEntryView) {
                        childName = "WidgetEntryView";
                    } else if (child != null) {
                        childName = "Other";
                    }

                    stringBuilder.append("View: ").append(childName).append(" Identity: ")
                            .append(System.identityHashCode(child));

                } else {
                    stringBuilder.append("View: --");
                }
                CropItem entry = null;
                if (i < model.entries.size()) {
                    entry = this.model.getItem(i);
                }

                if (entry != null) {
                    stringBuilder.append(" Entry: ");
                    if (entry.entry != null) {
                        stringBuilder.append(entry.entry.getIndex()).append("\n");
                    } else {
                        stringBuilder.append(" Child is NULL\n");
                    }
                } else {
                    stringBuilder.append(" Entry: --\n");
                }
            }

            stringBuilder.append("\nHistory: \n");
            synchronized (history) {
                Iterator historyIterator = history.iterator();
                String commandInfo;
                while (historyIterator.hasNext()) {
                    commandInfo = (String) historyIterator.next();
                    stringBuilder.append(commandInfo).append("\n");
                }
            }
            AppComponents.getOrCreate(getContext()).log(stringBuilder.toString());

        } else {
            Toast.makeText(getContext(), R.string.search_unknown_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public SizeF computeWidgetSize(Size cells, Rect padding, boolean isMinSize) {

        // The min size is built from minCellSize and the max size from maxCellSize, with the same
        // cells, scale and padding.
        if (isMinSize) {
            return WidgetUtils.getWidgetSize(getContext(),
                    cells.getWidth(), cells.getHeight(), minCellSize, scale, padding);
        }
        return WidgetUtils.getWidgetSize(getContext(),
                cells.getWidth(), cells.getHeight(), maxCellSize, scale, padding);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change recomputes the cell sizes and, through them, the sizes of every widget.
        updateCellSizes();
    }

    public final void updateCellSizes() {

        // Skips the work when the size is unchanged and the cell sizes are valid, so layout passes
        // at the same size do not save the widgets again.
        if (lastSize[0] == getWidth()
                && lastSize[1] == getHeight()
                && cellSize.x > 0
                && cellSize.y > 0) {
            return;
        }

        float defCellWidth = getWidth();
        defCellWidth -= getPaddingLeft();
        defCellWidth -= getPaddingRight();

        float defCellHeight = getHeight();
        defCellHeight -= getPaddingTop();
        defCellHeight -= getPaddingBottom();

        // For example, a width of 1080 px with no padding and cellsX 5 gives cells 216 px wide.
        cellSize.x = defCellWidth / cellsX;
        cellSize.y = defCellHeight / cellsY;

        if (!DisplayUtils.isPhone()) {
            // cell size of the same grid in the other orientation
            int[] workspaceSize = {getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels};
            // Estimates the cell size after a rotation by swapping the content sizes and keeping
            // the non-content margins. With content 1000 x 600 and a 1080 x 720 display, the other
            // cell is (600 + 120 - 80) / 5 = 128 px wide and (1000 + 80 - 120) / 5 = 192 px high,
            // and min/max take the smaller and larger of each pair.
            float widthDelta = workspaceSize[0] - defCellWidth;
            float heightDelta = workspaceSize[1] - defCellHeight;

            PointF extraSpace = new PointF();
            extraSpace.x = (defCellHeight + heightDelta - widthDelta) / cellsX;
            extraSpace.y = (defCellWidth + widthDelta - heightDelta) / cellsY;

            maxCellSize.x = (int) Math.max(cellSize.x, extraSpace.x);
            maxCellSize.y = (int) Math.max(cellSize.y, extraSpace.y);

            minCellSize.x = (int) Math.min(cellSize.x, extraSpace.x);
            minCellSize.y = (int) Math.min(cellSize.y, extraSpace.y);

        } else {
            maxCellSize.x = cellSize.x;
            maxCellSize.y = cellSize.y;
            minCellSize.x = cellSize.x;
            minCellSize.y = cellSize.y;
        }

        lastSize[0] = getWidth();
        lastSize[1] = getHeight();

        // Pushes the new sizes to every widget view. updateScreenCell also saves each of them and
        // sets needsRefresh.
        if (model != null) {
            for (int i = 0; i < model.entries.size(); i++) {
                CropItem item = model.getItem(i);

                if (item != null) {
                    View view = getViewByEntryId(item.id);
                    if (view != null) {
                        if (item.entry instanceof WidgetEntry) {
                            updateScreenCell(item, view, item.bounds);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the entry, copies the bounds into it, and sends the widget min and max sizes for those
     * bounds. When updateCellSizes calls it, bounds is the entry's own rect, so the copy changes
     * nothing.
     */
    public final void updateScreenCell(CropItem entry, View view, Rect bounds) {

        needsRefresh = true;

        model.save(entry);
        entry.bounds.set(bounds);

        Rect padding = new Rect(0, 0, 0, 0);

        if (useWidgetPadding) {
            ComponentName name = entry.entry.getComponentName();
            if (name != null) {
                AppWidgetHostView.getDefaultPaddingForWidget(getContext(), name, padding);
            } else {
                int spacing = (int) getResources().getDimension(R.dimen.dashboard_screen_padding);
                padding.set(spacing, spacing, spacing, spacing);
            }
        }

        SizeF minSize = computeWidgetSize(new Size(bounds.width(), bounds.height()), padding, true);
        SizeF maxSize = computeWidgetSize(new Size(bounds.width(), bounds.height()), padding, false);

        // In landscape the max height is one unit smaller than the computed value.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxSize = new SizeF(maxSize.getWidth(), maxSize.getHeight() - 1.0F);
        }

        if ((view instanceof WidgetEntryView)) {
            WidgetUtils.updateWidgetSize((WidgetEntryView) view, minSize.getWidth(), minSize.getHeight(), maxSize.getWidth(), maxSize.getHeight());
        } else {
            String dumpMsg = "Update Screen Cells, scaledView is " + (view == null ? "NULL" : view.getClass().toString());
            dumpState(dumpMsg);
        }

        requestLayout();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // The grid model positions the children. After that, a view dropped by onDrop is reported
        // to the home activity once.
        if (gridModel != null) {
            gridModel.layoutEntries(this, left, top, right, bottom);
        }

        if (pendingLayoutView != null) {

            ((HomeActivity) homeListener).onWidgetMoved(pendingLayoutView, null, false, 300, new Point(0, 0));
            pendingLayoutView = null;
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {

        // The layout takes the size its parent offers. Children are then measured from the grid.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            long entryId = (Long) child.getTag(R.id.tag_launcher_entry);

            if (child instanceof DesktopEntryView) {

                // Icons may use up to one visible cell of the whole measured size; padding is not
                // subtracted here.
                child.setPadding(0, 0, 0, 0);
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / cellsX,
                        MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight() / cellsY,
                                MeasureSpec.AT_MOST));

            } else if (model != null) {

                Rect viewBounds = null;
                CropItem item = model.findItem(entryId);
                if (item != null) {
                    viewBounds = item.bounds;
                }
                if (viewBounds != null) {

                    // Other views get an exact size from their grid bounds. For example, a content
                    // width of 1000 px, cellsX 5, scale 2 and a bounds width of 4 give 4 * 1000 /
                    // 10 = 400 px. Views with no model item are not measured.
                    int tileWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                    int cellWidth = viewBounds.width() * tileWidth / (cellsX * scale);

                    int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                    int cellHeight = viewBounds.height() * availableHeight / (cellsY * scale);

                    child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
                }
            }
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {

        // The drop highlight is drawn only while a drag with an id is under way and a placement
        // exists (hasDropTarget false). It covers the focused folder view, or else the pixel rect
        // of dropBounds.
        boolean hasDragEntry = dragEntryId != -1;
        boolean hasFocusedView = focusedView != null;
        Rect crossHairBounds = dropBounds;

        boolean hasCrossHairBounds;
        int cellXIndex, cellYIndex, boundWidth, boundHeight;
        if (hasFocusedView) {
            dispatchRect.set(focusedView.getLeft(), focusedView.getTop(),
                    focusedView.getRight(), focusedView.getBottom());
        } else {
            gridModel.computeCellBounds(this, crossHairBounds, dispatchRect);
        }
        if (dragging && (hasDragEntry) && !hasDropTarget) {
            // An empty rectangle draws nothing.
            hasCrossHairBounds = dispatchRect.right > dispatchRect.left;

            if (hasCrossHairBounds) {

                // The highlight is inset by the stroke width on each side.
                cellXIndex = dispatchRect.left + crossHairWidth;
                cellYIndex = dispatchRect.top + crossHairWidth;
                boundWidth = dispatchRect.right - crossHairWidth;
                boundHeight = dispatchRect.bottom - crossHairWidth;

                // edge cells also get the screen padding
                int padding = getPaddingTop();
                // Sides touching the grid edge move inward by the difference between the screen
                // padding and the top padding. For example, screenPadding 24 and paddingTop 16 add
                // 8 px.
                if (crossHairBounds.top == 0) {
                    cellYIndex = cellYIndex + (screenPadding - padding);
                }
                if (crossHairBounds.left == 0) {
                    cellXIndex = cellXIndex + (screenPadding - padding);
                }
                if (crossHairBounds.right == cellsX * scale) {
                    boundWidth = boundWidth - (screenPadding - padding);
                }
                if (crossHairBounds.bottom == cellsY * scale) {
                    boundHeight = boundHeight - (screenPadding - padding);
                }

                canvas.drawRoundRect(cellXIndex, cellYIndex,
                        boundWidth, boundHeight,
                        widgetWidthPadding, widgetWidthPadding, crossHairPaint);
            }
        }

        // Views still fading out are drawn first, so the live children paint over them.
        Iterator viewIterator = removingViews.iterator();
        while (viewIterator.hasNext()) {
            RemovedView viewEntry = (RemovedView) viewIterator.next();
            drawChild(canvas, viewEntry.view, getDrawingTime());
        }
        super.dispatchDraw(canvas);

        // While a resize is active, the frame is drawn twice: the shadow first, then the lines on
        // top.
        if (resizingView != null && dragOverlay.hitEdge) {
            dragOverlay.drawOverlay(canvas, dragOverlay.shadowPaint);
            dragOverlay.drawOverlay(canvas, dragOverlay.linePaint);
        }
    }

    public final void onDragEnter() {
        // Ignored while dragging is blocked or locked. The background switches to its drag-hovered
        // state once per drag.
        if (!dragBlocked && !LauncherState.dragLocked) {
            if (!dragging) {
                if (getBackground() != null) {
                    getBackground().setState(new int[]{android.R.attr.state_drag_hovered});
                }
                dragging = true;
            }
            // A drag that started from this layout's own widget or icon begins with a placement
            // (hasDropTarget false).
            if (preDragView instanceof AppWidgetHostView || preDragView instanceof DesktopEntryView) {
                hasDropTarget = false;
            }
        }
    }

    /**
     * Return codes: 3 when dragging is blocked or locked, 2 when no drag entered, 1 on the first
     * call of a drag, 0 after that. The first call lifts the item, and each call tracks speed,
     * picks a target cell and then marks free cells, shifts neighbours or focuses a folder.
     */
    public final int updateDragLocation(float x, float y, int dragSource) {

        if (!dragBlocked && !LauncherState.dragLocked) {
            if (dragging) {
                int result;
                // The first call gives the drag an id. A drag from here keeps its item id; any
                // other drag takes nextEntryId and has the span of the incoming widget entry
                // reset.
                if (dragEntryId == -1) {
                    dragTracker.pointerCount = 0;
                    dragEntryId = nextEntryId;
                    Rect dropRect;
                    if (preDragView != null) {
                        dragEntryId = (Long) preDragView.getTag(R.id.tag_launcher_entry);
                        CropItem draggedItem = model.findItem(dragEntryId);
                        if (draggedItem != null) {
                            dropRect = draggedItem.bounds;
                        } else {
                            dropRect = null;
                        }
                        addHistory("updateDragAndDrop");
                        // The lifted item leaves the model and the view without being released, so
                        // its cells are free for the hit test and its old place becomes the first
                        // target.
                        removeEntry(dragEntryId, false, false);
                    } else {
                        nextEntryId++;
                        LauncherEntry entry = launcher.widgetHost;
                        if (entry instanceof WidgetEntry) {
                            Point point = ((WidgetEntry) entry).span;
                            point.x = 0;
                            point.y = 0;
                        }
                        dropRect = null;
                    }
                    if (dropRect != null) {
                        setDropTarget(dropRect);
                    }
                    result = 1;
                } else {
                    result = 0;
                }

                // keep the last three samples and estimate the drag speed
                long currentTime = System.currentTimeMillis();
                // Keeps the last three pointer samples and times in dragTracker, shifting older
                // ones down. With three samples the two speeds are blended by weight; for example,
                // a 200 ms gap gives (1000 - 200) * 0.5 / 1000 = 0.4, so 0.6 of the newer speed
                // plus 0.4 of the older one. A negative speed is treated as unknown.
                float[][] positions = dragTracker.points;
                float[] first = positions[0];
                float[] second = positions[1];
                first[0] = second[0];
                first[1] = second[1];
                float[] third = positions[2];
                second[0] = third[0];
                second[1] = third[1];
                long[] times = dragTracker.times;
                times[0] = times[1];
                times[1] = times[2];
                int sampleIndex = dragTracker.pointerCount;
                float[] current = positions[sampleIndex];
                current[0] = x;
                current[1] = y;
                times[sampleIndex] = currentTime;
                float velocity = 0.0F;
                if (sampleIndex != 0) {
                    if (sampleIndex != 1) {
                        velocity = Math.min(Float.MAX_VALUE, dragTracker.computeVelocity(first, second, times[1] - times[0]));
                        float lastVelocity = Math.min(Float.MAX_VALUE, dragTracker.computeVelocity(positions[1], positions[2], times[2] - times[1]));
                        float weight = Math.max(0.0F, (1000.0F - (times[1] - times[0])) * 0.5F / 1000.0F);
                        if (velocity < 0.0F) {
                            velocity = lastVelocity < 0.0F ? -1.0F : lastVelocity;
                        } else if (!(lastVelocity < 0.0F)) {
                            velocity = (1.0F - weight) * lastVelocity + velocity * weight;
                        }
                    } else {
                        // With only two samples, one speed is used, multiplied by inverseDensity.
                        velocity = Math.min(Float.MAX_VALUE, dragTracker.computeVelocity(first, second, times[1] - times[0]) * dragTracker.inverseDensity);
                    }
                }
                if (dragTracker.pointerCount < 2) {
                    dragTracker.pointerCount = dragTracker.pointerCount + 1;
                }
                // A fast drag (speed above 50) pushes a waiting shift back by another 750 ms, so
                // neighbours do not move while the pointer sweeps past.
                if (velocity > 50.0F && shiftScheduled) {
                    handler.removeCallbacks(pendingRunnable);
                    handler.postDelayed(pendingRunnable, 750L);
                }

                // Positions are cut to whole pixels before use.
                float posX = (int) x;
                float posY = (int) y;

                if (!dragBlocked && !LauncherState.dragLocked && dragging) {
                    // Without an incoming entry there is nothing to size, so no target is computed
                    // and the result code is returned.
                    LauncherEntry entry = launcher.widgetHost;
                    if (entry != null) {

                        int touchX = tmpLocation[0] = (int) posX;
                        int touchY = tmpLocation[1] = (int) posY;

                        int initialX = lastCell.x;
                        int initialY = lastCell.y;

                        Size size = entry.getIconSize((int) cellSize.x,
                                (int) cellSize.y, scale);

                        // The entry size in grid units is capped at the grid size, so an oversized
                        // entry still gets a target.
                        int entryWidth = Math.min(size.getWidth(), gridModel.getColumnCount());
                        int entryHeight = Math.min(size.getHeight(), cellsY * scale);
                        Size normalizedSize = new Size(entryWidth, entryHeight);

                        // Half of the entry's size in pixels, so the pointer marks its centre. For
                        // example, a width of 4 units with cellSize.x 200 and scale 2 gives 4 *
                        // 200 / 4 = 200 px.
                        int dragHandleWidth = (int) (normalizedSize.getWidth() * cellSize.x / (scale * 2));
                        int dragHandleHeight = (int) (cellSize.y * normalizedSize.getHeight() / (scale * 2));

                        int targetX = gridModel.columnAtPosition(posX,
                                dragHandleWidth, normalizedSize.getWidth(), this);

                        // The top row rounds to the nearest unit and is then clamped. For example,
                        // posY 500, a 100 px handle, height 1000 and 10 rows give 0.4 * 10 + 0.5 =
                        // 4.5, so row 4. A 3-row entry on 10 rows is clamped to at most row 7.
                        int targetY = (int) ((posY - dragHandleHeight) / getMeasuredHeight() * cellsY * scale + 0.5F);
                        if (targetY < 0) {
                            targetY = 0;
                        } else if (targetY + normalizedSize.getHeight() - 1 >= cellsY * scale) {
                            targetY = cellsY * scale - normalizedSize.getHeight();
                        }

                        int targetRight = targetX + normalizedSize.getWidth();
                        int targetBottom = targetY + normalizedSize.getHeight();
                        // Same cell as before: only the folder hover check runs again, and the
                        // grid state is left unchanged.
                        if ((targetX == initialX) && (targetY == initialY)) {
                            handleDropHover(dragSource, touchX, touchY);
                            return result;
                        }

                        // A new cell drops any shift that was planned for the previous cell.
                        cancelPendingDrop();

                        lastCell.x = targetX;
                        lastCell.y = targetY;

                        // -3: outside the grid, -2: not placeable, -1: free, else the overlapped entry
                        DesktopGrid grid = gridModel;
                        // A block label lets the overlap loop stop at the first hit. The first
                        // item in model order that overlaps the target rectangle wins.
                        long foundEntryId;
                        findTarget:
                        {
                            if (!grid.isPlaceable(targetX, targetY, targetRight, targetBottom)) {
                                foundEntryId = -3L;
                            } else if (!grid.fitsInGrid(targetX, targetY, targetRight, targetBottom)) {
                                foundEntryId = -2L;
                            } else {
                                int itemCount = grid.store.entries.size();
                                for (int i = 0; i < itemCount; i++) {
                                    CropItem item = grid.store.getItem(i);
                                    if (item != null) {
                                        Rect itemBounds = item.bounds;
                                        if (targetX < itemBounds.right && targetRight > itemBounds.left
                                                && targetY < itemBounds.bottom && targetBottom > itemBounds.top) {
                                            foundEntryId = item.id;
                                            break findTarget;
                                        }
                                    }
                                }
                                foundEntryId = -1L;
                            }
                        }
                        targetEntryId = foundEntryId;

                        // Codes -3 and -2 skip placement and fall through to hasDropTarget = true,
                        // so nothing is highlighted.
                        if (foundEntryId != -3L && foundEntryId != -2L) {
                            // Fixed once per drag. Right after a reset lastCell is (-1, -1), so
                            // the first usable row is always greater and the direction becomes 2.
                            if (moveDirection == 0) {
                                moveDirection = 3;
                                if (targetY < initialY) {
                                    moveDirection = 1;
                                } else if (targetY > initialY) {
                                    moveDirection = 2;
                                } else if (targetX > initialX) {
                                    moveDirection = 4;
                                }
                            }

                            Rect screenRect = new Rect(targetX, targetY, targetRight, targetBottom);
                            long hoverEntryId = targetEntryId;
                            int direction = moveDirection;

                            synchronized (lock) {
                                ArrayList candidateAreas = new ArrayList<>();
                                ArrayList spanList = new ArrayList<>();
                                // An occupied target first tries shifting the neighbours in
                                // moveDirection. If that fails, the nearest free cell for the same
                                // size is used. If there is none, animations are reset and no
                                // target is shown.
                                if (hoverEntryId != -1L) {
                                    boolean hasRoom = gridModel.tryShift(direction, screenRect, candidateAreas, spanList, null);
                                    Point freeCell;
                                    if (!hasRoom) {
                                        Point spanSize = new Point(screenRect.width(), screenRect.height());
                                        freeCell = gridModel.findFreeCell(model, spanSize, screenRect.left, screenRect.top);
                                        if (freeCell == null) {
                                            cancelPendingDrop();
                                            gridModel.animateEntries(this, null, null);
                                            if (!hasDropTarget) {
                                                hasDropTarget = true;
                                                invalidate();
                                            }
                                            return result;
                                        }
                                    } else {
                                        freeCell = null;
                                    }
                                    hasDropTarget = false;
                                    if (shiftScheduled) {
                                        cancelPendingDrop();
                                    }
                                    // Hovering over an icon's middle takes precedence over
                                    // shifting. The rectangle is kept so that the shift can resume
                                    // when the hover ends.
                                    if (handleDropHover(dragSource, tmpLocation[0], tmpLocation[1])) {
                                        if (hasRoom) {
                                            pendingRect = screenRect;
                                        }
                                    } else if (hasRoom) {
                                        if (focusedView != null) {
                                            pendingRect = screenRect;
                                        } else if (dropAllowed && !shiftScheduled) {
                                            gridModel.animateEntries(this, candidateAreas, spanList);
                                            setDropTarget(screenRect);
                                        } else {
                                            pendingRect = screenRect;
                                            pendingShiftItems = candidateAreas;
                                            pendingShiftRects = spanList;
                                            if (shiftScheduled) {
                                                handler.removeCallbacks(pendingRunnable);
                                            }
                                            handler.postDelayed(pendingRunnable, 750L);
                                            shiftScheduled = true;
                                        }
                                    } else {
                                        // No shift fits, so the entry goes to the free cell found
                                        // instead. dropBounds is set directly, without
                                        // setDropTarget.
                                        cancelPendingDrop();
                                        gridModel.animateEntries(this, null, null);
                                        pendingPoint.x = freeCell.x;
                                        pendingPoint.y = freeCell.y;
                                        dropBounds.set(freeCell.x, freeCell.y, screenRect.width() + freeCell.x, freeCell.y + screenRect.height());
                                        requestLayout();
                                    }
                                    return result;
                                }
                                // Free cells: any shift preview is undone and the target becomes
                                // the rectangle itself.
                                gridModel.animateEntries(this, null, null);
                                dropAllowed = false;
                                hasDropTarget = false;
                                setDropTarget(screenRect);
                            }
                            return result;
                        }

                        hasDropTarget = true;
                    }
                }

                return result;
            }
            return 2;
        }
        return 3;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // On touch down, the first child whose inside (edges excluded) holds the point is checked.
        // If it is a widget with a component name, that name is stored in
        // WidgetUtils.lastTouchedWidget.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();
            int childCount = getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View child = getChildAt(childIndex);
                if (touchX <= child.getLeft() || touchX >= child.getRight() || touchY <= child.getTop() || touchY >= child.getBottom()) {
                    continue;
                }

                if (child instanceof WidgetEntryView) {
                    long childId = (Long) child.getTag(R.id.tag_launcher_entry);
                    CropItem entry = model.findItem(childId);
                    if (entry != null) {
                        LauncherEntry launcherEntry = entry.entry;
                        if (launcherEntry != null && launcherEntry.getComponentName() != null) {
                            WidgetUtils.lastTouchedWidget = entry.entry.getComponentName().flattenToString();
                        }
                    }
                }
                break;
            }
        }
        // The resize helper sees every event first and can take over the gesture before the
        // children get it.
        return dragOverlay.handleTouch(ev, this) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return dragOverlay.handleTouch(event, this) || super.onTouchEvent(event);
    }

    /**
     * Applies theme colours to the drop highlight and the resize lines, sets the border background
     * with alpha 0, and recolours the icon children.
     */
    public void applyTheme() {

        ThemeManager manager = ThemeManager.get(getContext());

        int textColor = manager.getColor(ThemeColorKey.DASHBOARD_TEXT);
        int backgroundColor = manager.getColor(ThemeColorKey.DASHBOARD_DROP_HINT);
        int highlightColor = manager.getColor(ThemeColorKey.DASHBOARD_DROP_HANDLES);

        Paint crossHairPaint = this.crossHairPaint;
        crossHairPaint.setColor(backgroundColor);
        crossHairPaint.setStyle(Paint.Style.FILL);
        crossHairPaint.setAntiAlias(true);

        Paint linePaint = dragOverlay.linePaint;
        linePaint.setColor(highlightColor);

        ThemeManager.applyBackground(this, ThemeDrawableKey.MAIN_SCREEN_BORDER, false, true);

        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(0);
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof DesktopEntryView) {
                DesktopEntryView entryView = (DesktopEntryView) child;
                entryView.setTextColor(textColor);
                ThemeManager.applyBackground(entryView, ThemeDrawableKey.DASHBOARD_ITEM_BACKGROUND, false, false);
            }
        }
    }

    @Override
    public final void log(String message) {
        addHistory(message);
    }

    /** An entry that could not be set up is taken off the page. */
    @Override
    public final void onItemChanged(LauncherEntry item) {
        removeItem(item);
    }

    /**
     * Synchronized on the layout and on the list. Past 50 entries the oldest is dropped; for
     * example, the 51st call evicts the first message.
     */
    public final synchronized void addHistory(String item) {

        synchronized (history) {
            history.addLast(item);
            while (history.size() > 50) {
                history.removeFirst();
            }
        }
    }

    public void setDesktopScreenUpdateListener(DesktopPager desktopScreenListener) {
        screenUpdateListener = desktopScreenListener;
    }

    /**
     * Takes a rectangle in grid units, clears any folder focus because the entry now goes to
     * cells, and requests a layout for the new target.
     */
    public final void setDropTarget(Rect adjustedRect) {

        pendingPoint.x = adjustedRect.left;
        pendingPoint.y = adjustedRect.top;

        dropBounds.set(adjustedRect);

        if (focusedView != null) {

            focusedView.setFolderBackgroundShown(false);
            this.focusedView = null;
        }

        requestLayout();
    }

    public final void onDrop(LauncherEntry entry) {

        // When editing is locked, the home activity is told with this layout's source type, and
        // nothing is dropped.
        if (dragBlocked || LauncherState.dragLocked) {
            HomeActivity activity = (HomeActivity) homeListener;
            int sourceType = getSource();
            activity.onEditLocked(sourceType);
            return;
        }

        cancelPendingDrop();

        dropAllowed = false;

        // With no placement, or an empty drop rectangle, the entry is released and the subclass's
        // full message is shown as a toast.
        if (focusedView == null
                && (hasDropTarget || dropBounds.width() == 0 || dropBounds.height() == 0)) {
            if (entry instanceof FolderEntry) {
                ((FolderEntry) entry).log("Desktop " + model.screen + " drop full");
            }

            launcher.releaseEntry(getContext(), entry);
            dragEntryId = -1;
            preDragView = null;

            Toast.makeText(getContext(), getFullMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        gridModel.clearPending(this);
        DragSource target;
        if (focusedView == null) {

            View newView;

            // A drag that started here reuses its own view: an icon, or a widget host view
            // carrying a widget entry.
            if ((preDragView instanceof AppWidgetHostView) && entry instanceof WidgetEntry
                    || preDragView instanceof DesktopEntryView) {
                addHistory("DropItem using mPreDragView: " + System.identityHashCode(preDragView));
                newView = preDragView;
                if ((newView instanceof RemovableEntryView)) {
                    entry.addListener((RemovableEntryView) newView);
                }

            } else if ((entry instanceof WidgetEntry)) {
                WidgetEntry newItem = (WidgetEntry) entry;
                Rect mDragInfoBounds = new Rect(0, 0, 0, 0);
                if (useWidgetPadding) {
                    ComponentName name = newItem.getComponentName();
                    if (name != null) {
                        AppWidgetHostView.getDefaultPaddingForWidget(getContext(), name, mDragInfoBounds);
                    } else {
                        int spacing = (int) getResources().getDimension(R.dimen.dashboard_screen_padding);
                        mDragInfoBounds.set(spacing, spacing, spacing, spacing);
                    }
                }
                Size dp = newItem.getIconSize((int) cellSize.x, (int) cellSize.y, scale);
                SizeF minSize = computeWidgetSize(dp, mDragInfoBounds, true);
                SizeF maxSize = computeWidgetSize(dp, mDragInfoBounds, false);
                boolean canBind;
                // A widget with no id (-1) needs a bind first. The bundle keys are the string
                // values of AppWidgetManager's size options, filled with the min and max sizes for
                // the entry.
                if (newItem.appWidgetId == -1) {
                    addHistory("DropItem binding widget");
                    Context context = getContext();
                    int scale = this.scale;
                    SizeF minOptionSize = WidgetUtils.getWidgetSize(context, dp.getWidth(), dp.getHeight(),
                            minCellSize, scale, mDragInfoBounds);
                    SizeF maxOptionSize = WidgetUtils.getWidgetSize(context, dp.getWidth(), dp.getHeight(),
                            maxCellSize, scale, mDragInfoBounds);

                    Bundle options = new Bundle();
                    options.putInt("appWidgetCategory", 1);
                    options.putInt("appWidgetMinWidth", (int) minOptionSize.getWidth());
                    options.putInt("appWidgetMaxWidth", (int) maxOptionSize.getWidth());
                    options.putInt("appWidgetMinHeight", (int) minOptionSize.getHeight());
                    options.putInt("appWidgetMaxHeight", (int) maxOptionSize.getHeight());

                    // The home activity binds the widget, or asks the user for bind rights and
                    // keeps this page and the item until the answer comes.
                    canBind = homeListener.onWidgetBindRequest(this, newItem, options);
                    // A bound widget with a configure activity starts that activity right away.
                    if (canBind) {
                        if (newItem.providerInfo.configure != null) {
                            // Configuration is started right away. On screen 16 the activity is
                            // marked as paused by a dialog, so its return does not go home.
                            HomeActivity activity = (HomeActivity) homeListener;
                            // The screen_layout view must be a ScreenLayout. When its current
                            // screen type is 16, the activity is flagged as paused by a dialog.
                            if (((ScreenLayout) activity.findViewById(R.id.screen_layout)).currentScreen.getType() == 16) {
                                activity.pausedByDialog = true;
                            }
                            launcher.getWidgetManager().startConfigureActivity(activity, newItem);
                        }
                    }
                } else {
                    canBind = true;
                }

                // After a bind, the real widget view is created with its size options and starts
                // out invisible.
                if (canBind) {
                    newView = launcher.getWidgetManager().createView(getContext(), newItem.appWidgetId, newItem, minSize, maxSize);
                    if (newView != null) {
                        ((WidgetEntryView) newView).setListener(this);
                        newView.setOnLongClickListener(this);
                    }
                    addHistory("DropItem create view");
                    if (newView != null) {
                        newView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    addHistory("DropItem dummy view");
                    // A plain view holds the cells while the bind request is pending. It is
                    // replaced in onItemAdded.
                    newView = new View(getContext());
                }
            } else {
                newView = createView(entry);
                StringBuilder payload = new StringBuilder();
                payload.append("Drop ");
                if (entry instanceof ShortcutEntry) {
                    payload.append("Shortcut: ");
                } else {
                    payload.append("App: ");
                }
                payload.append(System.identityHashCode(newView));
                addHistory(payload.toString());

                if (newView instanceof RemovableEntryView) {
                    entry.addListener((RemovableEntryView) newView);
                }
            }

            // The item takes the drag id and a copy of dropBounds before dropBounds is cleared
            // below.
            if (newView != null) {
                addEntry(newView, dragEntryId, entry, dropBounds);
                if ((entry instanceof FolderEntry)) {
                    ((FolderEntry) entry).listener = this;
                }
            } else {
                addHistory("DropItem entry is null");
            }

            dragEntryId = -1;
            dropBounds.set(0, 0, 0, 0);
            preDragView = null;

            // onLayout reports this view to the home activity after the next layout pass.
            pendingLayoutView = newView;

            if (entry instanceof FolderEntry) {
                ((FolderEntry) entry).log("Desktop " + model.screen + " drop at " + pendingPoint);
            }
            pendingPoint.set(-1, -1);
            lastCell.set(-1, -1);

            if (screenUpdateListener != null) {
                ((DesktopPager) screenUpdateListener).clearEmptyView();
            }
            target = this;
        } else {

            // Dropping onto a folder adds the entry to it. Dropping onto another entry makes a
            // folder from both, stores it, and changes the icon view into the folder view under
            // the same id.
            LauncherEntry focusedEntry = model.getEntry((Long) focusedView.getTag(R.id.tag_launcher_entry));
            if ((focusedEntry instanceof FolderEntry)) {
                FolderEntry folder = (FolderEntry) focusedEntry;
                target = folder;
                folder.addItem(entry);

                if (homeListener != null) {

                    getLocationOnScreen(new int[2]);
                    ((HomeActivity) homeListener).onWidgetMoved(focusedView, focusedEntry, true, 300, new Point(0, 0));
                }

            } else if (focusedEntry != null) {
                FolderEntry folder = launcher.folderFactory.createFolder(getContext(), focusedEntry, entry, model);
                launcher.folderStore.add(folder);
                DesktopEntryView folderView = focusedView;

                updateView(folderView, folder, focusedEntry, true, null);
                if (homeListener != null) {

                    getLocationOnScreen(new int[2]);
                    ((HomeActivity) homeListener).onWidgetMoved(folderView, folder, true, 350, new Point(0, 0));
                }

                folderView.setBadgeStyle(launcher.notificationCache, folder);
                folder.addListener(folderView);
                target = folder;
            } else {
                target = this;
            }

            focusedView.setFolderBackgroundShown(false);
            pendingPoint.set(-1, -1);
            lastCell.set(-1, -1);
            focusedView = null;
        }
        preDragView = null;

        // The icon loads asynchronously for the drop target: this layout, or the folder that
        // received the entry.
        entry.loadIconAsync(getContext(), target);

        // The drag state is reset for the next drag, and a save task is scheduled.
        hasDropTarget = true;
        dragEntryId = -1;
        dropBounds.set(0, 0, 0, 0);
        scheduleRefresh();
    }

    /**
     * Places an entry in the first free spot, scanning rows from the top left, with a new id.
     * Returns false if there is no model, not enough free area, no spot or no view.
     */
    public final boolean placeEntry(LauncherEntry entry) {

        // A quick area check, e.g. 5 * 5 * 2 * 2 = 100 units minus the occupied area. Passing it
        // does not guarantee that a spot exists, which the scan below decides.
        int totalGridCells = cellsX * cellsY * scale * scale;
        if (model != null) {

            int occupiedCells = 0;
            int count = model.entries.size();
            for (int i = 0; i < count; i++) {

                CropItem entry1 = model.getItem(i);
                Rect entry1Bounds = null;
                if (entry1 != null) {
                    entry1Bounds = entry1.bounds;
                }

                // Every model item must be non-null here, because its bounds are read
                // unconditionally.
                int entry1Width = entry1Bounds.width();
                occupiedCells += entry1Bounds.height() * entry1Width;
            }

            Size size = entry.getIconSize((int) cellSize.x, (int) cellSize.y, scale);

            int normalizedSizeWidth = Math.min(size.getWidth(), cellsX * scale);
            int normalizedSizeHeight = Math.min(size.getHeight(), cellsY * scale);
            Size normalizedSize = new Size(normalizedSizeWidth, normalizedSizeHeight);
            if (totalGridCells - occupiedCells < normalizedSize.getWidth() * normalizedSize.getHeight()) {
                return false;
            }

            // first free position, scanning row by row
            Point dropPosition = null;
            // The candidate uses inclusive right and bottom edges (size minus one) for
            // findOverlap. On an overlap the scan jumps x past it, and y later jumps to the lowest
            // overlap bottom seen in the row, or moves one row down.
            Rect candidate = new Rect();
            int itemCount = model.entries.size();
            if (itemCount > 0) {
                Rect[] itemBounds = new Rect[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    itemBounds[i] = ((CropItem) model.entries.get(i)).bounds;
                }
                int maxX = gridModel.columnCount - normalizedSize.getWidth();
                int maxY = gridModel.rowCount - normalizedSize.getHeight();
                int y = 0;
                search:
                while (y <= maxY) {
                    int nextY = maxY;
                    int x = 0;
                    while (x <= maxX) {
                        candidate.set(x, y, normalizedSize.getWidth() + x - 1, normalizedSize.getHeight() + y - 1);
                        Rect overlap = DesktopGrid.findOverlap(itemBounds, candidate);
                        if (overlap == null) {
                            dropPosition = new Point(x, y);
                            break search;
                        }
                        x = overlap.right;
                        nextY = Math.min(overlap.bottom, nextY);
                    }
                    if (nextY > y) {
                        y = nextY;
                    } else {
                        y++;
                    }
                }
            } else {
                // An empty page takes the entry at the top left.
                dropPosition = new Point(0, 0);
            }

            if (dropPosition != null) {
                View desktopLayoutView = createView(entry);
                if (desktopLayoutView != null) {
                    int x = dropPosition.x;
                    int y = dropPosition.y;
                    Rect desktopLayoutRect = new Rect(x, y, normalizedSize.getWidth() + x, normalizedSize.getHeight() + y);
                    // The new view gets nextEntryId, which is then advanced so the next item does
                    // not share it.
                    addEntry(desktopLayoutView, nextEntryId, entry, desktopLayoutRect);
                    nextEntryId++;
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Swaps the entry shown by an icon view: the listener moves from old to new, the badge and
     * label update, and the model item keeps its id with the new entry. The icon changes by
     * transition after a drop, and from rect otherwise.
     */
    public final void updateView(DesktopEntryView entryView, LauncherEntry newEntry, LauncherEntry oldEntry, boolean dropped, Rect rect) {

        long entryId = (Long) entryView.getTag(R.id.tag_launcher_entry);

        oldEntry.removeListener(entryView);
        newEntry.addListener(entryView);

        entryView.setBadgeStyle(launcher.notificationCache, newEntry);
        entryView.setLabel(newEntry.getLabel());
        model.replaceEntry(entryId, newEntry);

        if (dropped) {
            entryView.setIconWithTransition(newEntry.getIconDrawable(getContext()), newEntry);
            return;
        }

        entryView.setIconFromRect(newEntry.getIconDrawable(getContext()), newEntry, rect);
    }

    /**
     * Ends a drag and undoes all of its state. If the drag came from here, never got an id and
     * hasDropped is true, the item is removed here with the empty-page check.
     */
    public final void clearDragState(boolean hasDropped) {

        cancelPendingDrop();
        dropAllowed = false;
        dropBounds.set(0, 0, 0, 0);
        if (preDragView != null) {
            if ((dragEntryId == -1) && (hasDropped)) {
                dragEntryId = (Long) preDragView.getTag(R.id.tag_launcher_entry);
                removeEntry(dragEntryId, false, true);
            }
            preDragView = null;
        }
        dragEntryId = -1;
        if (focusedView != null) {
            focusedView.setFolderBackgroundShown(false);
            focusedView = null;
        }
        moveDirection = 0;
        lastCell.set(-1, -1);
        pendingPoint.set(-1, -1);
        dragging = false;
        if (getBackground() != null) {
            getBackground().setState(new int[]{android.R.attr.enabled});
        }
        if (pendingShiftRects != null) {
            pendingShiftRects.clear();
            pendingShiftRects = null;
        }
        if (pendingShiftItems != null) {
            pendingShiftItems.clear();
            pendingShiftItems = null;
        }
        gridModel.animateEntries(this, null, null);
        hasDropTarget = true;
        scheduleRefresh();
        invalidate();
    }

    /**
     * A drag came over this layout: onDragEnter, under the name the screens call it by.
     */
    public final void setDragHovered() {
        onDragEnter();
    }

    /**
     * Removes a posted shift. Stored shift data is cleared only when pendingShiftItems is set.
     */
    public final void cancelPendingDrop() {

        if (shiftScheduled) {
            handler.removeCallbacks(pendingRunnable);
            shiftScheduled = false;
        }
        if (pendingShiftItems != null) {
            pendingShiftRects = null;
            pendingShiftItems = null;
            pendingRect = null;
        }
    }

    /**
     * Subclass hooks: getSource identifies the drag source, and getFullMessage gives the string
     * resource shown when a drop does not fit.
     */
    @Override
    public abstract int getSource();

    public abstract int getFullMessage();

    @Override
    public abstract String getListenerClass();

    @Override
    public int getOrientation() {
        // The orientation is read from the shared components, not from this view's configuration.
        return launcher.orientation;
    }

    /**
     * Ends a resize gesture. Returns false when no resize was active, otherwise finishes it and
     * returns true.
     */
    public final boolean finishDrag() {

        dragOverlay.hitEdge = false;
        dragOverlay.dragging = false;
        dragOverlay.activePointerId = -1;
        if (resizingEntry == null) {
            return false;
        }

        gridModel.clearPending(this);

        LauncherEntry entry = resizingEntry.entry;
        if ((entry instanceof WidgetEntry)) {
            // A widget whose size changed during the resize gets a WidgetDbMigration task, and the
            // flag is cleared.
            if (needsRefresh) {
                final Context context = getContext();
                WidgetEntry widgetEntry = (WidgetEntry) entry;
                AppComponents.runTask(context, new WidgetDbMigration(widgetEntry, 2));

                needsRefresh = false;
            }
        }

        resizeRect.set(0, 0, 0, 0);
        resizingEntry = null;
        resizingView = null;
        resizeStartRect = null;
        invalidate();

        scheduleRefresh();

        return true;
    }

    @Override
    public final void onFolderEmptied(FolderEntry folder, boolean foo) {

        // Only a call with a false flag puts the edited folder into the view kept by
        // onFolderDissolved. The kept id is always cleared.
        if (!foo) {

            // The kept view must be a DesktopEntryView. Its item gets the folder as its entry,
            // with listeners, badge, label and icon moved over.
            long folderEntry1 = replacingEntryId;
            if (folderEntry1 >= 0) {
                DesktopEntryView entryView = (DesktopEntryView) getViewByEntryId(folderEntry1);
                LauncherEntry entry = model.getEntry(replacingEntryId);
                if ((entryView != null) && (entry != null)) {

                    entry.removeListener(entryView);
                    folder.addListener(entryView);

                    entryView.setBadgeStyle(launcher.notificationCache, folder);
                    entryView.setLabel(folder.getLabel());
                    entryView.setIcon(folder.getIconDrawable(getContext()));

                    model.replaceEntry(replacingEntryId, folder);
                }
            }
        }
        replacingEntryId = -1;
    }

    @Override
    public final void onFolderDissolved(FolderEntry folder, LauncherEntry other, Rect rect, boolean affectsScreens) {

        Context context = getContext();
        AppComponents launcher = this.launcher;
        // The folder is released first. Its item id is looked up afterwards, so the model must
        // still hold the folder.
        launcher.releaseEntry(context, folder);
        // Keeps the id so onFolderEmptied can find the view later.
        replacingEntryId = model.getId(folder);
        // With no view found, nothing changes; only a diagnostic line with the folder counts is
        // logged.
        View view = getViewByEntryId(replacingEntryId);
        EntryModel modelset = model;
        if (view != null) {
            folder.log("Desktop " + modelset.screen + " replace folder");
            // With no remaining entry, the folder's view is deleted with animation. Otherwise the
            // view turns into the remaining entry, its icon animating from rect.
            if (other == null) {
                onItemAction(ACTION_DELETE_ANIMATED, view, folder);
                return;
            }

            DesktopEntryView entryView = (DesktopEntryView) view;
            updateView(entryView, other, folder, false, rect);
            entryView.setBadgeStyle(launcher.notificationCache, other);
            scheduleRefresh();

        } else {

            boolean hasFolders = false;

            int count = 0;
            Iterator iterator = modelset.getItems()
                    .iterator();
            while (iterator.hasNext()) {
                CropItem entry = (CropItem) iterator.next();

                // Items whose getIndex is 1 are cast to FolderEntry and counted when they share
                // this folder's folderId.
                int otherId = entry.entry.getIndex();
                if (otherId == 1) {
                    if (((FolderEntry) entry.entry).folderId == folder.folderId) {
                        count++;
                    }
                    hasFolders = true;
                }
            }
            folder.log("Desktop " + model.screen + " replace folder: Invalid ID: " + this.replacingEntryId + " " + hasFolders + " Same IDs: " + count);
        }
    }

    /**
     * Decides whether a drag hovers over an icon it can make or fill a folder with. It returns
     * true and focuses that icon only when the icon is at rest and the pointer is in its middle;
     * otherwise it clears the focus and returns false.
     */
    public final boolean handleDropHover(int dragSource, int handlePosition, int secondaryPosition) {

        long variant = targetEntryId;
        if (variant >= 0) {

            View targetView = getViewByEntryId(variant);
            if (!dropAllowed) {
                // Icons still moving from a shift animation (translation above 0.05 px) are not
                // folder targets.
                if (targetView instanceof DesktopEntryView
                        && !(Math.abs(targetView.getTranslationX()) > 0.05F)
                        && !(Math.abs(targetView.getTranslationY()) > 0.05F)) {

                    DesktopEntryView entryView = (DesktopEntryView) targetView;
                    int relativeX = handlePosition - targetView.getLeft();
                    int relativeY = secondaryPosition - targetView.getTop();

                    Rect iconBounds = new Rect();
                    entryView.getIconBounds(iconBounds);

                    // only the middle of the icon creates or fills a folder
                    float iconRegionX = (float) (relativeX - iconBounds.left) / iconBounds.width();
                    // Only the middle 80% of the icon counts. For example, icon bounds with left
                    // 20 and width 100 with relativeX 25 give 0.05, which is outside.
                    float iconRegionY = (float) (relativeY - iconBounds.top) / iconBounds.height();

                    if (iconRegionX > 0.1F
                            && iconRegionX < 0.9F
                            && iconRegionY > 0.1F
                            && iconRegionY < 0.9F) {

                        LauncherEntry internalEntry = model.getEntry((Long) targetView.getTag(R.id.tag_launcher_entry));
                        if (internalEntry == null) {
                            return false;
                        }
                        // The target entry's getIndex must not be 4, and the drag source must be 2
                        // or 3. Focusing a folder target cancels any waiting shift.
                        if (internalEntry.getIndex() != 4 && (dragSource == 2 || dragSource == 3)) {

                            if (shiftScheduled) {
                                handler.removeCallbacks(pendingRunnable);
                                shiftScheduled = false;
                            }
                            if (entryView != focusedView) {
                                if (focusedView != null) {
                                    focusedView.setFolderBackgroundShown(false);
                                }
                                focusedView = entryView;
                                entryView.setFolderBackgroundShown(true);
                                requestLayout();
                            }

                            return true;
                        }
                    }
                }
            }

            // Leaving the folder target brings back the shift that was stored while hovering,
            // posting it again after 750 ms.
            if (focusedView != null) {
                focusedView.setFolderBackgroundShown(false);
                focusedView = null;
                if (pendingShiftItems != null && !pendingShiftItems.isEmpty()) {
                    handler.postDelayed(pendingRunnable, 750L);
                    shiftScheduled = true;
                }
                requestLayout();
            }
        }
        return false;
    }
}
