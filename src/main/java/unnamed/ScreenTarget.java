/*
 * A frame in the screen-layout manager with an add button that offers screens not yet placed at
 * its own position. A click collects the entries of the layout view's mScreens still at (0,0) and
 * lists their names in a choice dialog. The dialog reports back to a ScreenLayoutUpdater that
 * holds the matching types and this target's position. moveTo and getPosition share one position
 * array, and setShown fades the target in or out over 150 ms. After a fade-out the animation
 * callbacks set the target to GONE.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenTarget extends FrameLayout implements PositionHolder, View.OnClickListener, Animator.AnimatorListener {
    public final ImageButton addButton;
    public final int[] position;
    public final ScreenLayoutView screenLayout;
    public boolean shown;

    public ScreenTarget(Context context, ScreenLayoutView screenLayoutView) {
        super(context);
        this.screenLayout = screenLayoutView;
        // The same array is returned by getPosition and handed to ScreenLayoutUpdater, so a later
        // moveTo changes what the updater sees.
        this.position = new int[2];
        this.shown = true;
        // Inflating with this as root attaches the layout to this frame and returns the frame
        // itself, so the background below is set on the target.
        View view = View.inflate(context, R.layout.entry_management_target_screen, this);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.button_apply);
        imageButton.setOnClickListener(this);
        this.addButton = imageButton;
        ThemeManager themeManager = ThemeManager.getInstance(context);
        view.setBackground(themeManager.getDrawable(context, ThemeDrawableKey.MANAGE_SCREEN_EMPTY));
        ImageButton imageButton2 = this.addButton;
        if (imageButton2 != null) {
            imageButton2.setBackground(themeManager.getDrawable(context, ThemeDrawableKey.MANAGE_SCREEN_ADD));
            imageButton2.setImageDrawable(themeManager.getWidgetDrawable(context, IconKey.MANAGE_SCREEN_ADD));
        }
    }

    @Override
    public final ScreenTarget getView() {
        return this;
    }

    @Override
    public final void moveTo(int i, int i2) {
        this.position[0] = i;
        this.position[1] = i2;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled fade-out also ends hidden. setShown(true) clears this listener first, so a
        // fade-in that takes over does not trigger it.
        setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onClick(View view) {
        ScreenLayoutView screenLayoutView = this.screenLayout;
        if (screenLayoutView != null) {
            Resources res = screenLayoutView.getResources();
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            // Only indices 1 to 4 are scanned; index 0 is never offered.
            for (int i = 1; i < 5; i++) {
                DragItemInfo[] dragItemInfoArr = screenLayoutView.mScreens;
                if (dragItemInfoArr != null) {
                    DragItemInfo info = dragItemInfoArr[i];
                    int[] itemPos = info.getPosition();
                    // Only entries still at position (0,0) are offered. Their types and labels are
                    // appended in the same order, so the dialog's selected index can pick the
                    // type.
                    if (itemPos[0] == 0 && itemPos[1] == 0) {
                        arrayList2.add(Integer.valueOf(info.getType()));
                        switch (info.getType()) {
                            case 2:
                                arrayList.add(res.getString(R.string.search_default));
                                break;
                            case 4:
                                arrayList.add(res.getString(R.string.settings_app_list));
                                break;
                            case 8:
                                arrayList.add(res.getString(R.string.settings_favorites));
                                break;
                            case 16:
                                arrayList.add(res.getString(R.string.desktop));
                                break;
                        }
                    }
                } else {
                    // A null mScreens throws Kotlin's UninitializedPropertyAccessException; the
                    // throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("mScreens");
                    throw null;
                }
            }
            Object[] array = arrayList.toArray(new String[arrayList.size()]);
            String[] strArr = (String[]) array;
            HomeListener homeListener = screenLayoutView.listener;
            // Without a listener the click does nothing. The listener is cast to HomeActivity, so
            // any other implementation would throw ClassCastException.
            if (homeListener != null) {
                ScreenLayoutUpdater listener = new ScreenLayoutUpdater(screenLayoutView, arrayList2, this.position);
                HomeActivity homeActivity = (HomeActivity) homeListener;
                Bundle bundle = new Bundle();
                bundle.putInt("DIALOG_ID", 4419);
                bundle.putString("TITLE", homeActivity.getResources().getString(R.string.screen_manager_add_screen));
                bundle.putStringArray("OPTIONS", strArr);
                // The first listed screen starts selected.
                bundle.putInt("SELECTED_ITEM", 0);
                bundle.putInt("TYPE", 1);
                DarkModeChoiceDialog dialogFragment = new DarkModeChoiceDialog();
                dialogFragment.setArguments(bundle);
                // Set directly on the dialog rather than through arguments, so the updater
                // receives the choice along with the type list and position.
                dialogFragment.listener = listener;
                dialogFragment.show(homeActivity.getSupportFragmentManager(), DarkModeChoiceDialog.class.toString());
            }
        }
    }

    @Override
    public final int[] getPosition() {
        return this.position;
    }

    public final void setShowAdd(boolean z) {
        View view = this.addButton;
        if (view != null) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            view.setVisibility(z ? 0 : 8);
        }
    }

    public final void setShown(boolean z) {
        if (z) {
            this.shown = true;
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                // Alpha was just set to 0, so the check below always passes and the fade-in always
                // starts from fully transparent.
                setAlpha(0.0f);
                if (getAlpha() < 1.0f) {
                    animate().alpha(1.0f).setDuration(150L).setListener(null).start();
                    return;
                }
                return;
            }
            // A fade-out may still be running; drop its listener before the fade-in replaces it.
            animate().setListener(null).alpha(1.0f).setDuration(150L).start();
            return;
        }
        // The flag changes at once, before the fade-out finishes.
        this.shown = false;
        if (getVisibility() == View.VISIBLE) {
            // A fade-out starts only when the target is visible, and this class is its listener so
            // the end callback sets GONE.
            animate().alpha(0.0f).setDuration(150L).setListener(this).start();
        }
    }
}
