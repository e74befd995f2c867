/*
 * Shows one folder's entries as a popup grid placed over the view it was opened from. It lets the
 * user rename the folder, reorder entries by dragging them inside the grid, and drag an entry out,
 * which removes it from the folder. The call order is setup once, then bindFolder to size the grid
 * for a folder, then openFrom to place and animate the popup in; close undoes an open and persists
 * a changed order. Drag handling shares hoverEntry, hoverIndex, dragInside and the dismiss and
 * auto-scroll flags. beginEdit and resetDrag share popupPosition and pendingY to shift the popup
 * up while its name is edited and back again.
 */
package org.n277.lynxlauncher.folder.views;

import unnamed.IconKey;
import unnamed.FolderAdapter;
import unnamed.AppComponents;
import unnamed.GridSpacingDecoration;
import unnamed.MaskedBackgroundDrawable;
import unnamed.HomeListener;
import unnamed.FolderEntry;
import unnamed.SettingsStore;
import unnamed.ThemeManager;
import unnamed.ColorUtils;
import unnamed.FeatureFlags;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.BackgroundView;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;
import org.n277.lynxlauncher.views.EntryView;

/**
 * Acts as its own click, focus, text and animator listener, so the callbacks below tell their
 * source apart by comparing the view argument or by checking the editing flag.
 */
public class PopupFolderView extends FrameLayout implements FolderAdapter.FolderListener, View.OnClickListener,
        View.OnFocusChangeListener, TextWatcher, Animator.AnimatorListener {

    /**
     * Pixel height of one grid cell, -1 until the first computeGridSize call measures it; being
     * static, that one value is then reused by every instance.
     */
    private static int cellHeight = -1;

    private FolderEntry folder;
    /**
     * View of the entry being dragged from this folder, found on ACTION_DRAG_STARTED; it stays
     * null when no such view was found, and then dragging never reorders.
     */
    private EntryView hoverEntry;
    private View anchorView;
    private CloseListener closeListener;
    private EditText folderEditText;
    private LinearLayout popupLayout;
    private RecyclerView recyclerView;
    private View itemListView;
    private FolderAdapter adapter;
    private ImageButton sortButton;
    private Drawable background;
    private WindowManager windowManager;
    private HomeListener workspace;
    private GridLayoutManager gridLayoutManager;

    private int backgroundColor;
    /**
     * 0 for a folder opened at the top level, otherwise searchLevel + 1 from bindFolder; 1 and 2
     * pick a horizontal slide from the left or right, and any value above 0 also drops the left
     * border and hides itemListView.
     */
    private int openDirection = 0;
    /**
     * Signed pixel step for each auto-scroll tick; its sign also serves as the direction passed to
     * canScrollVertically.
     */
    private int scrollDelta;
    /**
     * Last position from computePosition, used as left margin in LTR and as right margin in RTL;
     * beginEdit leaves it unchanged so resetDrag can return to it.
     */
    private Point popupPosition;
    /**
     * -1 when the popup is at popupPosition, otherwise the y it was moved to by beginEdit.
     */
    private int pendingY;
    private int fadeInDistance;
    private int topDistance;
    private int scrollBorder;
    private int scrollSpeed;
    private int minTop;
    private int borderDistance;
    /**
     * Adapter position of the dragged entry; set by onItemClick and updateHover, and reset to -1
     * when a drag ends.
     */
    private int hoverIndex;
    private int columns;
    private float iconScale = 1.0f;
    private float textScale = 1.0f;
    /**
     * Row count from the previous computeGridSize call, so the next call can report the height
     * change in rows.
     */
    private float lastRow;
    private boolean open;
    private boolean autoScrolling = false;
    /**
     * Set when dragging moved an entry; close persists the folder and clears it.
     */
    private boolean dirty;
    private boolean dismissScheduled = false;
    /**
     * Whether the last drag location fell inside popupLayout, so a delayed dismiss is only
     * scheduled or cancelled when the pointer crosses the border.
     */
    private boolean dragInside = true;
    private boolean editing = false;
    private Runnable autoScrollRunnable;
    private Runnable delayedDismissRunnable;
    private final PointF dragPoint = new PointF();
    /**
     * x is the grid width in pixels; y is the capped grid height, or 0 when the grid should wrap
     * its content.
     */
    private final Point folderSize = new Point();

    public PopupFolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Placeholder column count until computeGridSize sets the real one.
        columns = 2;
        hoverIndex = 0;

        // -1 means the popup has not been shifted for editing.
        pendingY = -1;

        popupPosition = new Point();
        initViews(context);

    }

    /**
     * Reads the dimensions used for animation, editing and auto-scroll, inflates the overlay into
     * this view and wires the listeners.
     */
    private void initViews(Context context) {
        fadeInDistance = (int) context.getResources().getDimension(R.dimen.popup_fade_in_distance);
        topDistance = (int) getResources().getDimension(R.dimen.folder_top_distance);
        scrollBorder = (int) context.getResources().getDimension(R.dimen.folder_scroll_border);
        scrollSpeed = (int) context.getResources().getDimension(R.dimen.folder_scroll_speed);

        // With this view as root, inflate returns the root itself, so the click listener below
        // catches taps on the overlay outside the popup.
        View view = FrameLayout.inflate(context, R.layout.folder_overlay_layout, this);
        view.setOnClickListener(this);
        this.popupLayout = view.findViewById(R.id.popup_layout);
        this.recyclerView = this.popupLayout.findViewById(R.id.folder_items);
        this.itemListView = this.popupLayout.findViewById(R.id.popup_item_list);
        // The span count of 3 is replaced by columns in bindFolder and onFolderChanged.
        this.gridLayoutManager = new GridLayoutManager(context, 3);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.folderEditText = view.findViewById(R.id.folder_edit);
        this.sortButton = view.findViewById(R.id.sort_button);
        this.sortButton.setOnClickListener(this);
        this.folderEditText.setOnFocusChangeListener(this);
        this.folderEditText.setOnClickListener(this);
        this.folderEditText.addTextChangedListener(this);
        hideCursor();

        // Both runnables are made once and kept, because removeCallbacks only removes the same
        // Runnable instance that was posted.
        this.autoScrollRunnable = () -> autoScrollStep();
        this.delayedDismissRunnable = () -> onDelayedDismiss();
    }


    /**
     * Scrolls the grid one step and posts itself again after 10 ms, so scrolling continues until
     * stopAutoScroll runs or the grid reaches its end in that direction.
     */
    private void autoScrollStep() {
        if (this.recyclerView.canScrollVertically(scrollDelta)) {
            this.recyclerView.scrollBy(0, this.scrollDelta);
            postDelayed(autoScrollRunnable, 10);
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Runs the first step at once instead of waiting one delay.
     */
    private void startAutoScroll(int scrollDelta) {
        autoScrolling = true;
        this.scrollDelta = scrollDelta;
        autoScrollRunnable.run();
    }

    private void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollRunnable);
    }

    /**
     * Dismisses the folder 500 ms after the drag leaves it; the flag keeps a second call from
     * posting another runnable while one is pending.
     */
    private void scheduleDismiss() {
        if (!dismissScheduled) {
            postDelayed(delayedDismissRunnable, 500L);
            dismissScheduled = true;
        }
    }

    private void cancelDelayedDismiss() {
        if (dismissScheduled) {
            dismissScheduled = false;
            removeCallbacks(delayedDismissRunnable);
        }
    }

    /**
     * The drag stayed outside long enough, so the dragged entry is taken out of the folder before
     * the popup closes.
     */
    private void onDelayedDismiss() {
        if (this.hoverIndex != -1) {
            this.folder.removeEntry(this.hoverIndex, false, false);
        }
        close(true);
    }

    /**
     * Maps a drag point to a grid slot and moves the dragged entry there. The grid's bounds come
     * from its left and top in its parent. Example: 3 columns, cells 100 px high, scroll offset
     * 150, point 80 px below the grid top and at 70% of its width gives row (150 + 80) / 100 = 2,
     * column int(0.7 * 3) = 2, index 2 * 3 + 2 = 8, then clamped to 0 and itemCount - 1. A point
     * outside the grid changes nothing, including the auto-scroll state.
     */
    private void updateHover(int x, int y) {
        if (this.hoverEntry == null) {
            return;
        }

        int entryHeight = hoverEntry.getHeight();
        int[] gridPos = {recyclerView.getLeft(), recyclerView.getTop()};
        int[] gridEnd = {gridPos[0] + recyclerView.getWidth(), gridPos[1] + recyclerView.getHeight()};

        if (x > gridPos[0] && x < gridEnd[0] && y > gridPos[1] && y < gridEnd[1]) {

            int relX = x - gridPos[0];
            int relY = y - gridPos[1];
            int scrollY = recyclerView.computeVerticalScrollOffset();
            float widthPct = (float) relX / recyclerView.getWidth();

            int hoverRow = (int) ((scrollY + relY) / (float) entryHeight);
            int hoverColumn = (int) (widthPct * columns);
            int newIndex = hoverRow * columns + hoverColumn;

            newIndex = Math.max(newIndex, 0);
            newIndex = Math.min(newIndex, this.adapter.getItemCount() - 1);

            // The folder model and the adapter are moved in step so that hoverIndex keeps pointing
            // at the dragged entry.
            if (newIndex != hoverIndex) {
                folder.moveItem(hoverIndex, newIndex);
                adapter.notifyItemMoved(hoverIndex, newIndex);
                if (hoverIndex == 0 || newIndex == 0) {
                    this.recyclerView.scrollToPosition(0);
                }
                hoverIndex = newIndex;
                dirty = true;
            }
            // Within scrollBorder of the top or bottom edge auto-scroll starts toward that edge;
            // the middle band stops it, and the autoScrolling check keeps a running scroll from
            // being started again.
            if (relY < scrollBorder) {
                if (recyclerView.canScrollVertically(-1) && !autoScrolling) {
                    startAutoScroll(-scrollSpeed);
                }
            } else if (relY > recyclerView.getHeight() - scrollBorder) {
                if (recyclerView.canScrollVertically(1) && !autoScrolling) {
                    startAutoScroll(scrollSpeed);
                }
            } else {
                if (autoScrolling) {
                    stopAutoScroll();
                }
            }
        }
    }

    /**
     * Applies only the style parts the settings mark as changed: 896 is 128 + 256 + 512, the three
     * values tested next, and a theme change reruns applyTheme in full.
     */
    public void refreshStyle(View view, BackgroundView backgroundView) {
        if (!SettingsStore.isChanged(896L)) {
            return;
        }
        boolean blur = SettingsStore.isChanged(128L);
        boolean size = SettingsStore.isChanged(256L);
        boolean theme = SettingsStore.isChanged(512L);
        if (size) {
            this.iconScale = SettingsStore.getFloat("folder_icon_size", 1.0f);
            this.textScale = SettingsStore.getFloat("folder_text_size", 1.0f);
            this.folderEditText.setTextSize(16.0f * this.textScale);
            // The adapter is set again so that its items are rebound with the new sizes.
            this.adapter.loadPreferences();
            this.recyclerView.setAdapter(this.adapter);
        }
        if (blur && this.background != null) {
            boolean enabled = true;
            boolean background2 = SettingsStore.getBoolean("folder_blur_background", true);
            // A custom background colour is used only in enhanced mode with a nonzero background
            // style; otherwise the theme's colour is used.
            if ((SettingsStore.isEnhanced() ? SettingsStore.getInt("folder_background_style", 0) : 0) == 0) {
                enabled = false;
            }
            int color = SettingsStore.getInt("folder_background_color", -1065320320);
            // With a custom background the label colour is chosen from that colour through
            // pickTextColor; backgroundColor stores this label colour, and the views are only
            // updated when it differs.
            int folderColor = enabled ? ColorUtils.pickTextColor(color) : ThemeManager.getInstance(getContext()).getColorValue(7);
            if (folderColor != this.backgroundColor) {
                this.adapter.setLabelColor(folderColor);
                this.recyclerView.setAdapter(this.adapter);
                this.folderEditText.setTextColor(folderColor);
                this.sortButton.setColorFilter(folderColor, PorterDuff.Mode.MULTIPLY);
                this.backgroundColor = folderColor;
            }
            Drawable drawable = this.background;
            if (drawable instanceof MaskedBackgroundDrawable) {
                ((MaskedBackgroundDrawable) drawable).updateState(background2, enabled, color);
            }
        }
        if (theme) {
            applyTheme(view, backgroundView);
        }
    }

    /**
     * Colours the labels, name field and sort button from the theme and settings, and sets the
     * popup background.
     */
    private void applyTheme(View view, BackgroundView backgroundView) {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        boolean blur = SettingsStore.getBoolean("folder_blur_background", true);
        boolean enabled = true;
        if ((SettingsStore.isEnhanced() ? SettingsStore.getInt("folder_background_style", 0) : 0) == 0) {
            enabled = false;
        }
        int color = SettingsStore.getInt("folder_background_color", -1065320320);
        int folderColor = enabled ? ColorUtils.pickTextColor(color) : themeManager.getColorValue(7);
        int textColor = enabled ? ColorUtils.pickTextColor(color) : themeManager.getColorValue(4);
        this.backgroundColor = folderColor;

        this.adapter.setLabelColor(folderColor);
        this.recyclerView.setAdapter(this.adapter);
        this.folderEditText.setTextColor(textColor);
        this.folderEditText.setBackgroundTintList(ColorStateList.valueOf(themeManager.getColorValue(6)));
        this.folderEditText.setHighlightColor(themeManager.getColorValue(5));
        // Keeps the RGB of theme colour 4 and sets its alpha byte to 0xB0, 176 of 255, for the
        // hint text.
        this.folderEditText.setHintTextColor(0xb0000000 | (themeManager.getColorValue(4) & 0xffffff));
        ThemeManager.tintTextSelectHandles(this.folderEditText, themeManager.getColorValue(6));

        Drawable backgroundDrawable = themeManager.getDrawable(getContext(), 5);
        // Only a LayerDrawable is wrapped in MaskedBackgroundDrawable; any other drawable is used
        // as it is, and the instanceof checks elsewhere then skip the offset updates.
        if (backgroundDrawable instanceof LayerDrawable) {
            backgroundDrawable = new MaskedBackgroundDrawable(view, this.popupLayout, backgroundView, (LayerDrawable) backgroundDrawable, color, blur, enabled);
        }

        this.background = backgroundDrawable;
        this.popupLayout.setBackground(this.background);
        this.sortButton.setImageDrawable(themeManager.getIcon(getContext(), IconKey.FOLDER_SORT));
        ThemeManager.applyBackgroundPadded(this.sortButton, 8, false, false);
    }

    /**
     * Centres the popup on the anchor and clamps it to the screen. Example: anchor centre (500,
     * 300), popup 400 x 600, screen 1080 x 2000, border 24, minTop 150 gives x 300 and y 0; 0 - 24
     * is below 150, so y becomes 174. The bottom check runs first, and when it applies the top
     * check is skipped.
     */
    private Point computePosition() {
        Point point = new Point();
        int[] location = new int[2];
        // Nested folders may touch the left and right screen edges.
        int minLeft = openDirection > 0 ? 0 : borderDistance;

        Rect bounds = new Rect();
        // For an EntryView only its icon bounds count, so the popup centres on the icon rather
        // than on the whole entry.
        if (this.anchorView instanceof EntryView) {
            ((EntryView) this.anchorView).fillIconScreenBounds(bounds);
        } else {
            this.anchorView.getLocationOnScreen(location);
            bounds = new Rect(location[0], location[1], location[0] + this.anchorView.getWidth(), location[1] + this.anchorView.getHeight());
        }

        // Measuring without limits gives the popup's natural size for the grid size already set by
        // bindFolder or onFolderChanged.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.popupLayout.measure(spec, spec);
        int height = this.popupLayout.getMeasuredHeight();
        int width = this.popupLayout.getMeasuredWidth();
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);

        point.x = bounds.centerX() - width / 2;
        point.y = bounds.centerY() - height / 2;

        // In RTL x is mirrored, because the callers then use it as the right margin.
        if (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            point.x = screenSize.x - point.x - width;
        }

        if (point.y + height + borderDistance > screenSize.y) {
            point.y = screenSize.y - height - borderDistance;
        } else if ((point.y - borderDistance) < this.minTop) {
            point.y = this.minTop + borderDistance;
        }

        if (point.x < minLeft) {
            point.x = minLeft;
        } else if (point.x + width + minLeft > screenSize.x) {
            point.x = screenSize.x - width - minLeft;
        }

        return point;
    }

    /**
     * Sets columns and folderSize for a folder of length entries and returns how much the grid
     * grew since the last call: x in pixels of width, y in rows times cellHeight. Example with
     * iconScale 1 and labels shown: cell width 67.2 dp; a 411 dp wide screen gives int(379 / 67.2)
     * - 1 = 4 columns at most; 7 entries give ceil(sqrt 7) = 3, so 3 columns.
     */
    private Point computeGridSize(Context context, int length) {
        // Starts from the old folderSize so point.x below becomes new width minus old width.
        Point point = new Point(this.folderSize);
        Configuration config = context.getResources().getConfiguration();
        float dpi = this.iconScale * 56.0f;

        if (SettingsStore.getBoolean("folder_show_text", true)) {
            dpi *= 1.2f;
        }
        // One column fewer than would fit in the screen width minus 32 dp, and never more than 6.
        int tempColumns = (int) (((config.screenWidthDp - 32) / dpi)) - 1;
        int rows = (int) Math.ceil(Math.sqrt(length));
        tempColumns = Math.min(6, tempColumns);

        // when opened with a direction, small folders are shown in a single row
        if (openDirection > 0 && length <= context.getResources().getInteger(R.integer.items_per_row)) {
            columns = Math.max(length, 1);
        } else {
            columns = rows;
        }

        columns = Math.min(tempColumns, columns);

        // The spacing dimension is already in pixels; it is scaled by 1.2, truncated and added to
        // the dp width before dpToPx converts the sum.
        float cellWith = dpi + 16.0f + (int) (context.getResources().getDimension(R.dimen.app_folder_spacing) * 1.2f);

        cellWith = FeatureFlags.dpToPx(cellWith, context);

        folderSize.x = (int) (cellWith * columns);
        point.x = folderSize.x - point.x;

        // Cell height is the 56 dp icon, the grid padding on both sides and one line of label text
        // at 14 sp times textScale.
        if (cellHeight == -1) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f * textScale, context.getResources().getDisplayMetrics()));
            final Paint.FontMetrics metrics = textPaint.getFontMetrics();
            cellHeight = (int) FeatureFlags.dpToPx(56.0f, context);
            cellHeight += (int) Math.ceil(context.getResources().getDimension(R.dimen.app_entry_grid_padding)) * 2;
            cellHeight += (int) Math.ceil(metrics.bottom - metrics.top + metrics.leading);
        }

        // Height left for the grid after 56 + 32 + 36 dp are taken from the screen height,
        // converted to pixels.
        int screenHeightDp = (int) FeatureFlags.dpToPx(config.screenHeightDp - 56 - 32 - 36, context);
        // rowMax keeps half a row below the fit and is capped by folder_rows_max, then 0.5 is
        // added so a capped grid shows half of the next row. Example: 1600 px and 200 px cells
        // give floor(8 - 0.5) = 7; a cap of 4 makes it 4.5; 15 entries in 3 columns are 5 rows, so
        // the height is 4.5 * 200 = 900 px, while 10 entries are 4 rows and wrap their content.
        float rowMax = (float) Math.floor(screenHeightDp / (float) cellHeight - 0.5);
        rowMax = Math.min(rowMax, context.getResources().getInteger(R.integer.folder_rows_max)) + 0.5f;
        float rowCount = (int) Math.ceil(length / (float)columns);
        point.y = (int) ((rowCount - lastRow) * cellHeight);
        lastRow = rowCount;

        if (rowMax < Math.ceil(length / (float)columns)) {
            folderSize.y = (int) (rowMax * cellHeight);
        } else {
            folderSize.y = 0;
        }

        return point;
    }

    /**
     * Cancels a pending dismiss and auto-scroll, persists a changed order, clears the folder
     * references, hides the popup at once or after the exit animation, hides the keyboard when
     * editing, and calls the close listener once.
     */
    public void close(boolean animate) {
        cancelDelayedDismiss();
        stopAutoScroll();

        // A folder with one entry or none is not persisted here, and dirty then stays set.
        if (dirty && this.folder != null)
            if (this.folder.items.size() > 1) {
                AppComponents.persistFolder(this.folder, this.getContext());
                dirty = false;
            }

        // The folder is released before the exit animation ends, so text changes from then on no
        // longer rename it.
        this.anchorView = null;
        this.folder = null;
        this.hoverEntry = null;
        folderEditText.setSelection(0);
        if (!animate) {
            folderEditText.setFocusableInTouchMode(false);
            folderEditText.setFocusable(false);
            popupLayout.setVisibility(GONE);
            setVisibility(GONE);
            this.adapter.closeIfEmpty();
        } else {
            // The exit animation mirrors openFrom: direction 1 slides left, direction 2 slides
            // right, and any other direction slides down while fading.
            popupLayout.animate().alpha(0F)
                    .translationX(openDirection == 1 ? -fadeInDistance * 2 : openDirection == 2 ? fadeInDistance * 2 : 0)
                    .translationY(openDirection <= 0 ? fadeInDistance : 0).withEndAction(() -> hideAfterClose());
        }

        if (this.editing) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.folderEditText.getWindowToken(), 0);
            }
            this.editing = false;
        }

        this.open = false;

        // The listener is cleared, so it fires only for the first close after it was set.
        if (this.closeListener != null) {
            this.closeListener.onClose();
            this.closeListener = null;
        }
    }

    /**
     * Same hiding steps as a close without animation, run when the exit animation ends.
     */
    private void hideAfterClose() {
        this.folderEditText.setFocusableInTouchMode(false);
        this.folderEditText.setFocusable(false);
        this.popupLayout.setVisibility(GONE);
        this.setVisibility(GONE);
        this.adapter.closeIfEmpty();
    }

    /**
     * Must run before bindFolder and openFrom: it creates the adapter and sets the window manager,
     * minTop and borderDistance they use. minTop is the top of the visible window frame plus the
     * search view height.
     */
    public void setup(Activity activity, HomeListener workspace, View view, BackgroundView backgroundView) {
        this.iconScale = SettingsStore.getFloat("folder_icon_size", 1.0f);
        this.textScale = SettingsStore.getFloat("folder_text_size", 1.0f);
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        Window window = activity.getWindow();
        Rect visibleFrame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        this.minTop = visibleFrame.top + (int) activity.getResources().getDimension(R.dimen.search_view_height);
        this.borderDistance = (int) activity.getResources().getDimension(R.dimen.popup_border_distance);
        this.workspace = workspace;
        this.adapter = new FolderAdapter(workspace, this);

        int spacing = (int) activity.getResources().getDimension(R.dimen.app_folder_spacing);

        GridSpacingDecoration decoration = new GridSpacingDecoration(activity, spacing, spacing, spacing);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(decoration);
        folderEditText.setTextSize(16.0f * textScale);

        // Listening to the CHANGING transition lets onAnimationEnd focus the name field after
        // beginEdit moves the popup; detachAnimatorListener removes this listener again.
        this.popupLayout.getLayoutTransition().getAnimator(LayoutTransition.CHANGING).addListener(this);

        applyTheme(view, backgroundView);
    }

    public boolean isOpen() {
        return open;
    }

    public void detachAnimatorListener() {
        this.popupLayout.getLayoutTransition().getAnimator(LayoutTransition.CHANGING).removeListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // The clicked position becomes the index the drag handlers move and remove.
        hoverIndex = position;
    }

    /**
     * Resizes and repositions the popup with layout animations after the entry count changed;
     * fewer than 2 entries closes it.
     */
    @Override
    public void onFolderChanged(int count) {
        if (!isOpen())
            return;

        setEnableAnimation(true);
        if (count < 2) {
            close(true);
        } else {
            Context context = getContext();
            ViewGroup.LayoutParams params;
            // computePosition returns a new Point, so this reference keeps the old position for
            // the background offsets below.
            Point oldPosition = popupPosition;
            // automatically adjust the size of the view
            Point size = computeGridSize(context, count);
            if (gridLayoutManager != null) {
                gridLayoutManager.setSpanCount(columns);
            }

            params = recyclerView.getLayoutParams();
            params.width = folderSize.x;
            // A folderSize.y of 0 means the grid is short enough to wrap its content.
            if (folderSize.y > 0)
                params.height = folderSize.y;
            else
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;


            recyclerView.setLayoutParams(params);

            FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) popupLayout.getLayoutParams();

            popupPosition = computePosition();

            if (this.getLayoutDirection() == LAYOUT_DIRECTION_LTR)
                mainParams.setMargins(popupPosition.x, popupPosition.y, 0, 0);
            else
                mainParams.setMargins(0, popupPosition.y, popupPosition.x, 0);

            // The background gets the move of the popup and the size change from computeGridSize,
            // and its cached bitmap is dropped.
            if (background instanceof MaskedBackgroundDrawable) {
                ((MaskedBackgroundDrawable) background).setBitmapOffset(oldPosition.x - popupPosition.x,
                        oldPosition.y - popupPosition.y);
                ((MaskedBackgroundDrawable) background).setViewOffset(size.x, size.y);
                ((MaskedBackgroundDrawable) background).clearBitmap();
            }
        }
    }

    /**
     * Switches all five transition types together; bindFolder turns them off so its initial sizing
     * is not animated, and later changes turn them on.
     */
    private void setEnableAnimation(boolean enabled) {
        if (enabled) {
            this.popupLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            this.popupLayout.getLayoutTransition().enableTransitionType(LayoutTransition.DISAPPEARING);
            this.popupLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            this.popupLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_APPEARING);
            this.popupLayout.getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);
        } else {
            this.popupLayout.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGING);
            this.popupLayout.getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
            this.popupLayout.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            this.popupLayout.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            this.popupLayout.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While closed no touch is handled here.
        if (!open)
            return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Returning false while closed, including for ACTION_DRAG_STARTED, means this view gets no
        // further events for that drag.
        if (!open)
            return false;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED: {
                if (hoverEntry == null) {
                    // Finds the dragged entry's view from the adapter position stored in
                    // DragContainerFrameLayout; if that holder is not laid out, hoverEntry stays
                    // null.
                    if (DragContainerFrameLayout.lastFolderEntryPosition >= 0) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(DragContainerFrameLayout.lastFolderEntryPosition);
                        if (holder != null && holder.itemView instanceof EntryView) {
                            this.hoverEntry = (EntryView) holder.itemView;
                        }
                    }
                }
                dragInside = true;
                return true;
            }
            // A drop inside the popup shows the entry again and clears hoverEntry, so
            // ACTION_DRAG_ENDED does not remove it; after a drop outside hoverEntry stays set and
            // the entry is removed there.
            case DragEvent.ACTION_DROP: {
                cancelDelayedDismiss();
                // dropped inside the folder: show the dragged entry again
                if (DragContainerFrameLayout.hitTest(popupLayout, event.getX(), event.getY(), dragPoint)) {
                    if (hoverEntry != null) {
                        this.hoverEntry.setVisibility(VISIBLE);
                        workspace.onWidgetMoved(
                                this.hoverEntry,
                                AppComponents.getInstance(this.getContext()).getCurrentItem(),
                                false,
                                300,
                                null);
                        hoverEntry = null;
                    }
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_ENTERED: {
                if (dismissScheduled)
                    cancelDelayedDismiss();
                return true;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                if (!dismissScheduled)
                    scheduleDismiss();

                return true;
            }
            // Inside the popup a pending dismiss is cancelled once when the pointer comes back and
            // the hover slot is updated; leaving the popup schedules a dismiss once.
            case DragEvent.ACTION_DRAG_LOCATION: {
                if (DragContainerFrameLayout.hitTest(popupLayout, event.getX(), event.getY(), dragPoint)) {
                    if (!dragInside) {
                        if (dismissScheduled)
                            cancelDelayedDismiss();
                        dragInside = true;
                    }
                    updateHover((int) dragPoint.x, (int) dragPoint.y);
                } else {
                    if (dragInside) {
                        dragInside = false;
                        if (!dismissScheduled)
                            scheduleDismiss();
                    }
                }
                return true;
            }
            // If the entry was not dropped inside, it leaves the folder; a folder left with fewer
            // than 2 entries closes, otherwise the grid is resized. A close from onDelayedDismiss
            // has already cleared the state and set open to false, so that drag's
            // ACTION_DRAG_ENDED returns at the closed check.
            case DragEvent.ACTION_DRAG_ENDED: {
                cancelDelayedDismiss();
                if (hoverEntry != null) {
                    this.folder.removeItemAt(this.hoverIndex);
                    if (this.folder.items.size() < 2) {
                        close(true);
                    } else {
                        this.adapter.notifyItemRemoved(this.hoverIndex);
                        onFolderChanged(this.folder.items.size());
                    }
                    hoverEntry = null;
                }
                this.hoverIndex = -1;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Starts renaming; if the name field would lie below safeAreaTop, the popup is moved so its
     * top is at safeAreaTop - topDistance. Example: popup at y 900, topDistance 100, safeAreaTop
     * 700 gives 1000 > 700, so pendingY is 600 and the background is offset by 900 - 600 = 300.
     */
    public void beginEdit(int safeAreaTop) {
        this.editing = true;
        // move the folder up when its name field would lie below the given limit
        if (this.popupPosition.y + topDistance > safeAreaTop) {
            setEnableAnimation(true);
            pendingY = safeAreaTop - topDistance;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupLayout.getLayoutParams();
            // popupPosition itself stays unchanged so resetDrag can move the popup back.
            Point position = new Point(popupPosition.x, pendingY);
            if (this.getLayoutDirection() == LAYOUT_DIRECTION_LTR)
                params.setMargins(position.x, position.y, 0, 0);
            else
                params.setMargins(0, position.y, position.x, 0);

            if (background instanceof MaskedBackgroundDrawable) {
                ((MaskedBackgroundDrawable) background).setBitmapOffset(0,
                        popupPosition.y - position.y);
                ((MaskedBackgroundDrawable) background).clearBitmap();
            }
            requestLayout();
        } else {
            pendingY = -1;
        }

        folderEditText.setCursorVisible(true);
    }

    /**
     * Sets the folder and open direction and sizes the grid for its entries before openFrom
     * measures the popup.
     */
    public void bindFolder(Context context, FolderEntry folder, boolean isNested, int searchLevel) {
        this.folder = folder;
        this.openDirection = isNested ? searchLevel + 1 : 0;
        setEnableAnimation(false);
        if (openDirection > 0) {
            itemListView.setVisibility(GONE);
        } else {
            itemListView.setVisibility(VISIBLE);
        }

        computeGridSize(context, this.folder.items.size());
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(columns);
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = folderSize.x;
        if (folderSize.y > 0)
            params.height = folderSize.y;
        else
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        recyclerView.setLayoutParams(params);
        this.adapter.setFolder(this.folder);
        // Setting the label also fires onTextChanged, which writes the same label back as the
        // folder title.
        this.folderEditText.setText(this.folder.getLabel());
    }

    /**
     * Places the popup around v, starts it transparent and offset toward its open direction, and
     * animates it into place; open is set at once, but the name field only becomes focusable when
     * the animation ends.
     */
    public void openFrom(View v) {
        v.setSelected(true);
        this.anchorView = v;

        popupPosition = computePosition();

        popupLayout.setAlpha(0f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupLayout.getLayoutParams();

        if (this.getLayoutDirection() == LAYOUT_DIRECTION_LTR)
            params.setMargins(popupPosition.x, popupPosition.y, 0, 0);
        else
            params.setMargins(0, popupPosition.y, popupPosition.x, 0);

        if (openDirection == 1) {
            popupLayout.setTranslationX(-fadeInDistance * 2);
            popupLayout.setTranslationY(0);
        } else if (openDirection == 2) {
            popupLayout.setTranslationX(fadeInDistance * 2);
            popupLayout.setTranslationY(0);
        } else {
            popupLayout.setTranslationX(0);
            popupLayout.setTranslationY(-fadeInDistance);
        }

        // The background gets the same starting offset as the translation above, and any cached
        // bitmap is dropped.
        if (background instanceof MaskedBackgroundDrawable) {
            if (openDirection == 1) {
                ((MaskedBackgroundDrawable) background).setBitmapOffset(-fadeInDistance * 2, 0);
            } else if (openDirection == 2) {
                ((MaskedBackgroundDrawable) background).setBitmapOffset(fadeInDistance * 2, 0);
            } else {
                ((MaskedBackgroundDrawable) background).setBitmapOffset(0, -fadeInDistance);
            }
            ((MaskedBackgroundDrawable) background).setViewOffset(0, 0);
            ((MaskedBackgroundDrawable) background).clearBitmap();
        }

        this.setVisibility(VISIBLE);
        this.popupLayout.setVisibility(VISIBLE);

        this.popupLayout.animate().translationY(0).translationX(0).alpha(1F)
                .withEndAction(() -> enableTextInput())
                .start();

        this.open = true;
    }

    private void enableTextInput() {
        folderEditText.setFocusableInTouchMode(true);
        folderEditText.setFocusable(true);
    }

    private void hideCursor() {
        folderEditText.setCursorVisible(false);
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void hideAnchor() {
        if (hoverEntry != null) {
            this.hoverEntry.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The sort button calls reload on the adapter; a tap on the name field selects its whole
        // text.
        if (v == this.sortButton) {
            if (this.adapter != null) {
                this.adapter.reload();
            }
        } else if (v == this.folderEditText) {
            this.folderEditText.selectAll();
        } else if (open) {
            // a click outside closes the folder, or only hides the keyboard while editing
            if (!editing) {
                // Outside the popup a tap closes the folder, but while editing it only hides the
                // keyboard.
                close(true);
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(this.folderEditText.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change renames the bound folder; after close folder is null and changes are
        // ignored.
        if (this.folder != null) {
            this.folder.setTitle(s.toString());
        }
    }

    /**
     * Ends renaming: moves a popup shifted by beginEdit back to popupPosition with the opposite
     * background offset, then hides the cursor and drops focus.
     */
    public void resetDrag() {
        if (this.pendingY != -1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupLayout.getLayoutParams();
            if (this.getLayoutDirection() == LAYOUT_DIRECTION_LTR)
                params.setMargins(popupPosition.x, popupPosition.y, 0, 0);
            else
                params.setMargins(0, popupPosition.y, popupPosition.x, 0);
            if (background instanceof MaskedBackgroundDrawable) {
                ((MaskedBackgroundDrawable) background).setBitmapOffset(0, pendingY - popupPosition.y);
                ((MaskedBackgroundDrawable) background).clearBitmap();
            }
            pendingY = -1;
            requestLayout();
        }

        this.editing = false;
        folderEditText.setSelection(0);
        hideCursor();
        this.folderEditText.clearFocus();
    }

    public interface CloseListener {

        void onClose();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cursor is shown exactly while the name field has focus.
        folderEditText.setCursorVisible(hasFocus);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.editing) {
            folderEditText.requestFocus();
            folderEditText.selectAll();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
