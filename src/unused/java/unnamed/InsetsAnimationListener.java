/*
 * Drives a window-insets animation from a ValueAnimator. On each frame it feeds the animator's
 * fraction into the controller's state and reads back the interpolated progress. It then builds
 * insets that move from the start values toward the end values for the selected types only.
 * Finally it dispatches the result, with the controller as the only entry in the list, to the
 * view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   public final TimingInterpolatorHolder controller;
   public final WindowInsetsCompat startInsets;
   public final WindowInsetsCompat endInsets;
   public final int types;
   public final View view;

   public InsetsAnimationListener(TimingInterpolatorHolder controller, WindowInsetsCompat startInsets, WindowInsetsCompat endInsets, int types, View view) {
      this.controller = controller;
      this.startInsets = startInsets;
      this.endInsets = endInsets;
      this.types = types;
      this.view = view;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      float fraction = animator.getAnimatedFraction();
      TimingInterpolatorHolder controller = this.controller;
      AnimationState state = controller.impl;
      state.setProgress(fraction);
      // From here on, fraction is the state's interpolated progress, not the animator's raw
      // fraction.
      fraction = state.getInterpolatedProgress();
      PathInterpolator interpolator = WindowInsetsAnimationUtil.pathInterpolator;
      int sdkInt = Build.VERSION.SDK_INT;
      WindowInsetsCompat insets = this.startInsets;
      InsetsBuilder builder;
      // The builder class depends on the SDK level: 30 and above, 29, or older. Each one starts
      // from the start insets.
      if (sdkInt >= 30) {
         builder = new ActionBinder(insets);
      } else if (sdkInt >= 29) {
         builder = new Api29InsetsBuilder(insets);
      } else {
         builder = new BaseInsetsBuilder(insets);
      }

      // Interpolate only the animated inset types; keep the others at their start values
      for(int type = 1; type <= 256; type <<= 1) {
         int types = this.types;
         InsetsCompat impl = insets.impl;
         if ((types & type) == 0) {
            Insets current = impl.getInsets(type);
            builder.setInsets(type, current);
         } else {
            Insets start = impl.getInsets(type);
            Insets end = this.endInsets.impl.getInsets(type);
            // Each side is the start-minus-end difference scaled by the remaining share, 1 -
            // fraction, and rounded by adding 0.5. For example, a start top of 100, an end top of
            // 20 and a fraction of 0.25 give 80 × 0.75 = 60, which is passed to insetInsets.
            int left = (int)((float)(start.left - end.left) * (1.0F - fraction) + 0.5D);
            int top = (int)((float)(start.top - end.top) * (1.0F - fraction) + 0.5D);
            int right = (int)((float)(start.right - end.right) * (1.0F - fraction) + 0.5D);
            int bottom = (int)((float)(start.bottom - end.bottom) * (1.0F - fraction) + 0.5D);
            start = WindowInsetsCompat.insetInsets(start, left, top, right, bottom);
            builder.setInsets(type, start);
         }
      }

      insets = builder.build();
      // The controller list is a fixed single-element list.
      List controllers = Collections.singletonList(controller);
      WindowInsetsAnimationUtil.dispatchAnimation(this.view, insets, controllers);
   }
}
