/*
 * Starts dragging one screen in a screen layout editor when its card is long-pressed. The listener
 * marks the card checked and hides its remove button. It then asks the owning ScreenLayoutView for
 * the screen of the card's type and stores it as the layout's dragItem. If that screen is not the
 * first entry of mScreens, the listener lifts it and measures the area the screens occupy. It then
 * places four drop targets just outside that area, marks the one at the dragged screen's position
 * as hovered and relayouts.
 */
package unnamed;

import android.view.View;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.manager.ScreenLayoutView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bound to one card view and its DragItemInfo, both set once in the constructor.
 */
public final class ScreenLayoutLongClickListener implements View.OnLongClickListener {
    public final View containerView;
    public final DragItemInfo dragInfo;

    public ScreenLayoutLongClickListener(View containerView, DragItemInfo dragInfo) {
        this.containerView = containerView;
        this.dragInfo = dragInfo;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The checked state on the card's container background marks it as the one being dragged,
        // before any layout work.
        this.containerView.findViewById(R.id.container).getBackground().setState(new int[]{android.R.attr.state_checked});
        DragItemInfo dragInfo = this.dragInfo;
        View removeButton = dragInfo.mRemoveButton;
        if (removeButton == null) {
            // Raises Kotlin's uninitialized-property exception when the late-initialised field is
            // unset; the throw null after it is never reached, and mScreens and mTargetScreens
            // below use the same pattern.
            Intrinsics.throwUninitializedPropertyAccessException("mRemoveButton");
            throw null;
        }

        removeButton.setVisibility(View.GONE);
        ScreenLayoutView screenLayout = dragInfo.mScreenLayout;
        if (screenLayout != null) {
            // dragItem is set first and then cleared below if it is the first screen, so later
            // code reads it as the screen being dragged, if any.
            DragItemInfo found = screenLayout.dragItem = screenLayout.screenForType(dragInfo.type);
            DragItemInfo[] screens = screenLayout.mScreens;
            if (screens == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mScreens");
                throw null;
            }

            // The first entry of mScreens is never dragged: dragItem goes back to null and every
            // later step is skipped. Any other screen gets translationZ 3 so it draws above its
            // siblings.
            if (Intrinsics.areEqual(found, screens[0])) {
                screenLayout.dragItem = null;
            } else {
                View draggedView = screenLayout.dragItem;
                if (draggedView != null) {
                    draggedView.setTranslationZ(3.0F);
                }
            }

            // Occupied area: min x, max x, min y, max y
            int[] bounds = new int[4];
            DragItemInfo draggedScreen = screenLayout.dragItem;
            if (draggedScreen != null) {
                int[] pos = draggedScreen.getPosition();
                // A null position ends the handler without placing any targets.
                if (pos != null) {
                    // Indexes 1 to 4 require mScreens to hold at least five entries. A screen at
                    // (0,0) adds nothing, and because bounds start at zero the origin always lies
                    // inside the area. Example: screens at (-1,0), (1,0) and (0,2) give bounds
                    // {-1, 1, 0, 2}.
                    for (int i = 1; i < 5; i++) {
                        DragItemInfo[] allScreens = screenLayout.mScreens;
                        if (allScreens == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mScreens");
                            throw null;
                        }

                        int[] position = allScreens[i].getPosition();
                        int x = position[0];
                        if (x != 0 || position[1] != 0) {
                            bounds[0] = Math.min(bounds[0], x);
                            bounds[1] = Math.max(bounds[1], position[0]);
                            bounds[2] = Math.min(bounds[2], position[1]);
                            bounds[3] = Math.max(bounds[3], position[1]);
                        }
                    }

                    // For a negative x the left edge is replaced by x+1, and for a positive x the
                    // right edge by x-1; y does the same for the top and bottom edges, and a zero
                    // coordinate leaves both edges as found. Example: dragged at (1,0) with bounds
                    // {-1, 1, 0, 2} gives {-1, 0, 0, 2}.
                    int pointX = pos[0];
                    int minX;
                    if (pointX < 0) {
                        minX = pointX + 1;
                    } else {
                        minX = bounds[0];
                    }

                    bounds[0] = minX;
                    int posX = pos[0];
                    bounds[1] = posX > 0 ? posX - 1 : bounds[1];
                    int posY = pos[1];
                    bounds[2] = posY < 0 ? posY + 1 : bounds[2];
                    bounds[3] = posY > 0 ? posY - 1 : bounds[3];

                    // Targets 0 to 3 go one step left of, right of, above and below the adjusted
                    // area, on the middle row or column; the example gives (-2,0), (1,0), (0,-1)
                    // and (0,3).
                    ScreenTarget[] targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    targets[0].moveTo(minX - 1, 0);

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    targets[1].moveTo(bounds[1] + 1, 0);

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    targets[2].moveTo(0, bounds[2] - 1);

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    targets[3].moveTo(0, bounds[3] + 1);

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }

                    // Every target loses its add marker. A target whose position equals the
                    // dragged screen's is set drag-hovered and becomes addTarget; in the example
                    // that is target 1 at (1,0). If none matches, addTarget is left unchanged.
                    for (ScreenTarget target : targets) {
                        target.setShowAdd(false);
                        int[] position = target.getPosition();
                        if (pos[0] == position[0] && pos[1] == position[1]) {
                            target.getBackground().setState(new int[]{android.R.attr.state_drag_hovered});
                            screenLayout.addTarget = target;
                        }
                    }

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    // A target shows when showAllTargets is set, when its bound equals the dragged
                    // screen's neighbouring coordinate, or when that bound is 0. In the example
                    // the right and top targets show, and the left and bottom ones only with
                    // showAllTargets.
                    targets[0].setShown(screenLayout.showAllTargets || bounds[0] == pos[0] + 1 || bounds[0] == 0);

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    targets[1].setShown(screenLayout.showAllTargets || bounds[1] == pos[0] - 1 || bounds[1] == 0);

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    targets[2].setShown(screenLayout.showAllTargets || bounds[2] == pos[1] + 1 || bounds[2] == 0);

                    targets = screenLayout.mTargetScreens;
                    if (targets == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTargetScreens");
                        throw null;
                    }
                    targets[3].setShown(screenLayout.showAllTargets || bounds[3] == pos[1] - 1 || bounds[3] == 0);

                    // Relayout runs after the targets are placed and shown, with the current size
                    // and the flags true and false.
                    screenLayout.updateBounds(screenLayout.getWidth(), screenLayout.getHeight(), true, false);
                    return true;
                }
            }
        }

        // Reached when no drag starts; the long-press is still consumed.
        return true;
    }
}
