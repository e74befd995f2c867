/*
 * Builds a themed popup menu, fills it with rows, and places it beside or above a chosen view with
 * an arrow pointing at that view. The constructor picks one of three layouts, and inflateLayout
 * wires the item list, top bar and two arrow views into a PopupWindow that starts neither
 * touchable nor focusable; update() switches both on. addItem, addShortcut and addBarItem append
 * rows whose click listeners get this instance. Add rows before showAtAnchor, because it measures
 * the content at that moment to choose a side, clamp to the screen borders and place the arrow.
 * onDismiss clears the selected state that showAtAnchor set on the anchor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.EntryView;

/**
 * A popup window anchored to a view.
 */
public final class PopupMenuWindow implements PopupWindow.OnDismissListener {
    /**
     * Receives what is chosen in the popup.
     */
    public interface Listener {
        void onShortcutDrag(View view, ShortcutInfo info, Rect rect);

        void onItemClicked(LauncherEntry item, int actionId);

        void onShortcutClicked(ShortcutInfo info);

        void onContactAction(ContactEntry contact, String action);
    }

    public final PopupWindow popupWindow;
    /**
     * True only for orientation 0; it decides whether the popup sits left or right of the anchor,
     * rather than above or below, and which arrow drawables are used.
     */
    public final boolean vertical;
    /**
     * Always true here; when set, the popup overlaps the anchor by arrowSize so the arrow tip
     * reaches into it.
     */
    public final boolean offsetLayout;
    public final WindowManager windowManager;
    /**
     * Top of the window's visible frame, read once in the constructor and used as the upper limit
     * when placing the popup.
     */
    public final int visibleTop;
    /**
     * 12 dp in pixels, converted with the system display metrics rather than the activity's.
     */
    public final int arrowSize;
    /**
     * 50 dp in pixels; in this class it is used only as the gradient radius of the bar divider.
     */
    public final int arrowMaxOffset;
    public final boolean isLtr;
    /**
     * Minimum gap in pixels kept between the popup and the screen edges.
     */
    public final int borderDistance;
    public ViewGroup itemList;
    public ImageView leftArrow;
    public ImageView rightArrow;
    /**
     * Anchor that showAtAnchor marked as selected, so that onDismiss can unmark it; it stays null
     * until the first show.
     */
    public View selectedView;
    public ViewGroup topBar;
    public View rootView;
    public Listener popupEntry;

    // orientation: 0 = vertical, 1 = horizontal, anything else = adaptive horizontal
    public PopupMenuWindow(int orientation, Activity activity) {
        // Created before the layout is inflated, because inflateLayout configures this window.
        this.popupWindow = new PopupWindow(activity);
        // Must be set before inflateLayout, which reads it to choose the arrow drawables.
        this.vertical = orientation == 0;
        this.offsetLayout = true;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.arrowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                Resources.getSystem().getDisplayMetrics());
        this.arrowMaxOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, Resources.getSystem().getDisplayMetrics());
        this.isLtr = activity.getResources().getBoolean(R.bool.isLTR);
        this.borderDistance = activity.getResources().getDimensionPixelSize(R.dimen.popup_border_distance);
        if (orientation == 0) {
            inflateLayout(R.layout.popup_vertical, activity);
        } else if (orientation == 1) {
            inflateLayout(R.layout.popup_horizontal, activity);
        } else {
            inflateLayout(R.layout.popup_horizontal_adaptive, activity);
        }

        Window window = activity.getWindow();
        Rect rectangle = new Rect();
        // The decor view's visible frame is read at construction time, so later changes to the
        // window insets are not reflected in visibleTop.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        this.visibleTop = rectangle.top;
    }

    public PopupMenuWindow(Activity activity, boolean stackVertically) {
        // Maps true to 0 (vertical) and false to 1 (horizontal), so the adaptive layout can only
        // be reached through the int constructor.
        this(stackVertically ? 0 : 1, activity);
    }

    public final void addItem(Context context, String title, int actionId, Drawable drawable,
                 Object object) {
        View popupItem;
        // A null drawable selects the icon-less row layout, so the image view is looked up only
        // when there is an icon.
        if (drawable == null) {
            // Inflating against itemList without attaching gives the row layout params that suit
            // that parent; the row is added explicitly at the end.
            popupItem = LayoutInflater.from(context).inflate(R.layout.popup_shortcut_no_icon,
                    itemList, false);
        } else {
            popupItem = LayoutInflater.from(context).inflate(R.layout.popup_shortcut_item,
                    itemList, false);
            ImageView imageView = popupItem.findViewById(R.id.app_popup_item_image);
            imageView.setImageDrawable(drawable);
        }

        ThemeManager.applyBackground(popupItem, ThemeDrawableKey.POPUP_ITEM_BACKGROUND, false, false);
        TextView textView = popupItem.findViewById(R.id.app_popup_item);
        textView.setTextColor(ThemeManager.getInstance(context)
                .getTextColor(ThemeColorKey.POPUP_ITEM_TEXT_COLOR));
        textView.setText(title);
        // The listener captures the caller's object, action id and title, so each row reports its
        // own values on click.
        PopupItemClickListener onPopupItemClickListener = new PopupItemClickListener(this, object, actionId, title);
        popupItem.setOnClickListener(onPopupItemClickListener);
        itemList.addView(popupItem);
    }

    /**
     * add a shortcut to the PopUp
     *
     * @param launcher      launcher to get context from
     * @param shortcutInfo  shortcut to get attributes from
     * @param drawableIcon icon that will be used
     */
    public final void addShortcut(HomeActivity launcher, ShortcutInfo shortcutInfo, BitmapDrawable drawableIcon) {
        Bitmap icon = ShortcutHelper.drawableToBitmap(drawableIcon);
        View item = LayoutInflater.from(launcher).inflate(R.layout.popup_shortcut_item, itemList, false);
        ThemeManager.applyBackground(item, ThemeDrawableKey.POPUP_ITEM_BACKGROUND, false, false);
        TextView textView = item.findViewById(R.id.app_popup_item);
        textView.setTextColor(ThemeManager.getInstance(launcher)
                .getTextColor(ThemeColorKey.POPUP_ITEM_TEXT_COLOR));
        // When there is no short label, the text keeps whatever the layout defines.
        if (shortcutInfo.getShortLabel() != null) {
            textView.setText(shortcutInfo.getShortLabel().toString());
        }
        ImageView imageView = item.findViewById(R.id.app_popup_item_image);
        imageView.setImageBitmap(icon);
        // Shortcut rows always pass the fixed id 2 and no title, and carry the ShortcutInfo in
        // place of a caller object.
        PopupItemClickListener onActionClickListener = new PopupItemClickListener(this, shortcutInfo, 2, null);
        item.setOnClickListener(onActionClickListener);
        // Long-press dragging is wired only when the feature flag allows it; otherwise the row
        // only responds to clicks.
        if (FeatureFlags.supportsDragAndDrop)
            item.setOnLongClickListener(new ShortcutLongClickListener(this, imageView, shortcutInfo));
        itemList.addView(item);
    }

    public final void addBarItem(HomeActivity launcher, String contentDescription, IconKey actionItem,
                    int actionId, AppEntry appEntry) {
        View item = LayoutInflater.from(launcher).inflate(R.layout.popup_bar_item,
                itemList, false);
        ThemeManager.applyBackground(item, ThemeDrawableKey.POPUP_ITEM_BACKGROUND, false, false);
        // Each bar item gets weight 1, so all items in the top bar share its free width equally;
        // with four items, each takes a quarter.
        LinearLayout.LayoutParams newlp = new LinearLayout.LayoutParams(item.getLayoutParams());
        newlp.weight = 1;
        item.setLayoutParams(newlp);

        item.setContentDescription(contentDescription);
        ImageView imageView = item.findViewById(R.id.app_popup_bar_item);
        Drawable drawable = ThemeManager.getInstance(launcher).getWidgetDrawable(launcher, actionItem);
        imageView.setImageDrawable(drawable);
        BarItemClickListener onBarItemClickListener = new BarItemClickListener(this, appEntry, actionId);
        item.setOnClickListener(onBarItemClickListener);
        // The divider is added only with the first bar item, so there is one divider however many
        // bar items follow. Inserting at index 1 requires itemList to already hold at least one
        // child.
        if (topBar.getChildCount() == 0) {
            View divider = LayoutInflater.from(launcher).inflate(R.layout.entry_popup_divider,
                    itemList, false);
            ThemeManager themeManager = ThemeManager.getInstance(launcher);
            Drawable vectorDrawable = themeManager.getDrawable(launcher, ThemeDrawableKey.POPUP_DIVIDER);
            if (vectorDrawable instanceof GradientDrawable) {
                ((GradientDrawable) vectorDrawable).setGradientRadius(this.arrowMaxOffset);
            }
            ThemeManager.applyBackground(divider, ThemeDrawableKey.POPUP_DIVIDER, false, false);
            itemList.addView(divider, 1);
        }

        topBar.addView(item);
    }

    /**
     * Dismisses the popup using the fast animation.
     */
    public final void show() {
        this.popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Fast);
        dismiss();
    }

    public final void dismiss() {
        this.popupWindow.dismiss();
    }

    /**
     * Without animate the popup disappears at once.
     */
    public final void dismiss(boolean animate) {
        // Style 0 removes the exit animation; the setting stays on the PopupWindow for later shows
        // and dismissals until another style is set.
        if (!animate) {
            this.popupWindow.setAnimationStyle(0);
        }
        this.popupWindow.dismiss();
    }

    public final boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    public final void setListener(Listener listener) {
        this.popupEntry = listener;
    }

    public final void inflateLayout(int menuLayout, Activity launcher) {
        // Inflated without a parent, so explicit WRAP_CONTENT params are set below for the root
        // view to measure at its natural size.
        this.rootView = LayoutInflater.from(launcher).inflate(menuLayout, null);
        this.itemList = rootView.findViewById(R.id.popup_item_list);
        this.rightArrow = rootView.findViewById(R.id.arrow_right);
        this.leftArrow = rootView.findViewById(R.id.arrow_left);
        this.topBar = rootView.findViewById(R.id.popup_top_bar);
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Drawable background = AppCompatResources.getDrawable(launcher, R.drawable.empty_drawable);
        this.popupWindow.setBackgroundDrawable(background);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The window starts without touch, focus or outside-touch handling; update() turns all
        // three on for a window that is already showing.
        this.popupWindow.setTouchable(false);
        this.popupWindow.setFocusable(false);
        this.popupWindow.setOutsideTouchable(false);

        // Dismissal calls back into onDismiss, which clears the anchor's selected state.
        this.popupWindow.setOnDismissListener(this);
        this.popupWindow.setContentView(rootView);
        this.popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Fade);

        ThemeManager.applyBackground(itemList, ThemeDrawableKey.POPUP_BACKGROUND, false, false);
        // In the horizontal layouts, the left and right arrow views show up and down arrows,
        // because the popup sits below or above the anchor; in the vertical layout they point left
        // and right.
        if (!this.vertical) {
            ThemeManager.applyBackground(leftArrow, ThemeDrawableKey.POPUP_ARROW_UP, false, false);
            ThemeManager.applyBackground(rightArrow, ThemeDrawableKey.POPUP_ARROW_DOWN, false, false);
        } else {
            ThemeManager.applyBackground(leftArrow, ThemeDrawableKey.POPUP_ARROW_LEFT, false, false);
            ThemeManager.applyBackground(rightArrow, ThemeDrawableKey.POPUP_ARROW_RIGHT, false, false);
        }
    }

    public final void update() {
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // Pushes the changed touch and focus flags to the window, which is only needed if it is
        // already shown.
        this.popupWindow.update();
    }

    /**
     * Shows the popup window next to the given anchor view.
     */
    public final void showAtAnchor(View view) {
        selectedView = view;
        view.setSelected(true);

        int[] pos = new int[2];
        Rect viewRect = new Rect();

        // EntryView supplies its own screen bounds; other views use their on-screen location plus
        // their width and height.
        if (view instanceof EntryView) {
            ((EntryView) view).getBoundsOnScreen(viewRect);
        } else {
            view.getLocationOnScreen(pos);
            viewRect = new Rect(pos[0], pos[1],
                    pos[0] + view.getWidth(),
                    pos[1] + view.getHeight());
        }

        // Unspecified specs give the content's natural size, which reflects the rows added so far.
        this.rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = this.rootView.getMeasuredHeight();
        int popupWidth = this.rootView.getMeasuredWidth();

        Point screenSize = new Point();
        this.windowManager.getDefaultDisplay().getSize(screenSize);

        // Adjust the popup size to fit the screen
        if (popupWidth > (screenSize.x - 2 * this.borderDistance)) {
            // The clamped size is used only for the placement math and the arrow range below; the
            // window itself stays WRAP_CONTENT. Example: screen width 1080 and border 24 cap
            // popupWidth at 1032.
            popupWidth = screenSize.x - 2 * this.borderDistance;
        }
        if (popupHeight > (screenSize.y - 2 * this.borderDistance)) {
            popupHeight = screenSize.y - 2 * this.borderDistance;
        }

        int x;
        int y;
        int arrowPosition;
        int offset;
        if (this.vertical) {
            // attempt to position vertically centered next to the anchor
            y = viewRect.centerY() - popupHeight / 2;
            // The top limit includes visibleTop, whereas the bottom limit uses only the border.
            // Example: anchor centerY 300, height 800, visibleTop 60, border 24 gives y = -100,
            // which is clamped to 84.
            int minYMargin = this.visibleTop + this.borderDistance;
            if (y < minYMargin) {
                y = minYMargin;
            } else if (y + popupHeight + this.borderDistance > screenSize.y) {
                y = screenSize.y - popupHeight - this.borderDistance;
            }

            // Distance from the popup's top to the anchor's centre, later used to centre the
            // arrow; in the example above, 300 - 84 = 216.
            int arrowHeight = viewRect.centerY() - y;

            // attempt to place on the right
            arrowPosition = 0;
            // Leaving the block with break keeps arrowPosition 0 (right of the anchor); falling
            // through sets 1 (left). Example: right 500, arrowSize 30, width 400, border 24 gives
            // 500 - 30 + 400 + 48 = 918, which is at most 1080, so the popup fits on the right.
            combineInBoolean:
            {
                if (offsetLayout) {
                    if (viewRect.right - this.arrowSize + popupWidth + 2 * this.borderDistance <= screenSize.x) {
                        break combineInBoolean;
                    }
                } else {
                    if (viewRect.right + popupWidth + 2 * this.borderDistance <= screenSize.x) {
                        break combineInBoolean;
                    }
                }
                arrowPosition = 1;
            }
            if (arrowPosition != 0) { // does not fit on the right -> place on the left
                // Left placement ends the popup arrowSize pixels inside the anchor's left edge,
                // and is pushed right if it would cross the left border.
                x = viewRect.left - popupWidth + (offsetLayout ? this.arrowSize : 0);
                if (x < this.borderDistance) {
                    x = borderDistance;
                }
            } else {
                x = viewRect.right - (offsetLayout ? this.arrowSize : 0); // attempt to place at the right
                if (x + popupWidth + this.borderDistance > screenSize.x) { // does not fit on the right -> push left
                    x = screenSize.x - popupWidth - this.borderDistance;
                }
            }

            offset = arrowHeight;
        } else {
            // attempt to position horizontally centered on the anchor
            x = viewRect.centerX() - popupWidth / 2;

            if (x < this.borderDistance) {
                x = borderDistance;
            } else if (x + popupWidth + this.borderDistance > screenSize.x) {
                x = screenSize.x - popupWidth - this.borderDistance;
            }

            // Distance from the popup's left edge to the anchor's centre, used to centre the arrow
            // horizontally.
            int arrowHeight = viewRect.centerX() - x;

            // attempt to place above the anchor
            arrowPosition = 1;
            // Here arrowPosition 1 means above the anchor and 0 means below it. Example: top 900,
            // visibleTop 60, height 500, arrowSize 30, border 24 gives 900 - 60 - 500 + 30 - 48 =
            // 322, which is above 0, so the popup goes above.
            combineInBoolean:
            {
                if (offsetLayout) {
                    if (viewRect.top - this.visibleTop - popupHeight + this.arrowSize - this.borderDistance * 2 > 0) {
                        break combineInBoolean;
                    }
                } else {
                    if (viewRect.top - popupHeight - this.visibleTop - this.borderDistance * 2 > 0) {
                        break combineInBoolean;
                    }
                }
                arrowPosition = 0;
            }
            if (arrowPosition != 0) { // fits above the anchor
                // Continuing that example, y = 900 - 500 + 30 = 430, so the popup's bottom
                // overlaps the anchor by the arrow size.
                y = viewRect.top - popupHeight + this.arrowSize;
                if (y < this.borderDistance) {
                    y = borderDistance;
                } // attempt to fit on the top
            } else {
                // Below the anchor, the popup starts arrowSize pixels above the anchor's bottom
                // and is pulled up if its bottom would cross the border.
                y = viewRect.bottom - this.arrowSize;
                if (y + popupHeight + this.borderDistance > screenSize.y) {
                    y = screenSize.y - popupHeight - this.borderDistance;
                } // attempt to fit at the bottom
            }

            offset = arrowHeight;
        }

        // arrowPosition 1 selects the right arrow view: the arrow on the right side when the popup
        // is left of the anchor, or the down arrow when it is above. The popup's length along the
        // arrow's axis limits how far the arrow can move.
        positionArrow(arrowPosition != 0 ? R.id.arrow_right : R.id.arrow_left, offset,
                this.vertical ? popupHeight : popupWidth);

        // With NO_GRAVITY, x and y are taken as screen coordinates of the popup's top-left corner.
        this.popupWindow.showAtLocation(this.rootView, Gravity.NO_GRAVITY, x, y);
    }

    public final void positionArrow(int position, int offset, int fixedScreenOffset) {
        // Pass the offset to the requested arrow
        ImageView arrow = position == R.id.arrow_left ? this.leftArrow : this.rightArrow;
        // The other arrow is hidden rather than removed, so it still takes up its space in the
        // layout.
        ImageView hiddenArrow = position == R.id.arrow_left ? this.rightArrow : this.leftArrow;

        // Only the requested one is visible, the other is kept INVISIBLE to keep its layout space available
        arrow.setVisibility(View.VISIBLE);
        hiddenArrow.setVisibility(View.INVISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        if (this.vertical) {
            // The left arrow's measured size is used for either arrow, so both arrows are expected
            // to be the same size; the values come from the measure pass in showAtAnchor.
            int arrowHeight = this.leftArrow.getMeasuredHeight();
            int offsetResult = offset - arrowHeight / 2; // center the arrow on the anchor
            int maxPossibleOffset = fixedScreenOffset - arrowHeight; // keep the arrow within the popup
            // Clamps to the range 0 to maxPossibleOffset. Example: offset 216 and arrow height 40
            // give 196; with popup height 800 the limit is 760, so 196 is kept.
            offsetResult = offsetResult < 0 ? 0 : offsetResult > maxPossibleOffset ? maxPossibleOffset : offsetResult;
            param.topMargin = offsetResult;
        } else {
            int arrowWidth = this.leftArrow.getMeasuredWidth();
            int offsetResult = offset - arrowWidth / 2; // center the arrow on the anchor
            int maxPossibleOffset = fixedScreenOffset - arrowWidth; // keep the arrow within the popup
            offsetResult = offsetResult < 0 ? 0 : offsetResult > maxPossibleOffset ? maxPossibleOffset : offsetResult;
            // The margin is set from the start edge in LTR layouts and from the end edge
            // otherwise, so the arrow keeps its place relative to the anchor when the layout is
            // mirrored.
            if (this.isLtr) {
                param.setMarginStart(offsetResult);
            } else {
                param.setMarginEnd(offsetResult);
            }
        }
    }

    // Clears the selection of the anchor view
    @Override
    public final void onDismiss() {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
    }
}
