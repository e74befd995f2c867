/*
 * Maps a descendant view's bounds into the coordinates of an ancestor TextInputLayout. It takes
 * into account each parent's scroll and any transform set on the views along the way. One Matrix
 * and one RectF are reused per thread through ThreadLocal caches, so these methods allocate only
 * on a thread's first call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

public abstract class DescendantOffsetUtils {
    public static final ThreadLocal matrixCache = new ThreadLocal();
    public static final ThreadLocal rectFCache = new ThreadLocal();

    public static void getDescendantRect(TextInputLayout parent, View descendant, Rect out) {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        ThreadLocal threadLocal = matrixCache;
        Matrix matrix = (Matrix) threadLocal.get();
        if (matrix == null) {
            matrix = new Matrix();
            threadLocal.set(matrix);
        } else {
            // The reused matrix is reset so transforms from an earlier call do not pile up.
            matrix.reset();
        }
        getDescendantMatrix(parent, descendant, matrix);
        ThreadLocal threadLocal2 = rectFCache;
        RectF rectF = (RectF) threadLocal2.get();
        if (rectF == null) {
            rectF = new RectF();
            threadLocal2.set(rectF);
        }
        rectF.set(out);
        matrix.mapRect(rectF);
        // Rounding adds 0.5 and truncates toward zero, so 10.6 becomes 11, but −0.6 becomes −0.1
        // and then 0.
        out.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f), (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    public static void getDescendantMatrix(TextInputLayout parent, View descendant, Matrix out) {
        ViewParent parent2 = descendant.getParent();
        // Recursion composes the outer ancestors first and every later step is pre-applied. A
        // point therefore passes through the descendant's own matrix, then its left/top offset,
        // then each parent's scroll removal and offset, up to but not including the
        // TextInputLayout.
        if ((parent2 instanceof View) && parent2 != parent) {
            View view = (View) parent2;
            getDescendantMatrix(parent, view, out);
            out.preTranslate(-view.getScrollX(), -view.getScrollY());
        }
        out.preTranslate(descendant.getLeft(), descendant.getTop());
        // An identity matrix is skipped, since pre-concatenating it would change nothing.
        if (descendant.getMatrix().isIdentity()) {
            return;
        }
        out.preConcat(descendant.getMatrix());
    }
}
