/*
 * Reads the elevation-overlay theme attributes and the display density from a Context once, in the
 * constructor, and keeps them in final fields. False is passed as the default for the flag and 0
 * as the default for each colour.
 */
package unnamed;

import android.content.Context;

import org.n277.lynxlauncher.R;

public final class ElevationOverlayConfig {
   /**
    * Rounds to 5.
    */
   public static final int ELEVATION_DP = (int)Math.round(5.1000000000000005D);
   public final boolean enabled;
   public final int overlayColor;
   public final int accentColor;
   public final float density;
   public final int surfaceColor;

   public ElevationOverlayConfig(Context context) {
      boolean overlayEnabled = ResultChecks.resolveBoolean(R.attr.elevationOverlayEnabled, context, false);
      int overlayColor = SecurityUtils.resolveThemeColor(R.attr.elevationOverlayColor, 0, context);
      int accentColor = SecurityUtils.resolveThemeColor(R.attr.elevationOverlayAccentColor, 0, context);
      int surfaceColor = SecurityUtils.resolveThemeColor(R.attr.colorSurface, 0, context);
      // Density is the display's scale factor from pixels per dp, read from the context's current
      // resources.
      float density = context.getResources().getDisplayMetrics().density;
      this.enabled = overlayEnabled;
      this.overlayColor = overlayColor;
      this.accentColor = accentColor;
      this.surfaceColor = surfaceColor;
      this.density = density;
   }
}
