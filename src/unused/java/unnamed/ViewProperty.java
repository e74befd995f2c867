/*
 * Maps an int code to one View float property so an animation can read and write it through a
 * single type: 0 alpha, 1 scaleX, 2 scaleY, 3 rotation, 4 rotationX, and any other code rotationY.
 * setValue and getValue share this mapping. The AnimatedTarget passed in must be a View, or the
 * cast throws ClassCastException.
 */
package unnamed;

import android.view.View;

public final class ViewProperty extends ResultChecks {
    public final int property;

    public ViewProperty(int n) {
        super();
        this.property = n;
    }

    @Override
    public final void setValue(AnimatedTarget animatedTarget, float f) {
        switch (this.property) {
            case 0: {
                ((View) animatedTarget).setAlpha(f);
                break;
            }
            case 1: {
                ((View) animatedTarget).setScaleX(f);
                break;
            }
            case 2: {
                ((View) animatedTarget).setScaleY(f);
                break;
            }
            case 3: {
                ((View) animatedTarget).setRotation(f);
                break;
            }
            case 4: {
                ((View) animatedTarget).setRotationX(f);
                break;
            }
            default: {
                ((View) animatedTarget).setRotationY(f);
            }
        }
    }

    @Override
    public final float getValue(AnimatedTarget animatedTarget) {
        switch (this.property) {
            case 0: {
                return ((View) animatedTarget).getAlpha();
            }
            case 1: {
                return ((View) animatedTarget).getScaleX();
            }
            case 2: {
                return ((View) animatedTarget).getScaleY();
            }
            case 3: {
                return ((View) animatedTarget).getRotation();
            }
            case 4: {
                return ((View) animatedTarget).getRotationX();
            }
            default: {
                // An unknown code such as 9 breaks out here and reads rotationY, matching
                // setValue's default so unrecognized codes still round-trip.
                break;
            }
        }
        return ((View) animatedTarget).getRotationY();
    }
}
