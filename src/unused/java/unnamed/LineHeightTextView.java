/*
 * Text view that, after applying a text appearance, reads a line height from that style and
 * applies it when the theme flag textAppearanceLineHeightEnabled is true or absent.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.n277.lynxlauncher.R;

public final class LineHeightTextView extends AppCompatTextViewBase {
    /**
     * Tries each index in order and stops at the first one that yields a size of 0 or more,
     * returning -1 if none does. Type 2 is TypedValue.TYPE_ATTRIBUTE, a theme attribute reference,
     * so that value is resolved through the theme instead of read directly.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... iArr) {
        int i = -1;
        for (int i2 = 0; i2 < iArr.length && i < 0; i2++) {
            int i3 = iArr[i2];
            TypedValue typedValue = new TypedValue();
            if (typedArray.getValue(i3, typedValue) && typedValue.type == 2) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                i = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                i = typedArray.getDimensionPixelSize(i3, -1);
            }
        }
        return i;
    }

    @Override // android.widget.TextView
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        if (Log2.resolveBoolean(R.attr.textAppearanceLineHeightEnabled, context, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(i, AttrIds2.searchAttrs);
            // Indices 2 and 4 point into AttrIds2.searchAttrs; the array is recycled after the
            // read, and a negative result leaves the line height unchanged.
            int i2 = resolveDimensionPixelSize(getContext(), obtainStyledAttributes, 2, 4);
            obtainStyledAttributes.recycle();
            if (i2 >= 0) {
                setLineHeight(i2);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
