/*
 * Watches layout passes of the home activity to detect the soft keyboard appearing or disappearing
 * and adjusts an open popup folder. keyboardShown holds the last detected state so each transition
 * is handled once. Showing moves the folder to fit above the keyboard, while hiding restores its
 * saved position and ends title editing. Nothing runs unless the window service is present and the
 * coordinate layout is active.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.folder.views.PopupFolderView;

public final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final HomeActivity homeActivity;

    /**
     * Edge-detection flag: set on the first pass that sees a keyboard, cleared on the first pass
     * that reports keyboardHeight 0.
     */
    public boolean keyboardShown;

    public SoftInputLayoutListener(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        this.keyboardShown = false;
    }

    @Override
    public final void onGlobalLayout() {
        final HomeActivity homeActivity = this.homeActivity;
        if ((WindowManager) homeActivity.getSystemService("window") != null && homeActivity.coordinateLayout.isActive()) {
            final Rect rect = new Rect();
            homeActivity.contentView.getWindowVisibleDisplayFrame(rect);
            final int height = homeActivity.contentView.getRootView().getHeight();
            // Height below the coordinate layout, subtracted so only space the keyboard takes from
            // the layout counts. Example: root height 2000, layout bottom 1900 gives offset 100; a
            // visible frame bottom of 1200 gives 2000 - 1200 - 100 = 700.
            final int offset = height - homeActivity.coordinateLayout.getBottom();
            // The larger of the measured gap and the layout's own keyboardHeight is used, so
            // either source alone can report the keyboard.
            final int max = Math.max(height - rect.bottom - offset, homeActivity.coordinateLayout.keyboardHeight);
            // Heights of 10 or less count as no keyboard; with the example's 700 the folder is
            // fitted into the layout height minus 700.
            if (max > 10 && !this.keyboardShown) {
                this.keyboardShown = true;
                final PopupFolderView folderView = homeActivity.popupFolderView;
                if (folderView.isOpen) {
                    folderView.adjustForKeyboard(homeActivity.coordinateLayout.getHeight() - max);
                }
            }
            else if (homeActivity.coordinateLayout.keyboardHeight == 0 && this.keyboardShown) {
                this.keyboardShown = false;
                final PopupFolderView folderView = homeActivity.popupFolderView;
                if (folderView.isOpen) {
                    // shiftedTop is -1 when the folder was never shifted, so there is no position
                    // to restore.
                    if (folderView.shiftedTop != -1) {
                        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)folderView.container.getLayoutParams();
                        // Layout direction 0 is left-to-right, where position.x is a left margin;
                        // otherwise it becomes the right margin.
                        if (folderView.getLayoutDirection() == 0) {
                            layoutParams.setMargins(folderView.position.x, folderView.position.y, 0, 0);
                        }
                        else {
                            layoutParams.setMargins(0, folderView.position.y, folderView.position.x, 0);
                        }
                        final Drawable background = folderView.background;
                        if (background instanceof OffsetDrawable) {
                            final OffsetDrawable offsetDrawable = (OffsetDrawable)background;
                            // The background offset is the distance the folder moves back, from
                            // shiftedTop to its saved position.y.
                            offsetDrawable.setOffset(0, folderView.shiftedTop - folderView.position.y);
                            offsetDrawable.update();
                        }
                        folderView.shiftedTop = -1;
                        folderView.requestLayout();
                    }
                    folderView.editingTitle = false;
                    folderView.titleEdit.setSelection(0);
                    folderView.titleEdit.setCursorVisible(false);
                    folderView.titleEdit.clearFocus();
                }
            }
        }
    }
}
