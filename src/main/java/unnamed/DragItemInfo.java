/*
 * A tile view in the screen manager that stands for one launcher screen of the given type. Each
 * tile keeps two grid cells, one per gesture mode; twoFingers selects which array getPosition
 * returns and moveTo writes, and setPlacement fills both from the stored placement. Layout and
 * drag logic live in ScreenLayoutView, which the tile calls back when its remove button is
 * pressed. shown tracks the wanted visibility across fade animations.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;

/**
 * One screen tile of the screen manager. It keeps the screen's cell for one-finger
 * (normalPosition) and two-finger swipes (twoFingerPosition); the mode being edited picks which
 * one getPosition and moveTo use. A long press drags it, the remove button takes it off the grid
 * ({0, 0}); home has none.
 */
public final class DragItemInfo extends FrameLayout implements PositionHolder, View.OnClickListener {
    /**
     * Screen type as a bit value: 2 search, 4 app list, 8 favorites, 16 desktop. 1 and any other
     * value get the home label.
     */
    public final int type;
    public final int[] normalPosition = new int[2];
    public final int[] twoFingerPosition = new int[2];
    public final ScreenLayoutView mScreenLayout;
    public final View mRemoveButton;
    public boolean twoFingers = false;
    public boolean shown = true;

    public DragItemInfo(Context context, int type, ScreenLayoutView screenLayout) {
        super(context);
        this.type = type;
        this.mScreenLayout = screenLayout;
        View view = View.inflate(context, R.layout.entry_management_screen, this);
        TextView label = view.findViewById(R.id.text_label);
        label.setText(labelOf(type));
        ThemeManager theme = ThemeManager.getInstance(context);
        label.setTextColor(theme.getThemeColor(ThemeColorKey.MANAGER_SCREEN_TEXT));
        view.findViewById(R.id.container).setBackground(theme.getDrawable(context, ThemeDrawableKey.MANAGE_SCREEN));
        this.mRemoveButton = view.findViewById(R.id.button_remove);
        // Home cannot be removed or dragged, so it gets neither the button listener nor the
        // long-press drag.
        if (type == 1) {
            this.mRemoveButton.setVisibility(View.GONE);
        } else {
            this.mRemoveButton.setOnClickListener(this);
            setOnLongClickListener(new ScreenLayoutLongClickListener(this, this));
        }
        // Resting elevation; DropEndListener also puts tiles back to 1 after a drag.
        setTranslationZ(1.0F);
    }

    private static int labelOf(int type) {
        switch (type) {
            case 2:
                return R.string.search_default;
            case 4:
                return R.string.settings_app_list;
            case 8:
                return R.string.settings_favorites;
            case 16:
                return R.string.desktop;
            default:
                return R.string.settings_home;
        }
    }

    public int getType() {
        return this.type;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int[] getPosition() {
        // Returns the live array, not a copy, so callers see later moves, and writing into it
        // moves the tile.
        return this.twoFingers ? this.twoFingerPosition : this.normalPosition;
    }

    @Override
    public void moveTo(int x, int y) {
        // Writes into the active mode's cell; change twoFingers first to move the other one.
        int[] position = getPosition();
        position[0] = x;
        position[1] = y;
    }

    public void setTwoFingers(boolean twoFingers) {
        this.twoFingers = twoFingers;
    }

    public boolean getTwoFingers() {
        return this.twoFingers;
    }

    /**
     * Takes both cells from the stored placement.
     */
    public void setPlacement(ScreenPlacement placement) {
        // Values are copied element by element so the final arrays keep their identity for anyone
        // holding them.
        int[] normal = placement.getPosition(this.type, false);
        int[] two = placement.getPosition(this.type, true);
        this.normalPosition[0] = normal[0];
        this.normalPosition[1] = normal[1];
        this.twoFingerPosition[0] = two[0];
        this.twoFingerPosition[1] = two[1];
    }

    public void show() {
        setShown(true);
    }

    /**
     * Fades the tile in or out; a hidden tile ends GONE.
     */
    public void setShown(boolean shown) {
        // The flag is set at once, even though the visibility change lags behind the fade.
        this.shown = shown;
        if (shown) {
            // Only a tile that is not visible fades in, starting from alpha 0 over 150 ms.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                setAlpha(0.0F);
                animate().alpha(1.0F).setDuration(150L).withEndAction(null).start();
            }
        } else if (getVisibility() == View.VISIBLE) {
            animate().alpha(0.0F).setDuration(150L).withEndAction(() -> {
                // If a show arrives while the fade-out runs, shown is back to true, and this check
                // keeps the tile visible.
                if (!this.shown) {
                    setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * The remove button: the screen leaves the grid of the mode being edited.
     */
    @Override
    public void onClick(View view) {
        ScreenLayoutView layout = this.mScreenLayout;
        // The layout is told while the tile still has its old cell; only after that is the cell
        // cleared to {0, 0}.
        layout.shiftScreens(this);
        moveTo(0, 0);
        setShown(false);
        // These are the same refresh steps that end a drop in DropEndListener.
        layout.updateTargets(true);
        layout.updateApplyButton();
        layout.requestLayout();
    }
}
