/*
 * Keeps two parallel growable arrays that pair state-set int arrays with ShapeAppearanceModel
 * values in insertion order, plus a default model. The constructor that takes a model initializes
 * the arrays and registers that model under StateSet.WILD_CARD. The no-argument constructor leaves
 * the arrays null, so initialize() must run before addState.
 */
package unnamed;

import android.util.StateSet;

public final class StateListState {
    public int size;
    public ShapeAppearanceModel defaultState;
    public int[][] stateSets;
    public ShapeAppearanceModel[] drawables;
    public StateDrawable pressedDrawable;
    public StateDrawable focusedDrawable;
    public StateDrawable disabledDrawable;
    public StateDrawable checkedDrawable;

    public StateListState(ShapeAppearanceModel shapeAppearanceModel) {
        this.initialize();
        int[] nArray = StateSet.WILD_CARD;
        this.addState(nArray, shapeAppearanceModel);
    }

    public final void addState(int[] nArray, ShapeAppearanceModel shapeAppearanceModel) {
        int[][] nArrayArray;
        int[][] nArrayArray2;
        // The first entry, or any entry whose state set is empty (as WILD_CARD is), becomes
        // defaultState.
        if (this.size == 0 || nArray.length == 0) {
            this.defaultState = shapeAppearanceModel;
        }
        if (this.size >= this.stateSets.length) {
            // grow both arrays by 10 entries
            nArrayArray2 = new int[this.size + 10][];
            nArrayArray = this.stateSets;
            // Only the first size slots are copied. With size 10, both arrays become length 20 and
            // the new entry goes into slot 10.
            System.arraycopy(nArrayArray, 0, nArrayArray2, 0, this.size);
            this.stateSets = nArrayArray2;
            ShapeAppearanceModel[] b0Array = new ShapeAppearanceModel[this.size + 10];
            ShapeAppearanceModel[] b0Array2 = this.drawables;
            System.arraycopy(b0Array2, 0, b0Array, 0, this.size);
            this.drawables = b0Array;
        }
        this.stateSets[this.size] = nArray;
        this.drawables[this.size] = shapeAppearanceModel;
        ++this.size;
    }

    public final void initialize() {
        this.defaultState = new ShapeAppearanceModel();

        this.stateSets = new int[10][];

        this.drawables = new ShapeAppearanceModel[10];
    }

    public StateListState() {}
}
