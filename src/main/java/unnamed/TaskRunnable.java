/*
 * Carries a deferred action as a Runnable whose fields are fixed at construction. run() casts
 * target by kind and reads arg as a row index, a dialog choice, a failure code or a sheet state.
 * For favourites it removes at most one row and notifies the adapter. For the activity it shows a
 * yes/no confirmation dialog only while the activity is resumed. The other two kinds pass arg
 * straight to library callbacks.
 */
package unnamed;

import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.ArrayList;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;

/**
 * Runs one of four jobs chosen by kind, and target must match it: 0 needs a FavoritesAdapter, 1 a
 * HomeActivity, 2 a ResourcesCompat.FontCallback, and any other kind a SideSheetBehavior. A
 * mismatched target throws ClassCastException in run().
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public TaskRunnable(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int index = 0;
        int intValue = this.arg;
        Object target = this.target;
        switch (kind) {
            case 0:
                FavoritesAdapter adapter = (FavoritesAdapter) target;
                ArrayList items = adapter.items;
                int sortingMode = adapter.sortingMode;
                int defaultIndex = FavoritesView.DEFAULT_INDEX;
                // With any sorting mode other than 0, arg is ignored and the first row missing
                // from the model is chosen. If every row is present, the index is -1 and nothing
                // is removed.
                if (sortingMode != 0) {
                    // Remove the first item that is no longer part of the model
                    while (true) {
                        if (index >= items.size()) {
                            intValue = -1;
                            break;
                        }
                        if (!adapter.favoritesModel.getFavorites().contains(items.get(index))) {
                            intValue = index;
                            break;
                        }
                        index++;
                    }
                } else if (adapter.sortingReversed) {
                    // Mirrors the index for reversed order. For example, size 5 and arg 1 give
                    // 5-1-1 = 3.
                    intValue = (items.size() - intValue) - 1;
                }
                if (intValue != -1) {
                    // The row is removed from the list before notifyItemRemoved, so the adapter's
                    // count matches the notified position.
                    items.remove(intValue);
                    adapter.notifyItemRemoved(intValue);
                    return;
                }
                return;
            case 1:
                HomeActivity activity = (HomeActivity) target;
                // In any other lifecycle state the task does nothing, and the prompt is dropped,
                // not retried.
                if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
                    Bundle bundle = new Bundle();
                    // Choices 0 to 3 set the title, message and button ids. Any other value leaves
                    // only YES_NO in the bundle.
                    if (intValue == 0) {
                        bundle.putString("TITLE", activity.getString(R.string.settings_notification_badges_enable));
                        bundle.putString("MESSAGE", activity.getString(R.string.question_accessibility));
                        bundle.putInt("DECLINE_ID", 990);
                        bundle.putInt("CONFIRM_ID", 987);
                    } else if (intValue == 1) {
                        bundle.putString("TITLE", activity.getString(R.string.gesture_target_lock));
                        bundle.putString("MESSAGE", activity.getString(R.string.question_accessibility));
                        bundle.putInt("CONFIRM_ID", 987);
                        bundle.putInt("DECLINE_ID", 991);
                    } else if (intValue == 2) {
                        bundle.putString("TITLE", activity.getString(R.string.gesture_target_lock));
                        bundle.putString("MESSAGE", activity.getString(R.string.question_system_admin));
                        bundle.putInt("CONFIRM_ID", 988);
                        bundle.putInt("DECLINE_ID", 991);
                    } else if (intValue == 3) {
                        bundle.putString("TITLE", activity.getString(R.string.gesture_target_lock_soft));
                        bundle.putString("MESSAGE", activity.getString(R.string.question_system_settings));
                        bundle.putInt("CONFIRM_ID", 989);
                        bundle.putInt("DECLINE_ID", 992);
                    }
                    // Every shown dialog is a yes/no dialog, whatever the choice.
                    bundle.putBoolean("YES_NO", true);
                    confirmDialog.setArguments(bundle);
                    confirmDialog.show(activity.getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
                    return;
                }
                return;
            case 2:
                // ResourcesCompat.FontCallback's failure report, on the library's own callback.
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(intValue);
                return;
            default:
                // SideSheetBehavior's settle step: the real behaviour settles through setState.
                ((SideSheetBehavior) target).setState(intValue);
                return;
        }
    }
}
