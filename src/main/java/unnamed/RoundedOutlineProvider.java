/*
 * Gives a view a rounded-rectangle outline covering its whole current size, read on every call, so
 * the outline follows later size changes; the radius is fixed at construction.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline with rounded corners of the given radius, used to clip widgets.
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {

    public final int radius;

    public RoundedOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
