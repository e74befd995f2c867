/*
 * A label that acts as a drag hover target: when a drag stays over it for 500 ms, it asks its
 * listener for screen 1 or screen 5, whichever is not current. onDragEvent swaps the text and icon
 * between the theme's normal and hover colors, and it schedules or cancels the delayed switch.
 * init must run before any drag so that switchRunnable exists, and a listener must be set before
 * the switch fires.
 */
package org.n277.lynxlauncher.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.IconKey;
import unnamed.ThemeManager;

import org.n277.lynxlauncher.R;

public class DragAreaSwitch extends AppCompatTextView {
    private Runnable switchRunnable;
    /**
     * This stays true from scheduling until an exit, end or drop cancels it, even after the
     * runnable has run, so one hover toggles at most once.
     */
    private boolean switchScheduled = false;

    private int normalColor = 0;
    private int hoverColor = 0;

    private ScreenChangeListener listener = null;

    /**
     * toggleScreen reads this value but never changes it; it follows the screen only through
     * setCurrentScreen.
     */
    private int currentScreen = 1;

    interface ScreenChangeListener {
        void onScreenChanged(int screen);
    }

    public DragAreaSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void toggleScreen() {
        if (currentScreen == 5) {
            listener.onScreenChanged(1);
            setText(R.string.desktop);
        }
        else {
            listener.onScreenChanged(5);
            setText(R.string.settings_home);
        }
    }

    private void scheduleSwitch() {
        if (!switchScheduled) {
            postDelayed(switchRunnable, 500);
            switchScheduled = true;
        }
    }

    private void cancelSwitch() {
        if (switchScheduled) {
            switchScheduled = false;
            removeCallbacks(switchRunnable);
        }
    }

    public void init() {
        switchRunnable = this::toggleScreen;

        applyTheme();
    }

    public void applyTheme() {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());

        ThemeManager.applyBackgroundPadded(this, 62, false, false);

        Drawable icon = themeManager.getIcon(getContext(), IconKey.SWITCH_SCREEN);

        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);

        normalColor = themeManager.getColorValue(51);
        hoverColor = themeManager.getColorValue(50);

        setTextColor(normalColor);

        if (icon != null)
        {

            icon.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
            icon.setAlpha(Color.alpha(normalColor));
        }

    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        int eventAction = event.getAction();
        // Index 0 is the start drawable set by applyTheme.
        Drawable icon = getCompoundDrawablesRelative()[0];

        switch (eventAction) {

            // Entering marks the background as drag-hovered, switches to the hover colors and
            // starts the 500 ms countdown.
            case DragEvent.ACTION_DRAG_ENTERED:

                if (getBackground() != null) {
                    getBackground().setState(new int[]{android.R.attr.state_active, android.R.attr.state_drag_hovered});
                }

                if (icon != null) {
                    icon.setColorFilter(hoverColor, PorterDuff.Mode.MULTIPLY);
                    icon.setAlpha(Color.alpha(hoverColor));
                }

                setTextColor(hoverColor);

                if (!switchScheduled) {
                    scheduleSwitch();
                }

                return true;
            // ENDED and DROP fall through to EXITED, so any way of leaving resets the colors and
            // cancels a pending switch.
            case DragEvent.ACTION_DRAG_ENDED:

            case DragEvent.ACTION_DROP:

            case DragEvent.ACTION_DRAG_EXITED:

                if (getBackground() != null) {
                    getBackground().setState(new int[]{android.R.attr.state_active});
                }

                if (icon != null) {
                    icon.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
                    icon.setAlpha(Color.alpha(normalColor));
                }

                setTextColor(normalColor);

                if (switchScheduled) {
                    cancelSwitch();
                }

                return true;

            // At drag start the label is picked from currentScreen, before any hover happens.
            case DragEvent.ACTION_DRAG_STARTED:

                if (currentScreen == 5) {
                    setText(R.string.settings_home);
                }
                else {
                    setText(R.string.desktop);
                }

                return true;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
        // receiving the rest of the drag's events.
        return true;
    }

    public void setCurrentScreen(int screen) {
        currentScreen = screen;
    }

    public void setListener(ScreenChangeListener listener) {
        this.listener = listener;
    }
}
