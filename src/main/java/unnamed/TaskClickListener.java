/*
 * One click listener serves three unrelated buttons. The action code picks which of them it is,
 * and how target, helper and argument are cast. Action 0 opens a preview dialog for an icon from a
 * theme loader. Action 1 rebuilds the screen-manage sheet's "more" popup and anchors it to the
 * sheet's more button. Any other action starts widget configuration and queues a widget database
 * task for the entry, then clears the widget view's error display. If an object's type does not
 * match its action, the cast throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import android.widget.Button;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.ScreenLayout;

import kotlin.jvm.internal.Intrinsics;

public final class TaskClickListener implements View.OnClickListener {
    public final int action;
    public final Object target, helper;
    public final Object argument;

    /**
     * The parameter order differs from the fields: owner goes to target, root to helper, extra to
     * argument, and the type comes last.
     */
    public TaskClickListener(Object owner, Object root, Object extra, int type) {
        action = type;
        target = owner;
        this.helper = root;
        argument = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Action 0: target is a Fragment, helper an IconThemeLoader and argument the
            // icon id. Nothing is shown once the fragment has no activity.
            case 0: {
                Fragment dialog = (Fragment) target;
                IconThemeLoader loader = (IconThemeLoader) helper;
                String id = (String) argument;
                if (dialog.getActivity() != null) {
                    Drawable drawable = loader.getIconDrawable(2, dialog.getActivity(), id);
                    IconDialogFragment iconDialog = new IconDialogFragment(drawable);
                    iconDialog.show(dialog.getActivity().getSupportFragmentManager(), IconDialogFragment.class.toString());
                }
                return;
            }
            case 1: {
                ScreenManageSheet dialog = (ScreenManageSheet) target;
                ThemeManager tm = (ThemeManager) helper;
                Context ctx = (Context) argument;

                // A popup that is still showing is dismissed and dropped first, so repeated clicks
                // replace the popup instead of stacking new ones.
                if (dialog.dialog != null && dialog.dialog.popupWindow.isShowing()) {
                    if (dialog.dialog != null) {
                        dialog.dialog.dismiss();
                    }

                    dialog.dialog = null;
                }

                Resources r = dialog.getContext().getResources();

                HomeListener listener = dialog.listener;
                if (listener == null) {
                    // This reports an unset Kotlin lateinit property. The call always throws, so
                    // throw null never runs.
                    Intrinsics.throwUninitializedPropertyAccessException("mListener");
                    throw null;
                }

                // The listener must also be an Activity, because the popup is built from it.
                PopupMenuWindow popup = new PopupMenuWindow(2, (Activity) listener);

                // In one-finger mode the menu offers ids 1 (two fingers) and 2 (infinite scroll);
                // otherwise it offers only id 1 (one finger). Presets is always id 3, so id 1
                // always means switching the finger mode.
                if (dialog.mOneFingerMode) {
                    Drawable drawable = tm.getWidgetDrawable(ctx, IconKey.MANAGE_TWO_FINGERS);
                    popup.addItem(dialog.getContext(), r.getString(R.string.screen_manage_two_finger), 1, drawable, null);

                    drawable = tm.getWidgetDrawable(ctx, IconKey.MANAGE_INFINITE_SCROLL);
                    popup.addItem(dialog.getContext(), r.getString(R.string.screen_manage_infinite_scroll), 2, drawable, null);
                } else {
                    Drawable drawable = tm.getWidgetDrawable(ctx, IconKey.MANAGE_ONE_FINGER);
                    popup.addItem(dialog.getContext(), r.getString(R.string.screen_manage_one_finger), 1, drawable, null);
                }

                Drawable drawable = tm.getWidgetDrawable(ctx, IconKey.MANAGE_PRESETS);
                popup.addItem(dialog.getContext(), r.getString(R.string.screen_manage_presets), 3, drawable, null);

                Button moreButton = dialog.mMoreButton;
                if (moreButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMoreButton");
                    throw null;
                }

                popup.showAtAnchor(moreButton);
                popup.popupEntry = dialog;
                popup.update();
                // Storing the popup on the sheet is what lets the next click find and dismiss it.
                dialog.dialog = popup;
                return;
            }
            default: {

                WidgetEntryView view = (WidgetEntryView) target;
                HomeListener listener = (HomeListener) this.helper;
                WidgetEntry item = (WidgetEntry) argument;

                // With a null listener no configuration starts, but the error view below is still
                // cleared.
                if (listener != null) {
                    int screen = ((ScreenLayout) ((HomeActivity) listener).findViewById(R.id.screen_layout)).currentScreen.getType();

                    // When the current screen's type is 16, pausedByDialog is set on the activity
                    // before the configure activity starts.
                    if (screen == 16) {
                        ((HomeActivity) listener).pausedByDialog = true;
                    }

                    AppComponents.getOrCreate((HomeActivity) listener).getWidgetManager().startConfigureActivity((HomeActivity) listener, item);

                    // The WidgetDbMigration task with 0 is queued only after
                    // startConfigureActivity has been called.
                    AppComponents.runTask(((HomeActivity) listener), new WidgetDbMigration(item, 0));
                }

                view.updateErrorView(false, null, null);
            }
        }
    }
}
