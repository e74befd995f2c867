/*
 * Starts one batch of queued item animations for SettingsItemAnimator, with mode picking moves,
 * changes or additions. Each item's view gets a ViewPropertyAnimator with a listener, and its
 * holder is added to one of the owner's pending lists: pendingScales for moves,
 * pendingTranslations for changes, pendingAlphas for additions. After all are started, the batch
 * is emptied and removed from the owner's matching list of batches.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public final class AnimationRunnable implements Runnable {
    public final int mode;
    public final ArrayList items;
    public final SettingsItemAnimator owner;

    public AnimationRunnable(SettingsItemAnimator settingsItemAnimator, ArrayList arrayList, int i) {
        this.mode = i;
        this.owner = settingsItemAnimator;
        this.items = arrayList;
    }

    // mode 0 runs pending moves, 1 pending changes, anything else pending additions
    @Override
    public final void run() {
        int i = this.mode;
        ArrayList items = this.items;
        switch (i) {
            case 0:
                for (Object item : items) {
                    ItemPositionInfo moveInfo = (ItemPositionInfo) item;
                    ViewHolderBase holder2 = moveInfo.holder;
                    int i2 = moveInfo.firstIndex;
                    int i3 = moveInfo.lastIndex;
                    int i4 = moveInfo.count;
                    int i5 = moveInfo.offset;
                    SettingsItemAnimator owner2 = this.owner;
                    View view2 = holder2.itemView;
                    // The deltas are count minus firstIndex horizontally and offset minus
                    // lastIndex vertically. For example, count 120 and firstIndex 100 give 20, so
                    // translationX animates back to 0; an axis with a zero delta is left alone.
                    int i6 = i4 - i2;
                    int i7 = i5 - i3;
                    if (i6 != 0) {
                        view2.animate().translationX(0.0f);
                    }
                    if (i7 != 0) {
                        view2.animate().translationY(0.0f);
                    }
                    ViewPropertyAnimator animation2 = view2.animate();
                    owner2.pendingScales.add(holder2);
                    // The listener gets both deltas, the view and the animator.
                    animation2.setDuration(owner2.moveDuration).setListener(new MoveAnimationListener(owner2, holder2, i6, view2, i7, animation2)).start();
                }
                // Emptying and dropping the batch means a second run finds no items.
                items.clear();
                this.owner.movesLists.remove(items);
                break;
            case 1:
                for (Object item : items) {
                    SettingsChangeInfo change = (SettingsChangeInfo) item;
                    SettingsItemAnimator owner3 = this.owner;
                    ArrayList arrayList = owner3.pendingTranslations;
                    long j = owner3.changeDuration;
                    ViewHolderBase viewHolderBase = change.oldHolder;
                    // Either side of a change may lack a holder; each view is animated only when
                    // present.
                    View view3 = viewHolderBase == null ? null : viewHolderBase.itemView;
                    ViewHolderBase viewHolderBase2 = change.newHolder;
                    View view4 = viewHolderBase2 == null ? null : viewHolderBase2.itemView;
                    if (view3 != null) {
                        ViewPropertyAnimator duration = view3.animate().setDuration(j);
                        arrayList.add(change.oldHolder);
                        // The old view slides by toX−fromX and toY−fromY and fades to 0. The new
                        // view slides back to zero translation and fades to 1. The last listener
                        // argument, 0 or 1, tells the listener which side it belongs to.
                        duration.translationX(change.toX - change.fromX);
                        duration.translationY(change.toY - change.fromY);
                        duration.alpha(0.0f).setListener(new ChangeAnimationListener(owner3, change, duration, view3, 0)).start();
                    }
                    if (view4 != null) {
                        ViewPropertyAnimator animation3 = view4.animate();
                        arrayList.add(change.newHolder);
                        animation3.translationX(0.0f).translationY(0.0f).setDuration(j).alpha(1.0f).setListener(new ChangeAnimationListener(owner3, change, animation3, view4, 1)).start();
                    }
                }
                items.clear();
                this.owner.changesLists.remove(items);
                break;
            default:
                for (Object item : items) {
                    ViewHolderBase holder = (ViewHolderBase) item;
                    SettingsItemAnimator owner = this.owner;
                    View view = holder.itemView;
                    ViewPropertyAnimator animation = view.animate();
                    owner.pendingAlphas.add(holder);
                    // Additions fade to full opacity over the owner's addDuration.
                    animation.alpha(1.0f).setDuration(owner.addDuration).setListener(new AddAnimationListener(owner, holder, view, animation)).start();
                }
                items.clear();
                this.owner.additionsLists.remove(items);
                break;
        }
    }
}
