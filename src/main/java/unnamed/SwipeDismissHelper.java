/*
 * Base for swipe-to-dismiss views. onViewFloat passes each float position to the subclass's moveTo
 * with all three flags false. Helpers fade a view, or its background, as the position grows and
 * compute offsets that centre the target view. Callers set target, offset and fadeBackground, and
 * the helpers read them.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class SwipeDismissHelper implements ViewFloatListener {
    public boolean fadeBackground;
    public final boolean vertical;
    public View target = null;
    public boolean dismissEnabled = true;
    public int offset = 0;

    public static void applyFadeAlpha(View view, float position) {
        float abs = Math.abs(position);
        float alpha = 1.0F;

        // Alpha stays 1 until |position| passes 0.9, then falls linearly to 0 at 1.0; 0.95 gives
        // 0.5.
        if (abs > 0.9F) {
            float dimAmount = abs - 0.9F;
            alpha = 1.0F - (dimAmount * 10f);
        }

        view.setAlpha(alpha);
    }

    public abstract void moveTo(View view, float position, boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    @Override
    public void onViewFloat(View view, float position) {
        this.moveTo(view, position, false, false, false);
    }

    public final void applyBackgroundAlpha(View view, float position) {
        if (this.fadeBackground) {
            Drawable background = view.getBackground();
            if (background != null) {
                // Rises to 400 at |position| 0.5 and mirrors back after it, then is capped at 192;
                // 0.1 gives 80, 0.75 gives 600, then 200, then 192.
                int alpha = (int) Math.abs(position * 800.0F);
                if (alpha > 400) {
                    alpha = 800 - alpha;
                }

                background.setAlpha(Math.min(192, alpha));
            }
        }
    }

    public final int getCenteredTop() {
        // Subtraction binds tighter than >>, so this is half of (offset minus target height), and
        // 0 when there is no target.
        return target != null ?
                this.offset - target.getHeight() >> 1
                : 0;
    }

    public final int getCenteredLeft(View view) {
        // Half the width left over after the target, or 0 when there is no target.
        return target != null ?
                view.getWidth() - target.getWidth() >> 1
                : 0;
    }

    public SwipeDismissHelper(boolean vertical) {
        this.vertical = vertical;
    }
}
