/*
 * Holds four style values read from an AttributeSet by loadAttributes. Only the attributes present
 * in the set are visited, so any field whose attribute is absent keeps its current value, which
 * also serves as the default for the read.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class StyleAttributes {

    public int flag;

    public int mode;

    public float level;

    public float progress;


    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableArrays.styleAttributes);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            // Index 1 sets level, 0 sets flag, 4 sets mode and 3 sets progress; any other index is
            // ignored.
            if (attr == 1) {
                this.level = a.getFloat(attr, this.level);
            } else if (attr == 0) {
                this.flag = a.getInt(attr, this.flag);
                // The raw integer is used as an index into StyleConstants.flagValues, so a value
                // outside that array throws ArrayIndexOutOfBoundsException.
                this.flag = StyleConstants.flagValues[this.flag];
            } else if (attr == 4) {
                this.mode = a.getInt(attr, this.mode);
            } else if (attr == 3) {
                this.progress = a.getFloat(attr, this.progress);
            }
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this line.
        a.recycle();
    }
}
