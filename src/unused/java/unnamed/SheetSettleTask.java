/*
 * Holds the state for settling a bottom or side sheet on the next animation frame; its other two
 * forms carry a task executor and a task array. kind is fixed by the constructor: 0 for a bottom
 * sheet, 1 for a side sheet, 2 for the no-argument form and 3 for the form made by prepare. For
 * the sheet kinds, postSettle records the target offset and posts the settle runnable only while
 * queued is false. Repeated calls after that only update the offset.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class SheetSettleTask {
    public final int kind;
    public Object task;
    public Object target;
    /**
     * For the sheet kinds this flag blocks a second post; postSettle only ever sets it.
     */
    public boolean queued;
    public int offset;

    public SheetSettleTask() {
        kind = 2;
    }

    public SheetSettleTask(SheetSettleTask target, Task[] task, boolean z, int i) {
        kind = 3;
        this.target = target;
        this.task = task;
        // Queuing is only kept when a task array is present; with a null array it is false
        // whatever z says.
        this.queued = task != null && z;
        this.offset = i;
    }

    public SheetSettleTask(BottomSheetBehavior bottomSheetBehavior) {
        kind = 0;
        this.target = bottomSheetBehavior;
        this.task = new BottomSheetSettleRunnable(1, this);
    }

    public SheetSettleTask(SideSheetBehavior sideSheetBehavior) {
        kind = 1;
        this.target = sideSheetBehavior;
        this.task = new SideSheetSettleRunnable(1, this);
    }

    /**
     * Meant for the no-argument form once task holds a TaskExecutor and target a Task array; a
     * null task fails the argument check, and the copy keeps queued and offset.
     */
    public SheetSettleTask prepare() {
        ListUtils.checkArgument("execute parameter required", (TaskExecutor) this.task != null);
        return new SheetSettleTask(this, (Task[]) this.target, this.queued, this.offset);
    }

    /**
     * Kind 0 takes the bottom-sheet branch and every other kind the side-sheet branch, so only the
     * two sheet kinds may call this; with no attached view it returns early without storing the
     * offset.
     */
    public void postSettle(int i) {
        switch (this.kind) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
                Reference reference = bottomSheetBehavior.viewRef;
                if (reference != null && reference.get() != null) {
                    this.offset = i;
                    if (!this.queued) {
                        ((View) bottomSheetBehavior.viewRef.get()).postOnAnimation((BottomSheetSettleRunnable) this.task);
                        this.queued = true;
                        return;
                    }
                    return;
                }
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                Reference reference2 = sideSheetBehavior.viewRef;
                if (reference2 != null && reference2.get() != null) {
                    this.offset = i;
                    if (!this.queued) {
                        ((View) sideSheetBehavior.viewRef.get()).postOnAnimation((SideSheetSettleRunnable) this.task);
                        this.queued = true;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
