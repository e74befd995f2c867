/*
 * Adds an arc, given by a fixed bounding rectangle and adjustable start and sweep angles, to a
 * Path that is expressed in another coordinate space.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Appends an arc to a path, drawn in the shape's own coordinates.
 */
public final class ArcShape extends PathTransform {

    public static final RectF TMP_RECT = new RectF();
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public ArcShape(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void transformPath(Matrix pathToShapeMatrix, Path shapePath) {
        // The path is mapped back through the inverse of pathToShapeMatrix, the arc is added in
        // those coordinates, and the path is then mapped forward again. The inverse is written
        // into the inherited matrix field on each call.
        Matrix inverseMatrix = this.matrix;
        pathToShapeMatrix.invert(inverseMatrix);        
        shapePath.transform(inverseMatrix);

        RectF tmpRect = TMP_RECT;
        tmpRect.set(left, top, right, bottom);
        // forceMoveTo false joins the arc to the path's current point with a line.
        shapePath.arcTo(tmpRect, startAngle, sweepAngle, false);
        shapePath.transform(pathToShapeMatrix);
    }
}
