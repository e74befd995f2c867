/*
 * Holds an AnimationState built from an inset type, an interpolator and a duration. The
 * constructor chooses the implementation once, based on the API level.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class TimingInterpolatorHolder {
   /**
    * Public and non-final, so callers can replace it after construction.
    */
   public AnimationState impl;

   public TimingInterpolatorHolder(int type, Interpolator interpolator, long duration) {
      // API 30+ wraps the platform animation, older versions use the fallback
      if (Build.VERSION.SDK_INT >= 30) {
         this.impl = new InsetsAnimationWrapper(InsetsHelper.createAnimation(type, interpolator, duration));
      } else {
         this.impl = new WindowInsetsAnimationUtil(type, interpolator, duration);
      }

   }
}
