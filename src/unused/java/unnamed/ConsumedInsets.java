/*
 * A WindowInsetsImpl whose getInsets converts the type mask to platform types, reads those insets
 * from the wrapped platform insets and wraps them as EdgeInsets. installListeners does nothing,
 * and CONSUMED wraps the platform's consumed insets with no view.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedInsets extends WindowInsetsImpl {
   public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.createForView((View)null, WindowInsets.CONSUMED);

   public ConsumedInsets(final WindowInsetsCompat host, final WindowInsets platformInsets) {
      super(host, platformInsets);
   }

   @Override
   public EdgeInsets getInsets(final int typeMask) {
      return EdgeInsets.fromInsets(platform.getInsets(ActionCode.toPlatformTypes(typeMask)));
   }

   @Override
   public final void installListeners(View v) {
   }
}
