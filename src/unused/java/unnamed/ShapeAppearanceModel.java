/*
 * Describes a shape as four corner treatments, four corner sizes and four edge treatments, and
 * builds ShapeAppearanceBuilder instances from styles or view attributes. builderFromAttributes
 * reads two style ids and passes them to builderFromStyleWithDefault. That method applies them to
 * a themed context, reads a shared family and size plus per-corner overrides, and fills only the
 * corners of a builder. toBuilder copies all twelve parts into a builder, and isCircular checks
 * them against given bounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class ShapeAppearanceModel {

    public static final RelativeCornerSize HALF_CORNER_SIZE = new RelativeCornerSize(0.5F);

    public SecurityUtils topLeftCorner;
    public SecurityUtils topRightCorner;
    public SecurityUtils bottomRightCorner;
    public SecurityUtils bottomLeftCorner;

    public Dimension topLeftCornerSize;
    public Dimension topRightCornerSize;
    public Dimension bottomRightCornerSize;
    public Dimension bottomLeftCornerSize;

    public EdgeTreatment topEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;

    /**
     * Every corner gets size 0 and a QuarterArcPathBuilder, and every edge gets EdgeTreatment(0),
     * so hasRoundedCorners is true for a fresh model.
     */
    public ShapeAppearanceModel() {
        topLeftCornerSize = new AbsoluteCornerSize(0.0F);
        topRightCornerSize = new AbsoluteCornerSize(0.0F);
        bottomRightCornerSize = new AbsoluteCornerSize(0.0F);
        bottomLeftCornerSize = new AbsoluteCornerSize(0.0F);
        topLeftCorner = new QuarterArcPathBuilder();
        topRightCorner = new QuarterArcPathBuilder();
        bottomRightCorner = new QuarterArcPathBuilder();
        bottomLeftCorner = new QuarterArcPathBuilder();
        topEdge = new EdgeTreatment(0);
        rightEdge = new EdgeTreatment(0);
        bottomEdge = new EdgeTreatment(0);
        leftEdge = new EdgeTreatment(0);
    }

    // leaves every part unset
    public ShapeAppearanceModel(int n) {
    }

    /**
     * The context comes last here but first in builderFromStyleWithDefault; corners with no size
     * in the style default to an absolute 0.
     */
    public static ShapeAppearanceBuilder builderFromStyle(int overlayResId, int defStyleRes, Context ctx) {
        return builderFromStyleWithDefault(ctx, overlayResId, defStyleRes, new AbsoluteCornerSize(0.0F));
    }

    public static ShapeAppearanceBuilder builderFromStyleWithDefault(Context context, int overlayResId, int defStyleRes, Dimension defaultCornerSize) {
        ContextThemeWrapper themed = new ContextThemeWrapper(context, overlayResId);
        // The second style is applied over the overlay with force set, so its values replace the
        // overlay's; 0 means no second style.
        if (defStyleRes != 0) {
            themed.getTheme().applyStyle(defStyleRes, true);
        }

        TypedArray a = themed.obtainStyledAttributes(AttrIds2.popupAttrs);
        try {
            int cornerFamily = a.getInt(0, 0);
            // Each corner's family falls back to the shared family at index 0, which itself
            // defaults to 0; the indexes are top-left 3, top-right 4, bottom-right 2 and
            // bottom-left 1.
            int cornerFamilyTopLeft = a.getInt(3, cornerFamily);
            int cornerFamilyTopRight = a.getInt(4, cornerFamily);
            int cornerFamilyBottomRight = a.getInt(2, cornerFamily);
            int cornerFamilyBottomLeft = a.getInt(1, cornerFamily);

            // Sizes follow the same pattern: the shared size at index 5, then top-left 8,
            // top-right 9, bottom-right 7 and bottom-left 6, each falling back to the shared one.
            Dimension cornerSize = readCornerSize(a, 5, defaultCornerSize);
            Dimension cornerSizeTopLeft = readCornerSize(a, 8, cornerSize);
            Dimension cornerSizeTopRight = readCornerSize(a, 9, cornerSize);
            Dimension cornerSizeBottomRight = readCornerSize(a, 7, cornerSize);
            Dimension cornerSizeBottomLeft = readCornerSize(a, 6, cornerSize);
            // Only corner treatments and sizes are assigned here; the edge fields are not touched.
            ShapeAppearanceBuilder b = new ShapeAppearanceBuilder();
            b.topLeftCorner = ColorStateLists.createCornerTreatment(cornerFamilyTopLeft);
            b.topLeftCornerSize = cornerSizeTopLeft;
            b.topRightCorner = ColorStateLists.createCornerTreatment(cornerFamilyTopRight);
            b.topRightCornerSize = cornerSizeTopRight;
            b.bottomRightCorner = ColorStateLists.createCornerTreatment(cornerFamilyBottomRight);
            b.bottomRightCornerSize = cornerSizeBottomRight;
            b.bottomLeftCorner = ColorStateLists.createCornerTreatment(cornerFamilyBottomLeft);
            b.bottomLeftCornerSize = cornerSizeBottomLeft;
            return b;
        } finally {
            // The array is recycled in finally, so it is released even if reading or building
            // throws.
            a.recycle();
        }
    }

    public static ShapeAppearanceBuilder builderFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Dimension defaultCornerSize = new AbsoluteCornerSize(0.0F);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.iconAttrs, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = a.getResourceId(0, 0);
        int shapeAppearanceOverlayResId = a.getResourceId(1, 0);
        a.recycle();
        // The first attribute becomes the base style of the themed context and the second becomes
        // the style forced over it.
        return builderFromStyleWithDefault(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    /**
     * A dimension value (type 5) becomes an absolute size rounded to whole pixels. A fraction
     * (type 6) becomes a relative size read with both bases set to 1, so 50% gives 0.5. Any other
     * type, or no value, returns the default.
     */
    public static Dimension readCornerSize(TypedArray a, int index, Dimension defaultValue) {
        TypedValue value = a.peekValue(index);
        if (value != null) {
            if (value.type == 5) {
                return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
            }
            if (value.type == 6) {
                return new RelativeCornerSize(value.getFraction(1.0F, 1.0F));
            }
        }
        return defaultValue;
    }

    public final boolean hasRoundedCorners() {
        return topRightCorner instanceof QuarterArcPathBuilder && topLeftCorner instanceof QuarterArcPathBuilder && bottomRightCorner instanceof QuarterArcPathBuilder && bottomLeftCorner instanceof QuarterArcPathBuilder;
    }

    public final boolean isCircular(RectF bounds) {
        // Edges must be exactly EdgeTreatment, because the classes are compared with equals
        // instead of instanceof, which would also accept subclasses.
        boolean edgeTreatmentMatch = leftEdge.getClass().equals(EdgeTreatment.class) && rightEdge.getClass().equals(EdgeTreatment.class) && topEdge.getClass().equals(EdgeTreatment.class) && bottomEdge.getClass().equals(EdgeTreatment.class);
        float topLeftCornerSizeF = topLeftCornerSize.getCornerSize(bounds);
        // Each size is resolved against the bounds and compared with == to the top-left value, so
        // an absolute size and a relative size match when they resolve to the same float.
        boolean cornerSizeMatch = topRightCornerSize.getCornerSize(bounds) == topLeftCornerSizeF && bottomLeftCornerSize.getCornerSize(bounds) == topLeftCornerSizeF && bottomRightCornerSize.getCornerSize(bounds) == topLeftCornerSizeF;
        return edgeTreatmentMatch && cornerSizeMatch && hasRoundedCorners();
    }

    @Override
    public final String toString() {
        // Only the four corner sizes are printed; the treatments and edges are left out.
        return "[" + topLeftCornerSize + ", " + topRightCornerSize + ", " + bottomRightCornerSize + ", " + bottomLeftCornerSize + "]";
    }

    public final ShapeAppearanceBuilder toBuilder() {
        // The parts are shared by reference, so the builder and this model point to the same
        // objects.
        ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder(0);
        builder.topLeftCorner = topLeftCorner;
        builder.topRightCorner = topRightCorner;
        builder.bottomRightCorner = bottomRightCorner;
        builder.bottomLeftCorner = bottomLeftCorner;
        builder.topLeftCornerSize = topLeftCornerSize;
        builder.topRightCornerSize = topRightCornerSize;
        builder.bottomRightCornerSize = bottomRightCornerSize;
        builder.bottomLeftCornerSize = bottomLeftCornerSize;
        builder.topEdge = topEdge;
        builder.rightEdge = rightEdge;
        builder.bottomEdge = bottomEdge;
        builder.leftEdge = leftEdge;
        return builder;
    }
}
