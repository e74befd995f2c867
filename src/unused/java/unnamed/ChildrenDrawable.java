/*
 * Draws a group of CanvasTransform children onto one canvas in list order.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class ChildrenDrawable extends CanvasTransform {
    public final ArrayList children;
    public final Matrix matrix2;

    public ChildrenDrawable(ArrayList transforms, Matrix matrix) {
        this.children = transforms;
        this.matrix2 = matrix;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPaint shadowPaint, int drawColor, Canvas canvas) {
        ArrayList children = this.children;
        // Each child gets the matrix stored at construction, not the matrix argument, along with
        // the same paint, color and canvas.
        Matrix childMatrix = this.matrix2;
        for (Object object : children) {
            ((CanvasTransform) object).draw(childMatrix, shadowPaint, drawColor, canvas);
        }
    }
}
