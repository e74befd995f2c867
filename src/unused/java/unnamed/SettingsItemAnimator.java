/*
 * Keeps the bookkeeping for RecyclerView item animations: moves, changes, additions and removals
 * are queued in pending lists, with batched lists of lists beside them. a records a change or, for
 * the same holder, hands over to animateMove, which offsets the view so it sits at its old place
 * and queues an ItemPositionInfo. d settles everything queued for one holder by resetting
 * translation and alpha and passing the holder to c, while e does the same for every queued entry,
 * and f reports whether any of the eleven lists still holds work. cancelAnimation goes through d,
 * so queuing new work for a holder first settles its old work.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public final class SettingsItemAnimator extends ne0 {
    /**
     * ItemPositionInfo records queued by animateMove.
     */
    public ArrayList pendingMoves;
    /**
     * ItemChangeInfo records queued by a.
     */
    public ArrayList pendingChanges;
    /**
     * Each entry of the three ...Lists fields is itself a list, so d and e search two levels and
     * drop a sublist once it is empty.
     */
    public ArrayList additionsLists;
    public ArrayList movesLists;
    public ArrayList changesLists;
    public ArrayList pendingAlphas;
    public ArrayList pendingScales;
    public ArrayList pendingFadeIns;
    public ArrayList pendingTranslations;
    public ArrayList pendingAdditions;
    public ArrayList pendingRemovals;
    /**
     * Shared by all instances and created once, on first use, from a default ValueAnimator.
     */
    public static TimeInterpolator interpolator;
    public boolean changed;

    /**
     * Cancels the view animation of each holder in the list but leaves the entries in place.
     */
    public static void cancelAll(ArrayList viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            ((if0) viewHolders.get(i)).b.animate().cancel();
        }
    }

    @Override
    public boolean a(if0 oldHolder, if0 newHolder, n80 preInfo, n80 postInfo) {
        int fromRight;
        int fromLeft;
        // left and top are the start from preInfo; the targets come from preInfo as well when
        // newHolder.v() is true, otherwise from postInfo.
        int left = preInfo.a;
        int top = preInfo.b;
        if (newHolder.v()) {
            fromLeft = preInfo.a;
            fromRight = preInfo.b;
        } else {
            fromLeft = postInfo.a;
            fromRight = postInfo.b;
        }
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, left, top, fromLeft, fromRight);
        }
        // The old holder's translation and alpha are read before cancelAnimation, because
        // cancelling goes through d, which resets them to zero and full opacity; they are written
        // back right after.
        float prevTransX = oldHolder.b.getTranslationX();
        float prevTransY = oldHolder.b.getTranslationY();
        float prevAlpha = oldHolder.b.getAlpha();
        cancelAnimation(oldHolder);
        // The new holder is shifted back by the remaining distance and faded to 0. Example: left
        // 0, fromLeft 100 and prevTransX 20 give deltaX 80, so the new view starts at translationX
        // -80.
        int deltaX = (int) (((float) (fromLeft - left)) - prevTransX);
        int deltaY = (int) (((float) (fromRight - top)) - prevTransY);
        oldHolder.b.setTranslationX(prevTransX);
        oldHolder.b.setTranslationY(prevTransY);
        oldHolder.b.setAlpha(prevAlpha);
        cancelAnimation(newHolder);
        newHolder.b.setTranslationX(-deltaX);
        newHolder.b.setTranslationY(-deltaY);
        newHolder.b.setAlpha(0.0f);
        ItemChangeInfo change = new ItemChangeInfo();
        change.oldHolder = oldHolder;
        change.newHolder = newHolder;
        change.fromX = left;
        change.fromY = top;
        change.toX = fromLeft;
        change.toY = fromRight;
        this.pendingChanges.add(change);
        return true;
    }

    @Override
    public void d(if0 item) {
        ArrayList additions = this.additionsLists;
        ArrayList moves = this.movesLists;
        ArrayList changes = this.changesLists;
        View view = item.b;
        // The running view animation is cancelled before every queue that may still hold the
        // holder is cleared.
        view.animate().cancel();
        ArrayList pendingMoves = this.pendingMoves;
        // Lists are walked from the end so that removing an entry does not skip the next one.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (((ItemPositionInfo) pendingMoves.get(i)).holder == item) {
                view.setTranslationY(0.0f);
                view.setTranslationX(0.0f);
                c(item);
                pendingMoves.remove(i);
            }
        }
        endChangeAnimations(this.pendingChanges, item);
        if (this.pendingRemovals.remove(item)) {
            view.setAlpha(1.0f);
            c(item);
        }
        if (this.pendingAdditions.remove(item)) {
            view.setAlpha(1.0f);
            c(item);
        }
        // The holder is ended in each change batch, and batches left empty are dropped.
        for (int i = changes.size() - 1; i >= 0; i--) {
            ArrayList changed = (ArrayList) changes.get(i);
            endChangeAnimations(changed, item);
            if (changed.isEmpty()) {
                changes.remove(i);
            }
        }
        for (int i = moves.size() - 1; i >= 0; i--) {
            ArrayList moved = (ArrayList) moves.get(i);
            for (int j = moved.size() - 1; j >= 0; j--) {
                if (((ItemPositionInfo) moved.get(j)).holder != item) {
                    continue;
                }
                view.setTranslationY(0.0f);
                view.setTranslationX(0.0f);
                c(item);
                moved.remove(j);
                if (moved.isEmpty()) {
                    moves.remove(i);
                }
                // Only the first match in each batch is handled before moving to the next batch.
                break;
            }
        }
        for (int i = additions.size() - 1; i >= 0; i--) {
            ArrayList added = (ArrayList) additions.get(i);
            if (added.remove(item)) {
                view.setAlpha(1.0f);
                c(item);
                if (added.isEmpty()) {
                    additions.remove(i);
                }
            }
        }
        // These four lists are only pruned here; the view is not reset for them.
        this.pendingFadeIns.remove(item);
        this.pendingAlphas.remove(item);
        this.pendingTranslations.remove(item);
        this.pendingScales.remove(item);
        dispatchFinishedWhenDone();
    }

    @Override
    public void e() {
        ArrayList changes = this.pendingChanges;
        ArrayList changesLists = this.changesLists;
        ArrayList additionsLists = this.additionsLists;
        ArrayList movesLists = this.movesLists;
        ArrayList additions = this.pendingAdditions;
        ArrayList removals = this.pendingRemovals;
        ArrayList moves = this.pendingMoves;
        // Pending work is settled first, whatever else remains.
        for (int i = moves.size() - 1; i >= 0; i--) {
            ItemPositionInfo info = (ItemPositionInfo) moves.get(i);
            View view = info.holder.b;
            view.setTranslationY(0.0f);
            view.setTranslationX(0.0f);
            c(info.holder);
            moves.remove(i);
        }
        for (int i = removals.size() - 1; i >= 0; i--) {
            c((if0) removals.get(i));
            removals.remove(i);
        }
        for (int i = additions.size() - 1; i >= 0; i--) {
            if0 item = (if0) additions.get(i);
            item.b.setAlpha(1.0f);
            c(item);
            additions.remove(i);
        }
        for (int i = changes.size() - 1; i >= 0; i--) {
            ItemChangeInfo change = (ItemChangeInfo) changes.get(i);
            if0 oldHolder = change.oldHolder;
            if (oldHolder != null) {
                endChangeAnimationForHolder(change, oldHolder);
            }
            if0 newHolder = change.newHolder;
            if (newHolder != null) {
                endChangeAnimationForHolder(change, newHolder);
            }
        }
        // Each change record has had both holders ended, so the pending list is emptied in one
        // step.
        changes.clear();
        // f also covers the batched lists, so if nothing is left here they are empty too and the
        // rest is skipped.
        if (!f()) {
            return;
        }
        for (int i = movesLists.size() - 1; i >= 0; i--) {
            ArrayList list = (ArrayList) movesLists.get(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                ItemPositionInfo info = (ItemPositionInfo) list.get(j);
                View view = info.holder.b;
                view.setTranslationY(0.0f);
                view.setTranslationX(0.0f);
                c(info.holder);
                list.remove(j);
                if (list.isEmpty()) {
                    movesLists.remove(list);
                }
            }
        }
        for (int i = additionsLists.size() - 1; i >= 0; i--) {
            ArrayList list = (ArrayList) additionsLists.get(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                if0 item = (if0) list.get(j);
                item.b.setAlpha(1.0f);
                c(item);
                list.remove(j);
                if (list.isEmpty()) {
                    additionsLists.remove(list);
                }
            }
        }
        for (int i = changesLists.size() - 1; i >= 0; i--) {
            ArrayList list = (ArrayList) changesLists.get(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                ItemChangeInfo change = (ItemChangeInfo) list.get(j);
                if0 oldHolder = change.oldHolder;
                if (oldHolder != null) {
                    endChangeAnimationForHolder(change, oldHolder);
                }
                if0 newHolder = change.newHolder;
                if (newHolder != null) {
                    endChangeAnimationForHolder(change, newHolder);
                }
                if (list.isEmpty()) {
                    changesLists.remove(list);
                }
            }
        }
        // Animations of holders in these four lists are cancelled, but the entries are not
        // removed.
        cancelAll(this.pendingFadeIns);
        cancelAll(this.pendingScales);
        cancelAll(this.pendingAlphas);
        cancelAll(this.pendingTranslations);
        ArrayList copy = this.b;
        if (copy.size() > 0) {
            copy.get(0).getClass();
            ThrowHelper.throwClassCast();
            return;
        }
        copy.clear();
    }

    @Override
    public boolean f() {
        return !this.pendingAdditions.isEmpty() || !this.pendingChanges.isEmpty() || !this.pendingMoves.isEmpty() || !this.pendingRemovals.isEmpty() || !this.pendingScales.isEmpty() || !this.pendingFadeIns.isEmpty() || !this.pendingAlphas.isEmpty() || !this.pendingTranslations.isEmpty() || !this.movesLists.isEmpty() || !this.additionsLists.isEmpty() || !this.changesLists.isEmpty();
    }

    public boolean animateMove(if0 holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.b;
        // The current position is the layout start plus any translation left from an earlier run.
        // Example: fromX 10, translationX 5 and toX 40 give currentX 15 and deltaX 25, so the view
        // is set to translationX -25.
        int currentX = fromX + ((int) view.getTranslationX());
        int currentY = fromY + ((int) holder.b.getTranslationY());
        cancelAnimation(holder);
        int deltaX = toX - currentX;
        int deltaY = toY - currentY;
        // With no distance to cover, the holder is passed to c at once and false signals that
        // nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            c(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX((float) (-deltaX));
        }
        if (deltaY != 0) {
            view.setTranslationY((float) (-deltaY));
        }
        ArrayList pendingAnimations = this.pendingMoves;
        ItemPositionInfo info = new ItemPositionInfo();
        info.holder = holder;
        // ItemPositionInfo's fields are reused: firstIndex and lastIndex hold the current x and y,
        // count and offset the target x and y.
        info.firstIndex = currentX;
        info.lastIndex = currentY;
        info.count = toX;
        info.offset = toY;
        pendingAnimations.add(info);
        return true;
    }

    public void dispatchFinishedWhenDone() {
        // Acts only once f reports no queued work.
        if (!f()) {
            ArrayList copy = this.b;
            if (copy.size() > 0) {
                copy.get(0).getClass();
                ThrowHelper.throwClassCast();
                return;
            }
            copy.clear();
        }
    }

    public void endChangeAnimations(ArrayList changes, if0 item) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            ItemChangeInfo change = (ItemChangeInfo) changes.get(i);
            // A change is dropped only after both of its holders have been ended.
            if (endChangeAnimationForHolder(change, item) && change.oldHolder == null && change.newHolder == null) {
                changes.remove(change);
            }
        }
    }

    public boolean endChangeAnimationForHolder(ItemChangeInfo changeInfo, if0 item) {
        // newHolder is checked first; a holder in neither slot leaves the record untouched and
        // returns false.
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder != item) {
            return false;
        } else {
            changeInfo.oldHolder = null;
        }
        item.b.setAlpha(1.0f);
        item.b.setTranslationX(0.0f);
        item.b.setTranslationY(0.0f);
        c(item);
        return true;
    }

    public void cancelAnimation(if0 item) {
        // Each holder's view animator gets the default ValueAnimator interpolator before d settles
        // its queued work.
        if (interpolator == null) {
            interpolator = new ValueAnimator().getInterpolator();
        }
        item.b.animate().setInterpolator(interpolator);
        d(item);
    }
}
