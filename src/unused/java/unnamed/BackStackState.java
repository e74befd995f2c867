/*
 * Parcelable snapshot of a FragmentTransaction's operations and settings, so the transaction can
 * be written to a Parcel and rebuilt from it. One constructor copies a transaction, flattening
 * each operation into int arrays and a tag list; the other reads a Parcel. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them, because a Parcel carries no
 * field names.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class BackStackState implements Parcelable {
    public static final Parcelable.Creator<BackStackState> CREATOR = new ParcelCreator(2);
    /**
     * Six ints per operation, in order: id, replaced flag (1 or 0), enter, exit, pop-enter and
     * pop-exit animations. With 2 operations the array holds 12 values and the second operation
     * starts at index 6.
     */
    public final int[] opCodes;
    public final ArrayList sharedElementNames;
    public final ArrayList fragmentTags;
    public final boolean addToBackStack;
    public final int[] oldStates;
    public final int[] newStates;
    public final int breadCrumbTitleRes;
    public final int transition;
    public final String name;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbTitle;
    public final CharSequence sharedElementSource;
    public final ArrayList sharedElementTarget;
    public final int breadCrumbShortTitle;

    /**
     * Mirrors writeToParcel field for field; adding or moving a field in only one of the two
     * places shifts every later read.
     */
    public BackStackState(Parcel in) {
        opCodes = in.createIntArray();
        fragmentTags = in.createStringArrayList();
        oldStates = in.createIntArray();
        newStates = in.createIntArray();
        transition = in.readInt();
        name = in.readString();
        breadCrumbTitleRes = in.readInt();
        breadCrumbShortTitleRes = in.readInt();
        // CharSequences pass through TextUtils, so styled spans survive the round trip.
        breadCrumbTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        breadCrumbShortTitle = in.readInt();
        sharedElementSource = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        sharedElementTarget = in.createStringArrayList();
        sharedElementNames = in.createStringArrayList();
        addToBackStack = in.readInt() != 0;
    }

    public BackStackState(FragmentTransaction fragmentTransaction) {
        int numFrags = fragmentTransaction.ops.size();
        opCodes = new int[numFrags * 6];

        // Transactions whose allowAddToBackStack is false are passed to
        // ThrowHelper.throwIllegalState.
        if (!fragmentTransaction.allowAddToBackStack) {
            ThrowHelper.throwIllegalState("Not on back stack");
        }

        fragmentTags = new ArrayList(numFrags);
        oldStates = new int[numFrags];
        newStates = new int[numFrags];

        int pos = 0;
        for (int i = 0; i < numFrags; i++) {
            ScreenEntry op = (ScreenEntry) fragmentTransaction.ops.get(i);
            opCodes[pos++] = op.id;
            // An operation with no screen stores a null tag, which keeps the tag list
            // index-aligned with the operations.
            fragmentTags.add(op.screen != null ? op.screen.tag : null);
            opCodes[pos++] = op.replaced ? 1 : 0;
            opCodes[pos++] = op.enterAnim;
            opCodes[pos++] = op.exitAnim;
            opCodes[pos++] = op.popEnterAnim;
            opCodes[pos++] = op.popExitAnim;
            // States are stored as enum ordinals, so reordering that enum would change the meaning
            // of saved data.
            oldStates[i] = op.currentState.ordinal();
            newStates[i] = op.maxState.ordinal();
        }
        transition = fragmentTransaction.transition;
        name = fragmentTransaction.name;
        breadCrumbTitleRes = fragmentTransaction.breadCrumbTitleRes;
        breadCrumbShortTitleRes = fragmentTransaction.breadCrumbShortTitleRes;
        breadCrumbTitle = fragmentTransaction.breadCrumbTitle;
        breadCrumbShortTitle = fragmentTransaction.breadCrumbShortTitle;
        sharedElementSource = fragmentTransaction.sharedElementSource;
        // These lists are kept by reference, not copied.
        sharedElementTarget = fragmentTransaction.sharedElementTarget;
        sharedElementNames = fragmentTransaction.sharedElementNames;
        addToBackStack = fragmentTransaction.addToBackStack;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(opCodes);
        dest.writeStringList(fragmentTags);
        dest.writeIntArray(oldStates);
        dest.writeIntArray(newStates);
        dest.writeInt(transition);
        dest.writeString(name);
        dest.writeInt(breadCrumbTitleRes);
        dest.writeInt(breadCrumbShortTitleRes);
        TextUtils.writeToParcel(breadCrumbTitle, dest, 0);
        dest.writeInt(breadCrumbShortTitle);
        TextUtils.writeToParcel(sharedElementSource, dest, 0);
        dest.writeStringList(sharedElementTarget);
        dest.writeStringList(sharedElementNames);
        // The boolean is written as 1 or 0 and read back as non-zero.
        dest.writeInt(addToBackStack ? 1 : 0);
    }
}
