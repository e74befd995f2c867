/*
 * Listener that, when a transition ends, removes it from the list stored for the owner's scene
 * root in transitionsByParent. It then unregisters itself from that transition, so it is not
 * called for it again.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class TransitionRemovalListener extends TransitionListener
{
    public final IndexedArrayMap transitionsByParent;
    public final TransitionStarter owner;

    public TransitionRemovalListener(TransitionStarter starter, IndexedArrayMap map)
    {
        super();
        owner = starter;
        transitionsByParent = map;
    }

    @Override
    public void onTransitionEnd(Transition transition)
    {
        ViewGroup sceneRoot = owner.sceneRoot;
        ((ArrayList) transitionsByParent.get(sceneRoot))
                .remove(transition);
        transition.removeListener(this);
    }
}
