/*
 * Animates between two ARGB colors by blending in linear light: red, green and blue are raised to
 * the power 2.2, blended with Strings.lerp by fraction, then raised to 1/2.2 and scaled back to 0
 * to 255.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class GammaArgbEvaluator implements TypeEvaluator {
    public static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integers, or the casts throw ClassCastException.
        int intStart = (Integer) startValue;
        // Alpha is only scaled to 0 to 1, with no gamma step.
        float a1 = ((intStart >> 24) & 0xFF) / 255.0f;
        float r1 = (float) Math.pow(((intStart >> 16) & 0xFF) / 255.0f, 2.2);
        float g1 = (float) Math.pow(((intStart >> 8) & 0xFF) / 255.0f, 2.2);
        float b1 = (float) Math.pow((intStart & 0xFF) / 255.0f, 2.2);

        int intEnd = (Integer) endValue;
        float a2 = ((intEnd >> 24) & 0xFF) / 255.0f;
        float r2 = (float) Math.pow(((intEnd >> 16) & 0xFF) / 255.0f, 2.2);
        float g2 = (float) Math.pow(((intEnd >> 8) & 0xFF) / 255.0f, 2.2);
        float b2 = (float) Math.pow((intEnd & 0xFF) / 255.0f, 2.2);

        a1 = Strings.lerp(a2, a1, fraction, a1);
        r1 = Strings.lerp(r2, r1, fraction, r1);
        g1 = Strings.lerp(g2, g1, fraction, g1);
        b1 = Strings.lerp(b2, b1, fraction, b1);

        int a = Math.round(255 * a1);
        int r = Math.round((float) Math.pow(r1, 1 / 2.2) * 255);
        int g = Math.round((float) Math.pow(g1, 1 / 2.2) * 255);
        int b = Math.round((float) Math.pow(b1, 1 / 2.2) * 255);

        // Rounded channels are repacked as alpha, red, green, blue from the high byte down.
        return a << 24 | r << 16 | g << 8 | b;
    }
}
