/*
 * Listens to animation callbacks in one of two modes chosen by the constructor. Mode 0 wraps a
 * VisibleView: it sets the view to View.VISIBLE on start, then applies the requested visibility
 * held in count at the end unless cancelled. Mode 1 tracks a ViewAnimationGroup, firing its
 * listener's start on the first start and its end once every target has ended, then resetting. In
 * mode 1, cancelled serves as a started flag.
 */
package unnamed;

public final class VisibilityAnimator extends Animator2 {
    public final int mode;
    public final Object target;
    public int count;
    public boolean cancelled;

    public VisibilityAnimator(VisibleView visibleView, int visibility) {
        super();
        this.mode = 0;
        this.target = visibleView;
        this.count = visibility;
        this.cancelled = false;
    }

    public VisibilityAnimator(ViewAnimationGroup group) {
        super();
        this.mode = 1;
        this.target = group;
        this.cancelled = false;
        this.count = 0;
    }

    @Override
    public final void onAnimationEnd() {
        switch (this.mode) {
            case 0: {
                if (!this.cancelled) {
                    ((VisibleView)this.target).view.setVisibility(this.count);
                } break;
            } default: {
                    // Here count is the finished-target counter: with three targets, the listener
                    // fires on the third end, then count resets to 0 for the next run.
                    int finished = ++this.count;
                    ViewAnimationGroup group = (ViewAnimationGroup)this.target;
                    // the group is done once every target has finished
                    if (finished == group.targets.size()) {
                        AnimationEndListener3 listener = group.updateListener;
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                        this.count = 0;
                        this.cancelled = false;
                        group.started = false;
                    }
                }
        }
    }

    @Override
    public void onAnimationCancel() {
        // Cancel is ignored in mode 1, so a cancelled target must still deliver onAnimationEnd for
        // the group to complete.
        switch (this.mode) {
            case 0: {
                this.cancelled = true;
                break;
            }
        }
    }

    @Override
    public final void onAnimationStart() {
        switch (this.mode) {
            case 0: {
                ((VisibleView)this.target).view.setVisibility(0);
                break;
            }
            default: {
                if (!this.cancelled) {
                    this.cancelled = true;
                    AnimationEndListener3 listener = ((ViewAnimationGroup)this.target).updateListener;
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }
            }
        }
    }
}
