/*
 * Saved-state provider whose behaviour is fixed by the constructor used. Mode 0 wraps a
 * FragmentHostActivity and, on save, marks its fragments created and returns an empty Bundle. Mode
 * 1 keeps a LinkedHashSet and saves its contents in insertion order as a string list under
 * "classes_to_restore".
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class SavedStateProvider implements StateSnapshotProvider {

    public final Object pendingClasses;

    public final int mode;


    public SavedStateProvider(FragmentHostActivity fragment) {
        mode = 0;
        pendingClasses = fragment;
    }

    public SavedStateProvider(ProfileUtils builder) {
        mode = 1;
        pendingClasses = new LinkedHashSet();
        // Registers itself under the "androidx.savedstate.Restarter" key during construction.
        builder.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        int mode = this.mode;
        Object target = pendingClasses;
        switch (mode) {
            case 0:
                Bundle savedState = new Bundle();
                ((FragmentHostActivity) target).markFragmentsCreated();
                return savedState;
            default:
                Bundle bundle = ResultChecks.bundleOf(new Pair2[0]);
                List list = CollectionJoiner.toList((LinkedHashSet) target);
                bundle.putStringArrayList("classes_to_restore",
                        list instanceof ArrayList ? (ArrayList) list : new ArrayList(list));
                return bundle;
        }
    }
}
