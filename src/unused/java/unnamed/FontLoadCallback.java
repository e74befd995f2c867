/*
 * Font retrieval callback that applies a typeface to the FolderTextController wrapped by holder
 * and redraws its text only when the typeface actually changed. On failure it applies the typeface
 * given at construction instead; setting cancelled suppresses both callbacks.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontLoadCallback extends AtomicUpdater {
    public final CompatWrapper holder;
    public final Typeface typeface;
    public boolean cancelled;

    public FontLoadCallback(CompatWrapper holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        if (!cancelled) {
            FolderTextController controller = (FolderTextController) holder.wrapped;
            // updateTypeface reports whether anything changed, so an identical typeface skips the
            // invalidate.
            boolean changed = controller.updateTypeface(typeface);
            if (changed) {
                controller.invalidateText(false);
            }
        }
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fake) {
        if (!cancelled) {
            FolderTextController controller = (FolderTextController) holder.wrapped;
            boolean changed = controller.updateTypeface(typeface);
            if (changed) {
                controller.invalidateText(false);
            }
        }
    }
}
