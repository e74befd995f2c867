/*
 * Applies text size and typeface changes to an AppTableBase and marks the shared TextSettings
 * dirty.
 */
package unnamed;

import android.graphics.Typeface;

public final class TextSettingsCallback extends LauncherState {
    public final TextSettings settings;
    public final AppTableBase target;

    public TextSettingsCallback(TextSettings textSettings, AppTableBase appTableBase) {
        this.settings = textSettings;
        this.target = appTableBase;
    }

    @Override
    public final void onTextSizeChanged(int n) {
        this.settings.dirty = true;
        this.target.applyTextSize(n);
    }

    @Override
    public final void onTypefaceChanged(Typeface typeface) {
        // The incoming typeface is re-created with the stored textStyle, so a newly picked font
        // keeps the current bold or italic setting.
        this.settings.typeface = Typeface.create(typeface, this.settings.textStyle);
        this.settings.dirty = true;
        this.target.applyTypeface(this.settings.typeface, false);
    }
}
