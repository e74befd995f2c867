/*
 * Paints the shadow of an arc segment as a radial gradient. The arc's bounds and angles come from
 * the ArcOperation, and the colors, paints and scratch path come from the ShadowPainter. A
 * negative sweep uses the bounds as they are, with the colors reversed; a positive sweep first
 * builds a pie-shaped path of the arc and then grows the bounds by the elevation. The color and
 * position arrays are shared statics that every call overwrites.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class RadialShadowPainter extends ShadowDrawOperation
{
    public final ArcOperation arcShape;

    public RadialShadowPainter(ArcOperation arcShape)
    {
        this.arcShape = arcShape;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowedShape,
                           int shadowElevation, Canvas canvas)
    {
        final RectF rect = ArcOperation.tmpRect;
        final float startAngle = arcShape.startAngle;
        final float sweepAngle = arcShape.sweepAngle;
        final RectF arcBounds = new RectF(arcShape.left, arcShape.top,
                arcShape.right, arcShape.bottom);
        final Paint shadowPaint = shadowedShape.cornerPaint;

        final boolean isNegative = sweepAngle < 0;
        final Path shadowPath = shadowedShape.scratchPath;
        final int[] colors = ShadowPainter.cornerColors;

        if (isNegative)
        {
            colors[0] = 0;
            colors[1] = shadowedShape.endColor;
            colors[2] = shadowedShape.middleColor;
            colors[3] = shadowedShape.startColor;
        }
        else
        {
            shadowPath.rewind();
            shadowPath.moveTo(arcBounds.centerX(), arcBounds.centerY());
            shadowPath.arcTo(arcBounds, startAngle, sweepAngle);
            shadowPath.close();

            arcBounds.inset(-shadowElevation, -shadowElevation);
            colors[0] = 0;
            colors[1] = shadowedShape.startColor;
            colors[2] = shadowedShape.middleColor;
            colors[3] = shadowedShape.endColor;
        }

        // RadialGradient rejects a radius that is not positive, so empty bounds draw nothing.
        final float radius = arcBounds.width() / 2f;
        if (radius <= 0f)
        {
            return;
        }

        // A width of 40 grown by elevation 4 gives radius 24, so stop is 1 - 4/24 ≈ 0.833 and the
        // middle color sits at ≈ 0.917.
        final float stop = 1f - shadowElevation / radius;
        final float[] positions = ShadowPainter.cornerPositions;
        positions[1] = stop;
        positions[2] = stop + (1f - stop) / 2f;

        shadowPaint.setShader(new RadialGradient(
                arcBounds.centerX(), arcBounds.centerY(), radius,
                colors, positions, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        // The gradient is circular, with a radius of half the width; scaling y by height/width
        // fits it to the proportions of the bounds.
        canvas.scale(1, arcBounds.height() / arcBounds.width());

        if (!isNegative)
        {
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(shadowPath, shadowedShape.clearPaint);
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, shadowPaint);
        canvas.restore();
    }
}
