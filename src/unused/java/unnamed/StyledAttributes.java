/*
 * Reads styled XML attributes into public fields. load obtains a TypedArray for
 * StyleableAttributes.styledAttributes, walks the attributes it holds, maps each styleable index
 * through attrIndexMap to a case number and stores the value, with the field's current value as
 * default; the array is recycled at the end.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class StyledAttributes {

    /**
     * Keys are styleable indices, values are case numbers in load; SparseIntArray.get returns 0
     * for an index not appended here, which matches no case, so that attribute is skipped.
     */
    public static final SparseIntArray attrIndexMap = new SparseIntArray();

    static {
        attrIndexMap.append(3, 1);
        attrIndexMap.append(5, 2);
        attrIndexMap.append(9, 3);
        attrIndexMap.append(2, 4);
        attrIndexMap.append(1, 5);
        attrIndexMap.append(0, 6);
        attrIndexMap.append(4, 7);
        attrIndexMap.append(8, 8);
        attrIndexMap.append(7, 9);
        attrIndexMap.append(6, 10);
    }

    public float radius;
    public int priority;
    public String label;
    public int mode;
    public int maxLines;
    public float scale;
    public int count;
    public float weight;
    public int iconResId;

    public final void load(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.styledAttributes);
        int count = typedArray.getIndexCount();
        // getIndexCount counts only attributes that have a value, so unset ones leave their fields
        // untouched.
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            switch (attrIndexMap.get(index)) {
                case 1:
                    radius = typedArray.getFloat(index, radius);
                    break;
                case 2:
                    priority = typedArray.getInt(index, priority);
                    break;
                case 3:
                    if (typedArray.peekValue(index).type == 3) {
                        typedArray.getString(index);
                        break;
                    } else {
                        String s = ListUtils.names[typedArray.getInteger(index, 0)];
                        break;
                    }
                case 4:
                    typedArray.getInt(index, 0);
                    break;
                case 5:
                    mode = AttributeReader.readId(typedArray, index, mode);
                    break;
                case 6:
                    maxLines = typedArray.getInteger(index, maxLines);
                    break;
                case 7:
                    scale = typedArray.getFloat(index, scale);
                    break;
                case 8:
                    this.count = typedArray.getInteger(index, this.count);
                    break;
                case 9:
                    weight = typedArray.getFloat(index, weight);
                    break;
                case 10:
                    // In TypedValue, type 1 is a resource reference and type 3 a string.
                    int type = typedArray.peekValue(index).type;
                    if (type == 1) {
                        iconResId = typedArray.getResourceId(index, -1);
                    } else if (type == 3) {
                        label = typedArray.getString(index);
                        // A string whose first slash comes after its first character is also read
                        // as a resource id, giving -1 when none is found.
                        if (label.indexOf("/") > 0) {
                            iconResId = typedArray.getResourceId(index, -1);
                        }
                    } else {
                        typedArray.getInteger(index, iconResId);
                    }
                    break;
            }
        }
        // The TypedArray must not be read after recycle, so this stays after the loop.
        typedArray.recycle();
    }
}
