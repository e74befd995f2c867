/*
 * Interface for an object that supplies a Matrix and transforms points given as an int array.
 */
package unnamed;

import android.graphics.Matrix;

public interface TransformTarget {
    Matrix getTargetMatrix();

    void transformPoints(int[] iArr);
}
