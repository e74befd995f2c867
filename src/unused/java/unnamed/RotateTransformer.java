/*
 * Multiplies f by f2, passes that to begin with 180 and 90, then draws a line to (f·f2, 0), since
 * sin 90° is 1 and sin 0° is 0.
 */
package unnamed;

public final class RotateTransformer extends AppTable {
    @Override
    public final void applyTransform(PageView view, float f, float f2) {
        float f3 = f * f2;
        view.begin(f3, 180.0f, 90.0f);
        view.lineTo((float) (Math.sin(Math.toRadians(90.0d)) * f3), (float) (Math.sin(Math.toRadians(0.0d)) * f3));
    }
}
