/*
 * Receives an asynchronously loaded font and applies it to a weakly held TextView. On API 28 and
 * later, when a weight was requested, it derives a typeface with that weight and with italic taken
 * from bit 0x2 of the style. The result is stored and applied only while the shared state still
 * has a font pending. A failed load is ignored.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TypefaceCallback extends LauncherState
{
    public final int fontWeight;
    public final int fontStyle;
    public final TextViewState state;
    /**
     * Held weakly so the callback does not keep the view alive; get() returns null once the view
     * is collected.
     */
    public final WeakReference textViewRef;
    
    public TypefaceCallback(final TextViewState state, final int fontWeight, final int fontStyle, final WeakReference textViewRef) {
        this.state = state;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.textViewRef = textViewRef;
    }
    
    @Override
    public final void onFontRetrievalFailed(int reason) {
    }
    
    @Override
    public final void onFontRetrieved(Typeface typeface) {
        Typeface result = typeface;
        if (Build.VERSION.SDK_INT >= 28) {
            final int fontWeight = this.fontWeight;
            // -1 means no weight was requested, so the retrieved typeface is used unchanged.
            if (fontWeight != -1) {
                final boolean italic = (this.fontStyle & 0x2) != 0x0;
                result = TypefaceApi28.create(typeface, fontWeight, italic);
            }
        }
        final TextViewState state = this.state;
        if (state.asyncFontPending) {
            state.typeface = result;
            final TextView textView = (TextView)this.textViewRef.get();
            if (textView != null) {
                final int typefaceStyle = state.style;
                // An attached view gets the typeface through a runnable posted to its queue; a
                // detached view is set directly.
                if (textView.isAttachedToWindow()) {
                    textView.post(new TypefaceRunnable(typefaceStyle, 1, textView, result));
                }
                else {
                    textView.setTypeface(result, typefaceStyle);
                }
            }
        }
    }
}
