/*
 * Starts a pending transition on a scene root at its next pre-draw pass, or drops it if the root
 * detaches first. Both callbacks begin by unregistering this object from both listener lists, so
 * only one of them does its work. onPreDraw registers the transition among the root's running
 * transitions and captures values. It then pairs start and end values by the transition's match
 * order, stops conflicting animators in the same window, and creates and runs the new animators.
 * transition and sceneRoot must be set before this object is registered, because neither callback
 * checks them.
 */
package unnamed;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransitionStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public Transition transition;
    public ViewGroup sceneRoot;

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        Transition transition = this.transition;
        ViewGroup viewGroup = this.sceneRoot;
        viewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
        viewGroup.removeOnAttachStateChangeListener(this);
        // The root must still be in the pending set. If something else already removed it, the
        // frame draws without any transition work.
        if (!TransitionManagerCompat.pendingTransitions.remove(viewGroup)) {
            return true;
        }
        IndexedArrayMap runningTransitions = TransitionManagerCompat.getRunningTransitions();
        ArrayList arrayList = (ArrayList) runningTransitions.get(viewGroup);
        ArrayList arrayList2 = null;
        boolean z = false;
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            runningTransitions.put(viewGroup, arrayList);
        } else if (arrayList.size() > 0) {
            // Marks that other transitions were already running on this root. They are snapshotted
            // before this one is added, so only they get resumed below.
            z = true;
        }
        if (z) {
            arrayList2 = new ArrayList(arrayList);
        }
        arrayList.add(transition);
        transition.addListener(new TransitionRemovalListener(this, runningTransitions));
        transition.captureValues(viewGroup, false);
        if (arrayList2 != null) {
            // Earlier transitions are resumed only after this one is registered and its values
            // captured.
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).resume(viewGroup);
            }
        }
        // Fresh parallel lists: entry k of startValuesList pairs with entry k of endValuesList,
        // with null on the side a view lacks.
        transition.startValuesList = new ArrayList<>();
        transition.endValuesList = new ArrayList<>();
        SearchCache searchCache = transition.startValues;
        SearchCache searchCache2 = transition.endValues;
        // Working copies; matched entries are removed, the rest stay unmatched
        DataUpdateEvent startValuesMap = new IndexedArrayMap((IndexedArrayMap) searchCache.viewValues);
        DataUpdateEvent endValuesMap = new IndexedArrayMap((IndexedArrayMap) searchCache2.viewValues);
        int i2 = 0;
        while (true) {
            // Each matchOrder value selects one matching pass, run in array order. A pair matched
            // by an earlier pass is removed from the working maps and cannot match again. Values
            // other than 1 to 4 run no pass.
            int[] iArr = transition.matchOrder;
            if (i2 >= iArr.length) {
                break;
            }
            int i3 = iArr[i2];
            if (i3 != 1) {
                if (i3 == 2) {
                    // Pass 2 pairs views that share a key in the nameValues maps. Both views must
                    // be valid targets and still unmatched.
                    DataUpdateEvent nameValues = (IndexedArrayMap) searchCache.nameValues;
                    DataUpdateEvent nameValues2 = (IndexedArrayMap) searchCache2.nameValues;
                    int i4 = nameValues.size;
                    for (int i5 = 0; i5 < i4; i5++) {
                        View view = (View) nameValues.valueAt(i5);
                        if (view != null && transition.isValidTarget(view)) {
                            View view2 = (View) nameValues2.get(nameValues.keyAt(i5));
                            if (view2 != null && transition.isValidTarget(view2)) {
                                TransitionValues transitionValues = (TransitionValues) startValuesMap.get(view);
                                TransitionValues transitionValues2 = (TransitionValues) endValuesMap.get(view2);
                                if (transitionValues != null && transitionValues2 != null) {
                                    transition.startValuesList.add(transitionValues);
                                    transition.endValuesList.add(transitionValues2);
                                    startValuesMap.remove(view);
                                    endValuesMap.remove(view2);
                                }
                            }
                        }
                    }
                } else if (i3 != 3) {
                    if (i3 == 4) {
                        // Pass 4 pairs views that share a long key in the itemIdValues maps.
                        LongSparseMapCompat longSparseMapCompat = (LongSparseMapCompat) searchCache.itemIdValues;
                        LongSparseMapCompat longSparseMapCompat2 = (LongSparseMapCompat) searchCache2.itemIdValues;
                        int j = longSparseMapCompat.size();
                        for (int i6 = 0; i6 < j; i6++) {
                            View view3 = (View) longSparseMapCompat.valueAt(i6);
                            if (view3 != null && transition.isValidTarget(view3)) {
                                View view4 = (View) longSparseMapCompat2.get(longSparseMapCompat.keyAt(i6));
                                if (view4 != null && transition.isValidTarget(view4)) {
                                    TransitionValues transitionValues3 = (TransitionValues) startValuesMap.get(view3);
                                    TransitionValues transitionValues4 = (TransitionValues) endValuesMap.get(view4);
                                    if (transitionValues3 != null && transitionValues4 != null) {
                                        transition.startValuesList.add(transitionValues3);
                                        transition.endValuesList.add(transitionValues4);
                                        startValuesMap.remove(view3);
                                        endValuesMap.remove(view4);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Pass 3 pairs views that share an int key in the idValues sparse arrays.
                    SparseArray sparseArray = (SparseArray) searchCache.idValues;
                    SparseArray sparseArray2 = (SparseArray) searchCache2.idValues;
                    int size = sparseArray.size();
                    for (int i7 = 0; i7 < size; i7++) {
                        View view5 = (View) sparseArray.valueAt(i7);
                        if (view5 != null && transition.isValidTarget(view5)) {
                            View view6 = (View) sparseArray2.get(sparseArray.keyAt(i7));
                            if (view6 != null && transition.isValidTarget(view6)) {
                                TransitionValues transitionValues5 = (TransitionValues) startValuesMap.get(view5);
                                TransitionValues transitionValues6 = (TransitionValues) endValuesMap.get(view6);
                                if (transitionValues5 != null && transitionValues6 != null) {
                                    transition.startValuesList.add(transitionValues5);
                                    transition.endValuesList.add(transitionValues6);
                                    startValuesMap.remove(view5);
                                    endValuesMap.remove(view6);
                                }
                            }
                        }
                    }
                }
            } else {
                // Pass 1 pairs a view with itself when it is in both maps. Iterating backwards
                // means removeAt does not shift entries not yet visited.
                for (int i8 = startValuesMap.size - 1; i8 >= 0; i8--) {
                    View view7 = (View) startValuesMap.keyAt(i8);
                    if (view7 != null && transition.isValidTarget(view7)) {
                        TransitionValues transitionValues7 = (TransitionValues) endValuesMap.remove(view7);
                        if (transitionValues7 != null && transition.isValidTarget(transitionValues7.view)) {
                            TransitionValues transitionValues8 = (TransitionValues) startValuesMap.removeAt(i8);
                            transition.startValuesList.add(transitionValues8);
                            transition.endValuesList.add(transitionValues7);
                        }
                    }
                }
            }
            i2++;
        }
        // Leftover start values become disappearing pairs with a null end. For example, a view
        // present only before the change yields the pair (values, null).
        for (int i = 0; i < startValuesMap.size; i++) {
            TransitionValues transitionValues9 = (TransitionValues) startValuesMap.valueAt(i);
            if (transition.isValidTarget(transitionValues9.view)) {
                transition.startValuesList.add(transitionValues9);
                transition.endValuesList.add(null);
            }
        }
        // Leftover end values become appearing pairs with a null start.
        for (int i = 0; i < endValuesMap.size; i++) {
            TransitionValues transitionValues10 = (TransitionValues) endValuesMap.valueAt(i);
            if (transition.isValidTarget(transitionValues10.view)) {
                transition.endValuesList.add(transitionValues10);
                transition.startValuesList.add(null);
            }
        }
        // Walks the global running animators backwards so removals leave lower indices valid. Only
        // animators from this root's window whose view has new values, and for which
        // isTransitionRequired is true, are affected.
        DataUpdateEvent runningAnimators = Transition.getRunningAnimators();
        int i10 = runningAnimators.size;
        WindowId windowId = viewGroup.getWindowId();
        for (int i11 = i10 - 1; i11 >= 0; i11--) {
            Animator animator = (Animator) runningAnimators.keyAt(i11);
            if (animator != null) {
                AnimationInfo animationInfo = (AnimationInfo) runningAnimators.get(animator);
                if (animationInfo != null) {
                    Transition runningTransition = animationInfo.transition;
                    View view11 = animationInfo.view;
                    if (view11 != null && windowId.equals(animationInfo.windowId)) {
                        TransitionValues oldValues = animationInfo.values;
                        TransitionValues r = transition.getTransitionValues(view11, true);
                        TransitionValues n = transition.getMatchedTransitionValues(view11, true);
                        // When neither lookup finds values, the end values map is read directly
                        // for the view.
                        if (r == null && n == null) {
                            n = (TransitionValues) ((IndexedArrayMap) transition.endValues.viewValues).get(view11);
                        }
                        if ((r != null || n != null) && runningTransition.isTransitionRequired(oldValues, n)) {
                            runningTransition.getRootTransition();
                            // Animators that have not started are just dropped from the map;
                            // running or started ones are cancelled.
                            if (!animator.isRunning() && !animator.isStarted()) {
                                runningAnimators.remove(animator);
                            } else {
                                animator.cancel();
                            }
                        }
                    }
                }
            }
        }
        // Builds animators from the captured maps and the paired lists above, then starts them.
        transition.createAnimators(viewGroup, transition.startValues, transition.endValues, transition.startValuesList, transition.endValuesList);
        transition.runAnimators();
        // Returning true lets the current frame draw.
        return true;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        // Detaching cancels the pending start. The root leaves the pending set, transitions
        // already running on it are resumed, and this transition's captured values are cleared.
        ViewGroup viewGroup = this.sceneRoot;
        viewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
        viewGroup.removeOnAttachStateChangeListener(this);
        TransitionManagerCompat.pendingTransitions.remove(viewGroup);
        ArrayList arrayList = (ArrayList) TransitionManagerCompat.getRunningTransitions().get(viewGroup);
        if (arrayList != null && arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).resume(viewGroup);
            }
        }
        this.transition.clearValues(true);
    }
}
