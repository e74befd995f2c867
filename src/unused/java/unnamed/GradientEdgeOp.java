/*
 * Draws a straight shadow band along the edge from (radius, startY) to point. The band is a
 * rectangle as long as that edge, rotated by getAngle, moved to the edge start and filled with a
 * vertical three-color gradient taken from the ShadowPaint. The inherited matrix field is reused
 * on each call, and the canvas is saved and restored around the drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientEdgeOp extends CanvasTransform {
    public final PathPoint point;
    public final float startY;
    public final float radius;

    public GradientEdgeOp(PathPoint point, float startY, float radius) {
        this.point = point;
        this.radius = radius;
        this.startY = startY;
    }

    @Override
    public void draw(Matrix matrix, ShadowPaint shadowPaint, int sumElevationRadius, Canvas canvas) {
        float xDiff = point.x - radius;
        float yDiff = point.y - startY;
        // Example: radius 0, startY 0 and point (3, 4) give a length of 5 and an angle of about
        // 53.13 degrees.
        float distance = (float) Math.hypot(xDiff, yDiff);

        RectF rect = new RectF(0, 0, distance, 0);

        // Copying the passed matrix leaves the caller's untouched. The pre-calls rotate the
        // rectangle about its origin before moving it to the edge start.
        this.matrix.set(matrix);
        this.matrix.preTranslate(radius, startY);
        this.matrix.preRotate(getAngle());
        // the shadow band lies above the edge, as tall as the elevation
        rect.bottom += (float) sumElevationRadius;
        rect.offset(0.0F, -sumElevationRadius);
        // The color array is a shared static and is overwritten on each draw.
        int[] colors = ShadowPaint.edgeColors;
        colors[0] = shadowPaint.startColor;
        colors[1] = shadowPaint.middleColor;
        colors[2] = shadowPaint.endColor;
        Paint paint = shadowPaint.edgePaint;
        paint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, colors,
                ShadowPaint.edgePositions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(this.matrix);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    /**
     * Degrees from atan(yDiff / xDiff), within -90..90, e.g. 1/1 gives 45. xDiff 0 gives ±90, and
     * 0/0 gives NaN.
     */
    public float getAngle() {
        float xDiff = point.x - radius;
        float yDiff = point.y - startY;
        return (float) Math.toDegrees(Math.atan(yDiff / xDiff));
    }
}
