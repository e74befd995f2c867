/*
 * Abstract base for orientation-specific layout measurements. It keeps the layout manager, a
 * scratch object and lastTotalSpace for subclasses.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract class OrientationHelper2 {
    public final Object layoutManager;

    public int lastTotalSpace;

    public final Object tmpRect;

    /**
     * With a HelperOwner, lastTotalSpace starts at 0 and the scratch object is an OwnerState.
     */
    public OrientationHelper2(HelperOwner layoutManager) {
        this.lastTotalSpace = 0;
        this.tmpRect = new OwnerState();
        this.layoutManager = layoutManager;
    }

    /**
     * With a LayoutManagerBase, lastTotalSpace starts at Integer.MIN_VALUE and the scratch object
     * is a Rect.
     */
    public OrientationHelper2(LayoutManagerBase layoutManager) {
        this.lastTotalSpace = Integer.MIN_VALUE;
        this.tmpRect = new Rect();
        this.layoutManager = layoutManager;
    }

    public abstract int getModeInOther();

    public abstract int getMode();

    /**
     * Orientations 0 and 1 each get an OrientationHelperImpl. Any other value goes to ThrowHelper
     * with the text "invalid orientation", and null is returned if that call comes back.
     */
    public static OrientationHelper2 createOrientationHelper(LayoutManagerBase layoutManager, int orientation) {
        switch (orientation) {
            case 0:
                return new OrientationHelperImpl(layoutManager, 0);
            case 1:
                return new OrientationHelperImpl(layoutManager, 1);
        }
        ThrowHelper.throwIllegalArgumentWithText("invalid orientation");
        return null;
    }

    public abstract void offsetChildren(int amount);

    public abstract int getEndAfterPadding();

    public abstract int getEnd();

    public abstract int getEndPadding();

    public abstract int getStartAfterPadding();

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getTotalSpace();

    public abstract int getMeasurement(View view);

    public abstract int getMeasurementInOther(View view);
}
