/*
 * Draws one launcher item as a TextView: the superclass lays out and draws the label, and onDraw
 * paints the icon, a highlight circle and a badge around it. Icon placement is worked out in one
 * place, getIconBounds, which onDraw, updateIconBounds, the screen-bounds helper and the fly-in
 * animation all share. The padding and getCompoundPaddingTop reserve room for the icon so the text
 * never overlaps it. Setters that change size or orientation recompute padding and icon bounds and
 * request a layout, while badge and dot changes only need a redraw. The listener callbacks pass
 * entry changes into those same setters.
 */
package org.n277.lynxlauncher.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.AppEntry;
import unnamed.BadgeInfo;
import unnamed.EntryAlphaListener;
import unnamed.EntryBoundsUpdateListener;
import unnamed.FolderEntry;
import unnamed.LauncherEntry;
import unnamed.RemovableEntryView;

/**
 * View of one launchable item (app, shortcut, folder): its icon drawn centred above the label (or,
 * in orientation 0, left of it), with a notification count badge, a dot for a newly installed app
 * and a highlight circle behind the icon while something is dragged over it (or it becomes a
 * folder). As listener of its entry it follows the entry's changes.
 */
public class EntryView extends TextView implements RemovableEntryView {
    /**
     * Icon size in dp before scaling.
     */
    public static final int initState = 48;

    /**
     * Drawn by onDraw within the bounds set by updateIconBounds; when it is null or showIcon is
     * false, the icon slot stays empty.
     */
    public Drawable icon;
    /**
     * Highlight behind the icon, faded through overlayAlpha.
     */
    public final Drawable overlay;
    /**
     * Fade value from 0 to 255; onDraw skips the overlay at 0, and setFolderBackgroundShown
     * animates it starting from whatever value it holds.
     */
    public int overlayAlpha = 0;

    /**
     * Drawn as a small dot only while count is 0; a count badge takes precedence.
     */
    public boolean isNew = false;
    /**
     * Any value above 0 draws the badge; counts above 99 are drawn as "99".
     */
    public int count = 0;
    /**
     * The badge as the settings say: the count drawn in it (else it is a dot) and its size factor.
     */
    public boolean showCount = false;
    public float badgeSize = 1.0F;
    public boolean showLabel = true;
    public boolean showIcon = true;
    public boolean entryEnabled = true;
    /**
     * Multiplies the 48 dp icon size; padding, compound top padding and icon bounds all follow it.
     */
    public float iconScaling = 1.0F;
    public float textScaling = 1.0F;
    /**
     * 1 icon above the label (grids), 0 icon left of the label (lists).
     */
    public int orientation = 1;

    /**
     * Text size read once in the constructor, so setTextScaling scales from it rather than
     * compounding: 36 px at scaling 1.5 gives 54 px, and setting 1.5 again still gives 54 px.
     */
    private final float baseTextSize;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator overlayAnimator;
    /**
     * True while the list-mode left padding is applied; it keeps savedPaddingLeft from being
     * overwritten by that padding on repeated updates.
     */
    private boolean listPadding = false;
    private int savedPaddingLeft = 0;

    public EntryView(Context context) {
        this(context, null);
    }

    public EntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Grid layout by default: the label is centred and starts below the icon space added by
        // getCompoundPaddingTop.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        this.baseTextSize = getTextSize();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66FFFFFF);
        circle.setAlpha(0);
        this.overlay = circle;
        this.badgePaint.setColor(Color.RED);
        this.badgeTextPaint.setColor(Color.WHITE);
        this.badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        // Runs while orientation is still 1, so the view starts with 4 dp top and bottom padding
        // and keeps the layout's own left padding.
        updatePadding();
    }

    private int iconSize() {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, initState,
                getResources().getDisplayMetrics()) * this.iconScaling);
    }

    /**
     * In list mode the left padding becomes gap + icon + gap so the text starts right of the icon,
     * e.g. 8 + 96 + 8 = 112 px at density 2 and scaling 1. The layout's own left padding is saved
     * on the first switch and restored when the view returns to grid mode.
     */
    private void updatePadding() {
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        if (this.orientation == 0) {
            if (!this.listPadding) {
                this.savedPaddingLeft = getPaddingLeft();
                this.listPadding = true;
            }
            setPadding(gap + iconSize() + gap, gap, getPaddingRight(), gap);
            return;
        }
        setPadding(this.listPadding ? this.savedPaddingLeft : getPaddingLeft(), gap, getPaddingRight(), gap);
        this.listPadding = false;
    }

    /**
     * In grids the icon stands above the label, below the top padding that a layout may set.
     */
    @Override
    public int getCompoundPaddingTop() {
        // Grid mode reserves the icon height plus a 4 dp gap above the text, e.g. 96 + 8 = 104 px
        // at density 2; list mode places the icon beside the text and adds nothing.
        int space = this.orientation == 0 ? 0 : iconSize() + Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        return super.getCompoundPaddingTop() + space;
    }

    /**
     * 1 puts the icon above the label (grids), 0 left of it (lists).
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setGravity(orientation == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Padding and icon bounds both depend on orientation, so both are recomputed before the
        // new layout pass.
        updatePadding();
        updateIconBounds();
        requestLayout();
    }

    /**
     * Binds the label of entry; kind 0 is a plain entry (the only kind callers pass).
     */
    public void bindEntry(int kind, LauncherEntry entry, boolean animate) {
        setLabel(entry.getLabel());
    }

    /**
     * The entry's count changed: shows it in the badge.
     */
    public void updateIndex(int index, LauncherEntry entry, boolean animate) {
        setCount(index, entry);
    }

    public void setIcon(Drawable icon) {
        applyIcon(icon, null);
    }

    /**
     * Shows icon for item; subclasses call it when the item's icon changes.
     */
    protected void applyIcon(Drawable icon, LauncherEntry item) {
        this.icon = icon;
        updateIconBounds();
        invalidate();
    }

    /**
     * Fades the new icon in over the old one.
     */
    public void setIconWithTransition(Drawable icon, LauncherEntry item) {
        applyIcon(icon, item);
        if (icon != null) {
            // The drawable's own alpha runs from 0 to 255 over 200 ms, and each step redraws this
            // view; the icon ends fully opaque.
            ValueAnimator fade = ValueAnimator.ofInt(0, 255);
            fade.addUpdateListener(animation -> {
                icon.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            });
            fade.setDuration(200L);
            fade.start();
        }
    }

    /**
     * Shows icon and moves it from rect (screen coordinates) onto its place.
     */
    public void setIconFromRect(Drawable icon, LauncherEntry item, Rect rect) {
        applyIcon(icon, item);
        if (icon == null || rect == null) {
            return;
        }
        // Start values are the source rect relative to this view's screen position, and end values
        // are the icon bounds inside the view. All three animators get the same 250 ms and start
        // together. Only the size animator reports to EntryBoundsUpdateListener, which is also
        // handed the x and y animators.
        Rect target = new Rect();
        getIconBounds(target);
        int[] location = new int[2];
        getLocationOnScreen(location);
        ValueAnimator x = ValueAnimator.ofInt(rect.left - location[0], target.left);
        ValueAnimator y = ValueAnimator.ofInt(rect.top - location[1], target.top);
        ValueAnimator size = ValueAnimator.ofInt(rect.width(), target.width());
        size.addUpdateListener(new EntryBoundsUpdateListener(this, x, y, 0));
        for (ValueAnimator animator : new ValueAnimator[]{x, y, size}) {
            animator.setDuration(250L);
            animator.start();
        }
    }

    public void setLabel(String label) {
        setText(label);
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
        // Only the alpha of the text colour changes, so a hidden label still takes up its space
        // and the icon does not move.
        setTextColor(getTextColors().withAlpha(showLabel ? 255 : 0));
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        invalidate();
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
        invalidate();
    }

    public boolean getIsNew() {
        return this.isNew;
    }

    public void setEntryEnabled(boolean enabled) {
        this.entryEnabled = enabled;
        // A disabled entry stays visible, but the whole view, icon and badge included, is drawn at
        // half opacity.
        setAlpha(enabled ? 1.0F : 0.5F);
    }

    public void setIconScaling(float scaling) {
        this.iconScaling = scaling;
        updatePadding();
        updateIconBounds();
        requestLayout();
    }

    public void setTextScaling(float scaling) {
        this.textScaling = scaling;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize * scaling);
    }

    /**
     * Shows the notification count of item from the badge store, drawn as its settings say.
     */
    public void setBadgeStyle(BadgeInfo badges, LauncherEntry item) {
        // A null BadgeInfo keeps the previous style. A null or disabled one sets the count to 0,
        // which hides the count badge and lets the new-app dot show.
        if (badges != null) {
            this.showCount = badges.showCount;
            this.badgeSize = badges.size;
            this.badgePaint.setColor(badges.getColour(getContext(), item));
        }
        setCount(badges != null && badges.enabled ? badges.getCount(item) : 0, item);
    }

    protected void setCount(int count, LauncherEntry item) {
        this.count = count;
        invalidate();
    }

    /**
     * Shows or hides the circle behind the icon that marks a drop onto this entry.
     */
    public void setFolderBackgroundShown(boolean shown) {
        // Any running fade is cancelled, and the new one starts from the current overlayAlpha, so
        // reversing mid-fade carries on from there instead of jumping.
        if (this.overlayAnimator != null) {
            this.overlayAnimator.cancel();
        }
        this.overlayAnimator = ValueAnimator.ofInt(this.overlayAlpha, shown ? 255 : 0);
        this.overlayAnimator.addUpdateListener(new EntryAlphaListener(this, 0));
        this.overlayAnimator.setDuration(150L);
        this.overlayAnimator.start();
    }

    public void setFolderIcon(FolderEntry folder, Drawable icon) {
        applyIcon(icon, folder);
    }

    /**
     * Bounds of the icon in this view.
     */
    public void getIconBounds(Rect bounds) {
        int size = iconSize();
        // List mode places the icon at the 4 dp gap from the left edge, centred vertically; e.g. a
        // height of 120 and a size of 96 give a top of 12.
        if (this.orientation == 0) {
            int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
            int top = (getHeight() - size) / 2;
            bounds.set(gap, top, gap + size, top + size);
            return;
        }
        // Grid mode centres the icon horizontally, e.g. width 200 and size 96 give left 52. Its
        // top sits at the top padding, inside the space reserved by getCompoundPaddingTop.
        int left = (getWidth() - size) / 2;
        int top = getPaddingTop();
        bounds.set(left, top, left + size, top + size);
    }

    /**
     * Bounds of the icon on the screen.
     */
    public void fillIconScreenBounds(Rect bounds) {
        getIconBounds(bounds);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Shifting by the view's position on screen turns view coordinates into the screen
        // coordinates that setIconFromRect takes as its source rect.
        bounds.offset(location[0], location[1]);
    }

    private void updateIconBounds() {
        if (this.icon != null) {
            Rect bounds = new Rect();
            getIconBounds(bounds);
            this.icon.setBounds(bounds);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Icon bounds derive from the width and height, so they are recomputed on every size
        // change.
        updateIconBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = new Rect();
        getIconBounds(bounds);
        // The single centred line makes TextView scroll its text sideways, and the canvas with it.
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // The overlay and icon are painted before super.onDraw so the label draws over them. The
        // overlay circle reaches width/8 beyond the icon on each side, e.g. 12 px around a 96 px
        // icon.
        if (this.overlayAlpha > 0) {
            int grow = bounds.width() / 8;
            this.overlay.setBounds(bounds.left - grow, bounds.top - grow, bounds.right + grow, bounds.bottom + grow);
            this.overlay.draw(canvas);
        }
        if (this.showIcon && this.icon != null) {
            this.icon.draw(canvas);
        }
        canvas.restore();
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // The badge radius is a sixth of the icon width times badgeSize, e.g. 16 px for a 96 px
        // icon at size 1. The badge is painted after the label so it stays on top.
        float radius = bounds.width() / 6.0F * this.badgeSize;
        if (this.count > 0) {
            // The centre sits half a radius in from the icon's top-right corner, so the circle
            // overhangs the icon's edge.
            float cx = bounds.right - radius / 2;
            float cy = bounds.top + radius / 2;
            canvas.drawCircle(cx, cy, radius, this.badgePaint);
            this.badgeTextPaint.setTextSize(radius * 1.3F);
            if (this.showCount) {
                // Subtracting half of descent plus ascent centres the digits vertically on cy;
                // without showCount the badge stays a plain circle.
                canvas.drawText(this.count > 99 ? "99" : String.valueOf(this.count), cx,
                        cy - (this.badgeTextPaint.descent() + this.badgeTextPaint.ascent()) / 2, this.badgeTextPaint);
            }
        } else if (this.isNew) {
            // The new-app dot has half the badge radius and sits at the icon's top-left corner.
            canvas.drawCircle(bounds.left + radius / 2, bounds.top + radius / 2, radius / 2, this.badgePaint);
        }
        canvas.restore();
    }

    @Override
    public void onItemSelected(LauncherEntry item, boolean selected) {
        setEntryEnabled(selected);
    }

    @Override
    public void onItemIndexChanged(LauncherEntry item, int index) {
        // The reported index reaches the badge count through updateIndex and setCount.
        updateIndex(index, item, true);
    }

    @Override
    public void onItemRemoved(LauncherEntry item) {
    }

    @Override
    public void onItemMoved(LauncherEntry item, BadgeInfo badge) {
        setBadgeStyle(badge, item);
    }

    @Override
    public void onItemRenamed(LauncherEntry item, String label) {
        setLabel(label);
    }

    @Override
    public void onDragStarted(AppEntry item) {
        setIsNew(item.isNew());
    }

    @Override
    public void onIconUpdated(Context context, LauncherEntry item, Bitmap icon) {
        // The bitmap is wrapped with this view's resources so it takes the display density before
        // becoming the icon.
        applyIcon(new BitmapDrawable(getResources(), icon), item);
    }
}
