/*
 * Lays out a menu's items in an ActionMenuView. initForMenu sets the action budget from the screen
 * configuration and the overflow button's width, flagActionItems decides which visible items
 * become action buttons, and updateMenuView syncs the child views and the overflow button with
 * that decision. Items that don't fit are reached through the overflow popup, which
 * showOverflowMenu opens by posting a runnable and dismissPopups cancels or closes. maxItems and
 * availableWidth stay 0 until initForMenu runs, so flagActionItems called earlier promotes no
 * SHOW_AS_ACTION_IF_ROOM item that isn't in a group already shown.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

/**
 * MenuPresenter for building action menus as seen in the action bar and action modes.
 */
public final class OverflowMenuPresenter implements MenuPresenterContract {

    public final Context context;
    public Context menuContext;
    public final LayoutInflater inflater;

    public ItemPopupCallback popupCallback;
    public final CompatWrapper helper;

    /**
     * reserveOverflow keeps room for the overflow button; while reserveOverflowSet is false,
     * initForMenu turns it on.
     */
    public boolean reserveOverflow;
    public boolean reserveOverflowSet;
    public ListItem menu;
    public ResultCallback2 menuView;
    /**
     * An icon set before the button exists waits here; hasPendingOverflowIcon makes initForMenu
     * apply it to the new button and then clear both fields.
     */
    public Drawable overflowIcon;
    public boolean hasPendingOverflowIcon;
    /**
     * Scratch map reused by flagActionItems, mapping a group id to whether that group currently
     * has items shown as actions.
     */
    public final SparseBooleanArray groupVisibility;
    public OverflowButtonView overflowButton;
    public PresenterPopup overflowPopup;
    public PresenterPopup subMenuPopup;
    /**
     * Half the display width in pixels. availableWidth is that minus the overflow button's width
     * when overflow is reserved, and is the width budget for action items.
     */
    public int halfScreenWidth;
    public int availableWidth;
    public SelectionListener callback;
    /**
     * Set while an overflow open is posted; showOverflowMenu posts nothing while it's non-null,
     * and dismissPopups removes and clears it.
     */
    public SwipeDismissRunnable postedOpenRunnable;
    /**
     * Action slots before any overflow reservation, set by initForMenu from the screen size.
     */
    public int maxItems;
    /**
     * When true, an expanded action view anywhere in the menu drops the slot budget to 0. Only
     * SHOW_AS_ACTION_ALWAYS items and items whose group already has an action can then be shown.
     */
    public boolean exclusiveExpandedItems;

    public OverflowMenuPresenter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        groupVisibility = new SparseBooleanArray();
        helper = new CompatWrapper(4, this);
    }

    @Override
    public final void initForMenu(Context context, ListItem menu) {
        menuContext = context;
        LayoutInflater.from(menuContext);
        this.menu = menu;

        final Resources res = context.getResources();

        // Unless reserveOverflowSet has been set, the overflow is always reserved.
        if (!reserveOverflowSet) {
            reserveOverflow = true;
        }

        final int width = context.getResources().getDisplayMetrics().widthPixels;
        this.halfScreenWidth = width / 2;

        // The number of action items depends on the screen size
        final Configuration conf = context.getResources().getConfiguration();
        final int smallestScreenWidthDp = conf.smallestScreenWidthDp;
        final int screenWidthDp = conf.screenWidthDp;
        final int screenHeightDp = conf.screenHeightDp;
        // Screens whose smallest width or width is above 600 dp get 5 items. Otherwise a width of
        // 500 dp or more, or over 480 dp with a height over 640 dp, gets 4; under 360 dp gets 2;
        // the rest get 3. Example: 411×731 dp gives 3.
        if (smallestScreenWidthDp <= 600 && screenWidthDp <= 600 && (screenWidthDp <= 960 || screenHeightDp <= 720) && (screenWidthDp <= 720 || screenHeightDp <= 960)) {
            if (screenWidthDp >= 500 || (screenWidthDp > 640 && screenHeightDp > 480) || (screenWidthDp > 480 && screenHeightDp > 640)) {
                maxItems = 4;
            } else if (screenWidthDp < 360) {
                maxItems = 2;
            } else {
                maxItems = 3;
            }
        } else {
            maxItems = 5;
        }

        int width2 = this.halfScreenWidth;
        if (this.reserveOverflow) {
            if (overflowButton == null) {
                overflowButton = new OverflowButtonView(this, this.context);
                if (hasPendingOverflowIcon) {
                    overflowButton.setImageDrawable(overflowIcon);
                    overflowIcon = null;
                    hasPendingOverflowIcon = false;
                }
                // An UNSPECIFIED spec lets the button report its natural width, which is then
                // taken from the budget.
                final int spec = View.MeasureSpec.makeMeasureSpec(0, 0);
                overflowButton.measure(spec, spec);
            }
            // Example: a 1080-pixel display gives halfScreenWidth 540, and a 126-pixel button
            // leaves availableWidth 414.
            width2 -= overflowButton.getMeasuredWidth();
        } else {
            // Without a reserved overflow the button is dropped and the whole half-width is
            // available.
            overflowButton = null;
        }
        availableWidth = width2;

        final float density = res.getDisplayMetrics().density;
    }

    @Override
    public final void updateMenuView() {
        // menuView is used as a ViewGroup, a View and an ActionMenuView in this method, so it must
        // be an ActionMenuView.
        ViewGroup menuParent = (ViewGroup) menuView;
        if (menuParent != null) {
            int childIndex;
            if (menu != null) {
                menu.flagActionItems();
                ArrayList<MenuItemData> visibleItems = menu.getVisibleItems();
                int itemCount = visibleItems.size();
                childIndex = 0;
                int i = 0;
                while (i < itemCount) {
                    MenuItemData item = visibleItems.get(i);
                    // Only items with flag bit 0x20 set get a child, placed in item order from
                    // index 0.
                    if ((item.flags & 0x20) == 32) {
                        View child = menuParent.getChildAt(childIndex);
                        MenuItemData currentItem = child instanceof MenuItemView ? ((MenuItemView) child).getItemData() : null;
                        // The child already at this index is offered for reuse; getItemView
                        // rebinds it when it is a MenuItemView and the item has no own action
                        // view.
                        View itemView = getItemView(item, child, menuParent);
                        // A view now showing a different item loses its pressed state and jumps
                        // its drawables straight to their current state.
                        if (item != currentItem) {
                            itemView.setPressed(false);
                            itemView.jumpDrawablesToCurrentState();
                        }
                        // A view taken from elsewhere is detached from its old parent before
                        // insertion, since a View can have only one parent.
                        if (itemView != child) {
                            ViewGroup vg = (ViewGroup) itemView.getParent();
                            if (vg != null) vg.removeView(itemView);
                            ((ViewGroup) menuView).addView(itemView, childIndex);
                        }
                        childIndex++;
                    }
                    i++;
                }
            } else {
                childIndex = 0;
            }

            // Children past the last item are removed, except the overflow button, which is
            // stepped over.
            while (childIndex < menuParent.getChildCount()) {
                if (menuParent.getChildAt(childIndex) == overflowButton) {
                    childIndex++;
                    continue;
                }
                menuParent.removeViewAt(childIndex);
            }
        }
        ((View) menuView).requestLayout();

        if (menu != null) {
            menu.flagActionItems();
            ArrayList<MenuItemData> actionItems = menu.actionItems;
            for (int i = 0, count = actionItems.size(); i < count; i++) {
                ItemActionProvider actionProvider = actionItems.get(i).actionProvider;
            }
        }

        ArrayList<MenuItemData> nonActionItems = null;
        if (menu != null) {
            menu.flagActionItems();
            nonActionItems = menu.nonActionItems;
        }
        boolean needsOverflow = false;
        // With exactly one non-action item, overflow is needed only if that item's action view
        // isn't expanded; with two or more it is always needed.
        if (reserveOverflow && (nonActionItems != null)) {
            final int count = nonActionItems.size();
            if (count == 1) {
                needsOverflow = !nonActionItems.get(0).actionViewExpanded;
            } else {
                needsOverflow = count > 0;
            }
        }
        if (needsOverflow) {
            if (overflowButton == null) overflowButton = new OverflowButtonView(this, context);
            ViewGroup parent = (ViewGroup) overflowButton.getParent();

            // The button is moved into menuView with overflow-button layout params unless it is
            // already there.
            if (!(parent == menuView)) {
                if (parent != null) {
                    parent.removeView(overflowButton);
                }
                ActionMenuView amv = (ActionMenuView) menuView;
                PageLayoutParams params = ActionMenuView.j();
                params.isOverflowButton = true;
                amv.addView(overflowButton, params);
            }
        } else if (overflowButton != null) {
            ViewParent parent = overflowButton.getParent();
            if (parent == menuView) {
                ((ViewGroup) menuView).removeView(overflowButton);
            }
        }
        ((ActionMenuView) menuView).setOverflowReserved(reserveOverflow);
    }

    @Override
    public final boolean flagActionItems() {
        final ListItem menu = this.menu;
        int itemsSize = 0;
        ArrayList<MenuItemData> visibleItems = null;
        if (menu != null) {
            visibleItems = menu.getVisibleItems();
            itemsSize = visibleItems.size();
        }
        int maxActions = maxItems;
        int widthLimit = availableWidth;
        final int querySpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        final ViewGroup parent = (ViewGroup) menuView;
        int requiredItems = 0;
        int requestedItems = 0;
        boolean exceededLimit = false;
        // The first pass counts SHOW_AS_ACTION_ALWAYS items and SHOW_AS_ACTION_IF_ROOM items; any
        // item with neither flag means the overflow will hold something.
        for (int i = 0; i < itemsSize; i++) {
            final MenuItemData item = visibleItems.get(i);
            final int flags = item.showAsAction;
            if ((flags & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                requiredItems++;
            } else if ((flags & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {
                requestedItems++;
            } else {
                exceededLimit = true;
            }
            if (exclusiveExpandedItems && item.actionViewExpanded) {
                maxActions = 0;
            }
        }

        // Reserve a spot for the overflow item if needed.
        if (reserveOverflow && (exceededLimit || requestedItems + requiredItems > maxActions)) {
            maxActions--;
        }
        // Example: with maxItems 3, two IF_ROOM items and one ALWAYS item need exactly 3 slots, so
        // nothing is reserved and 3 − 1 = 2 slots remain for IF_ROOM items. A third IF_ROOM item
        // makes 4 > 3, which reserves one slot and leaves 3 − 1 − 1 = 1.
        maxActions -= requiredItems;

        final SparseBooleanArray seenGroups = groupVisibility;
        // The group map is rebuilt on every call.
        seenGroups.clear();

        int cellSize = 0;
        for (int i = 0; i < itemsSize; i++) {
            final MenuItemData item = visibleItems.get(i);
            final int flags = item.showAsAction;
            final boolean isAction = (flags & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS;
            final int groupId = item.groupId;

            if (isAction) {
                // Items that explicitly ask if they can fit or always want to fit
                // only care about the item count, not the cell budget.
                // The space they take will still be subtracted from the budget.
                final View v = getItemView(item, null, parent);
                v.measure(querySpec, querySpec);
                final int measuredWidth = v.getMeasuredWidth();
                widthLimit -= measuredWidth;
                if (cellSize == 0) cellSize = measuredWidth;
                if (groupId != 0) seenGroups.put(groupId, true);
                item.setIsActionButton(true);
            } else if ((flags & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {
                final boolean inGroup = seenGroups.get(groupId);
                // Items in a group with other items that already fit should fit also.
                boolean isAllowed = ((maxActions > 0) || inGroup) && (widthLimit > 0);

                boolean needsExtraCell = false;
                if (isAllowed) {
                    final View v = getItemView(item, null, parent);
                    v.measure(querySpec, querySpec);
                    final int measuredWidth = v.getMeasuredWidth();
                    widthLimit -= measuredWidth;
                    if (cellSize == 0) cellSize = measuredWidth;
                    // The width is deducted whether or not the item fits. The item still fits
                    // while the overshoot stays below the first measured width: with widthLimit
                    // 100, cellSize 120 and a 150-wide item, the limit drops to −50, and 120 − 50
                    // > 0 keeps the item.
                    needsExtraCell = (cellSize + widthLimit) > 0;
                }
                isAllowed = isAllowed && needsExtraCell;

                if (isAllowed) {
                    if (groupId != 0) {
                        seenGroups.put(groupId, true);
                    }
                } else if (inGroup) {
                    // We broke the group's contiguity, so discard partial groups.
                    seenGroups.put(groupId, false);
                    for (int j = 0; j < i; j++) {
                        final MenuItemData areMore = visibleItems.get(j);
                        if (areMore.groupId == groupId) {
                            // Give back the action slot.
                            if ((areMore.flags & 0x20) == 32) maxActions++;
                            areMore.setIsActionButton(false);
                        }
                    }
                }

                // Each accepted IF_ROOM item uses a slot, including one admitted only through its
                // group, so maxActions can go below zero.
                if (isAllowed) maxActions--;
                item.setIsActionButton(isAllowed);
            } else {
                item.setIsActionButton(false);
            }
        }
        return true;
    }

    @Override
    public final void onCloseMenu(ListItem menu, boolean allMenusAreClosing) {
        // Closing cancels a pending overflow open or closes the overflow popup, then closes a
        // showing submenu popup, then reports to the callback.
        dismissPopups();
        if (subMenuPopup != null && subMenuPopup.isShowing()) {
            subMenuPopup.menuPopup.dismiss();
        }
        if (callback != null) {
            callback.onSelectionChanged(menu, allMenusAreClosing);
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubListItem subMenu) {
        if (!subMenu.hasVisibleItems()) return false;
        SubListItem topSubMenu = subMenu;
        // Walks up nested submenus to the one whose parent is this presenter's menu, since only
        // top-level items can have an action button to anchor to.
        while (topSubMenu.parentMenu != menu) {
            topSubMenu = (SubListItem) topSubMenu.parentMenu;
        }
        MenuItemData menuItem = topSubMenu.item;
        ViewGroup parent = (ViewGroup) menuView;
        View anchor = null;
        if (parent != null) {
            final int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = parent.getChildAt(i);
                if ((child instanceof MenuItemView) && ((MenuItemView) child).getItemData() == menuItem) {
                    anchor = child;
                    break;
                }
            }
        }
        // If that item has no child in menuView, for example because it sits in the overflow, no
        // popup opens and the method returns false.
        if (anchor == null) return false;

        boolean showIcon = false;
        final int count = subMenu.items.size();
        // Icons are forced on for the whole submenu if any visible item has one.
        for (int i = 0; i < count; i++) {
            final MenuItem item = subMenu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                showIcon = true;
                break;
            }
        }
        subMenuPopup = new PresenterPopup(this, menuContext, subMenu, anchor);
        subMenuPopup.forceShowIcon = showIcon;
        if (subMenuPopup.menuPopup != null) {
            subMenuPopup.menuPopup.setForceShowIcon(showIcon);
        }
        if (!subMenuPopup.isShowing()) {
            if (subMenuPopup.anchorView == null) {
                ThrowHelper.throwIllegalState("MenuPopupHelper cannot be used without an anchor");
                return false;
            }
            subMenuPopup.showPopup(0, 0, false, false);
        }
        if (callback != null) callback.isSelectable(subMenu);
        return true;
    }

    public final View getItemView(MenuItemData item, View convertView, ViewGroup parent) {
        View itemView = item.getActionView();
        // An item's own action view is used as is unless it is collapsible. Otherwise a
        // MenuItemView is reused from convertView or inflated, then bound to the item, to the menu
        // view as invoker and to a popup callback created on first use and shared.
        if (itemView == null || item.hasCollapsibleActionView()) {
            MenuItemView it;
            if (convertView instanceof MenuItemView) {
                it = (MenuItemView) convertView;
            } else {
                it = (MenuItemView) inflater.inflate(R.layout.abc_action_menu_item_layout, parent, false);
            }
            it.initialize(item);
            ActionMenuView menuView = (ActionMenuView) this.menuView;
            ActionMenuItemView v = (ActionMenuItemView) it;
            v.setItemInvoker(menuView);
            if (popupCallback == null) popupCallback = new ItemPopupCallback(this);
            v.setPopupCallback(popupCallback);
            itemView = (View) it;
        }
        // An expanded action view is hidden from the bar.
        itemView.setVisibility(item.actionViewExpanded ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        ActionMenuView menuView = (ActionMenuView) parent;
        // Layout params of any other type are converted with ActionMenuView.k; PageLayoutParams
        // are kept as they are.
        if (!(params instanceof PageLayoutParams)) {
            itemView.setLayoutParams(ActionMenuView.k(params));
        }
        return itemView;
    }

    @Override
    public final void setCallback(SelectionListener callback) {
        throw null;
    }

    public final boolean showOverflowMenu() {
        // Opens only when overflow is reserved, the popup isn't already showing, the menu and
        // menuView exist and no open is pending. Also returns false when no item is left for the
        // overflow.
        if (reserveOverflow && !isOverflowMenuShowing() && (menu != null) && (menuView != null) && (postedOpenRunnable == null)) {
            menu.flagActionItems();
            if (menu.nonActionItems.isEmpty()) return false;
            PresenterPopup popup = new PresenterPopup(this, menuContext, menu, overflowButton);
            // Opening is posted to the menu view rather than done here, and the runnable is kept
            // so dismissPopups can cancel it.
            postedOpenRunnable = new SwipeDismissRunnable(this, popup, 1, false);
            ((View) menuView).post(postedOpenRunnable);
            return true;
        }
        return false;
    }

    public final boolean dismissPopups() {
        // Cancelling a pending open takes precedence over closing the popup. true means something
        // was cancelled or a popup object existed, even if it was no longer showing.
        if ((postedOpenRunnable != null) && (menuView != null)) {
            ((View) menuView).removeCallbacks(postedOpenRunnable);
            postedOpenRunnable = null;
            return true;
        }
        PresenterPopup popup = overflowPopup;
        if (popup != null) {
            if (popup.isShowing()) {
                popup.menuPopup.dismiss();
            }
            return true;
        }
        return false;
    }

    public final boolean isOverflowMenuShowing() {
        PresenterPopup popup = overflowPopup;
        return (popup != null) && popup.isShowing();
    }

    @Override
    public final boolean onItemSelected(MenuItemData item) {
        return false;
    }

    @Override
    public final boolean onItemHidden(MenuItemData item) {
        return false;
    }
}
