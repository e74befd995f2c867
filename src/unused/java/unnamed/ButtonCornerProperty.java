/*
 * Animatable property for one corner size of a CornerShapeDrawable, selected by mIndex. getValue
 * returns 0 when no corner array exists, and setValue writes only a changed value before redrawing
 * the drawable.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class ButtonCornerProperty extends Log2 {
    public final int mIndex;

    public ButtonCornerProperty(int index) {
        mIndex = index;
    }

    @Override
    public void setValue(AnimatedTarget shapeDrawable, float value) {
        CornerShapeDrawable s = (CornerShapeDrawable) shapeDrawable;

        if (s.cornerSizes != null && s.cornerSizes[mIndex] != value) {
            s.cornerSizes[mIndex] = value;
            MediatorTask sampler = s.cornerCallback;
            if(sampler != null) {
                float cornerSize = s.getCornerSize();
                MaterialButton b = (MaterialButton) sampler.owner;
                float roundness = 0.11f;
                // Derives an integer from the overall corner size. For example, 100 gives (int)
                // 11.0 = 11, and the button is updated and redrawn only if its stored value
                // differs.
                int height = (int) (cornerSize * roundness);

                if (b.y != height) {
                    b.y = height;
                    b.j();
                    b.invalidate();
                }
            }
            s.invalidateSelf();
        }
    }

    @Override
    public float getValue(AnimatedTarget shapeDrawable) {
        CornerShapeDrawable s = (CornerShapeDrawable) shapeDrawable;
        return s.cornerSizes != null ? s.cornerSizes[mIndex] : 0f;
    }

}
