/*
 * Resets drag-and-drop state when an animator finishes or is cancelled. The container's running
 * flag and animator reference are cleared, and the animated view is made visible again with its
 * icon shown. An optional folder host regains title editing and has its icon redrawn. Both
 * callbacks do identical work, so the state is restored whichever way the animation stops.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.n277.lynxlauncher.views.DragContainerFrameLayout;
import org.n277.lynxlauncher.views.EntryView;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final DragContainerFrameLayout dragContainer;
    public final View view;
    public final FolderEntry host;

    public AnimationEndListener(DragContainerFrameLayout dragContainer, View view, FolderEntry host) {
        this.dragContainer = dragContainer;
        this.view = view;
        this.host = host;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        DragContainerFrameLayout dragContainer = this.dragContainer;
        // Clearing both fields marks that no drop animation is in progress any more.
        dragContainer.animationRunning = false;
        dragContainer.dropAnimator = null;
        View view = this.view;
        view.setVisibility(View.VISIBLE);
        // Only EntryView instances get their icon re-shown; any other view is just made visible.
        if (view instanceof EntryView) {
            ((EntryView) view).setShowIcon(true);
        }
        // Host is optional. When present, title editing is turned back on and its icon redrawn
        // with trimFirst and skipFirst set.
        if (this.host != null) {
            FolderEntry fe = this.host;
            fe.titleEditable = true;
            if (fe.iconDrawable != null) {
                FolderIcon folderIcon = fe.iconDrawable;
                folderIcon.trimFirst = true;
                folderIcon.skipFirst = true;
                folderIcon.invalidateSelf();
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        DragContainerFrameLayout dragContainer = this.dragContainer;
        // Same reset as on cancel, in the same order.
        dragContainer.animationRunning = false;
        dragContainer.dropAnimator = null;
        View view = this.view;
        view.setVisibility(View.VISIBLE);
        if (view instanceof EntryView) {
            ((EntryView) view).setShowIcon(true);
        }
        if (this.host != null) {
            FolderEntry fe = this.host;
            fe.titleEditable = true;
            // The icon redraw is skipped when the folder has no drawable yet; title editing is
            // still re-enabled.
            if (fe.iconDrawable != null) {
                FolderIcon folderIcon = fe.iconDrawable;
                folderIcon.trimFirst = true;
                folderIcon.skipFirst = true;
                folderIcon.invalidateSelf();
            }
        }
    }
}
