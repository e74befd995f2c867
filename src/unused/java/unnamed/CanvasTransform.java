/*
 * Abstract drawing step: subclasses implement draw, each instance owns a Matrix, and one static
 * identity Matrix is shared.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class CanvasTransform {
    public static final Matrix IDENTITY_MATRIX =new Matrix();

    public final Matrix matrix=new Matrix();

    public abstract void draw(Matrix matrix2, ShadowPaint shadowPaint, int i, Canvas canvas);
}
