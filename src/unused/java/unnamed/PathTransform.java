/*
 * Base for objects that apply a transform to a Path with a Matrix, each holding its own Matrix
 * instance.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public abstract class PathTransform {
    public final Matrix matrix = new Matrix();

    public abstract void transformPath(Matrix matrix, Path path);
}
