/*
 * A checkbox that can tint its button with theme colours. Turning the option on builds a
 * ColorStateList once, mapping four enabled/checked combinations to colours from
 * SecurityUtils.applyAlpha, and sets it as the button tint. Turning it off clears the tint. When
 * attached to a window, the tint is applied again if the option is on but no tint is set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import org.n277.lynxlauncher.R;

public final class MaterialCheckBox extends BaseCheckBox {
    /**
     * Rows match tintColors by index, a negative attribute means that state is absent, and the
     * first matching row wins.
     */
    public static final int[][] stateCombinations = new int[][]{
        {android.R.attr.state_enabled, android.R.attr.state_checked},
        {android.R.attr.state_enabled, -android.R.attr.state_checked},
        {-android.R.attr.state_enabled, android.R.attr.state_checked},
        {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.useMaterialThemeColors && CompoundButtonTint.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built on first use and the same instance is returned on later calls.
        if (this.tintList == null) {
            int[][] stateCombos = stateCombinations;
            int[] tintColors = new int[stateCombos.length];
            int colorControlActive = SecurityUtils.resolveViewColor(this, R.attr.colorControlActivated);
            int colorControlNormal = SecurityUtils.resolveViewColor(this, R.attr.colorOnSurface);
            int backgroundColor = SecurityUtils.resolveViewColor(this, R.attr.colorSurface);
            // Each colour gets the surface colour and an alpha: 1.0 with the activated colour when
            // enabled and checked, 0.54 with on-surface when enabled and unchecked, and 0.38 with
            // on-surface for both disabled rows.
            tintColors[0] = SecurityUtils.applyAlpha(backgroundColor, 1.0F, colorControlActive);
            tintColors[1] = SecurityUtils.applyAlpha(backgroundColor, 0.54F, colorControlNormal);
            tintColors[2] = SecurityUtils.applyAlpha(backgroundColor, 0.38F, colorControlNormal);
            tintColors[3] = SecurityUtils.applyAlpha(backgroundColor, 0.38F, colorControlNormal);
            this.tintList = new ColorStateList(stateCombos, tintColors);
        }

        return this.tintList;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonTint.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            CompoundButtonTint.setButtonTintList(this, null);
        }

    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
