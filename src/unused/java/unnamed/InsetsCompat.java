/*
 * Gives default window insets behaviour: the inset getters return EdgeInsets.EMPTY or the system
 * window insets, the three WindowInsetsCompat getters return the wrapped source unchanged, and the
 * setters do nothing. CONSUMED is built once when the class loads, and inset always returns it.
 * equals and hashCode are based on five overridable getters, so a subclass changes them by
 * overriding those getters.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsCompat {
   public static final WindowInsetsCompat CONSUMED;
   public final WindowInsetsCompat source;

   static {
      WindowInsetsCompat built;
      // SDK 30 and above uses ActionBinder, 29 uses ActionBase and anything older
      // BaseInsetsBuilder; for example SDK 29 fails the first test and takes the second.
      if(Build.VERSION.SDK_INT >= 30) {
         built = (new ActionBinder()).build();
      } else if(Build.VERSION.SDK_INT >= 29) {
         built = (new ActionBase()).build();
      } else {
         built = (new BaseInsetsBuilder()).build();
      }

      // The built value is passed through the stable, system and display getters of each
      // successive mImpl, and the final result is stored as CONSUMED.
      CONSUMED = built.mImpl.getStableInsets().mImpl.getSystemInsets().mImpl.getDisplayInsets();
   }

   public InsetsCompat(WindowInsetsCompat source) {
      this.source = source;
   }

   /**
    * Returns the wrapped source without change; the system and display getters below do the same.
    */
   public WindowInsetsCompat getStableInsets() {
      return this.source;
   }

   public WindowInsetsCompat getSystemInsets() {
      return this.source;
   }

   public WindowInsetsCompat getDisplayInsets() {
      return this.source;
   }

   public void attachTo(View view) {
   }

   public DisplayCutoutWrapper getDisplayCutout() {
      return null;
   }

   @Override
   public boolean equals(Object obj) {
      boolean result;
      if(this == obj) {
         result = true;
      } else if(!(obj instanceof InsetsCompat)) {
         result = false;
      } else {
         InsetsCompat other = (InsetsCompat)obj;
         // Compares through the getters rather than fields, so two instances of a subclass are
         // equal when its overrides report the same consumed, round, system window, tappable and
         // cutout values.
         if(this.isConsumed() == other.isConsumed() && this.isRound() == other.isRound() && Objects.equals(this.getSystemWindowInsets(), other.getSystemWindowInsets()) && Objects.equals(this.getTappableInsets(), other.getTappableInsets()) && Objects.equals(this.getDisplayCutout(), other.getDisplayCutout())) {
            result = true;
         } else {
            result = false;
         }
      }

      return result;
   }

   public EdgeInsets getInsets(int typeMask) {
      return EdgeInsets.EMPTY;
   }

   public EdgeInsets getSystemGestureInsets() {
      // Falls back to the system window insets, which are EMPTY here unless a subclass overrides
      // getSystemWindowInsets.
      return this.getSystemWindowInsets();
   }

   public EdgeInsets getTappableInsets() {
      return EdgeInsets.EMPTY;
   }

   @Override
   public int hashCode() {
      // Hashes the same five values that equals compares, so equal objects produce equal hash
      // codes.
      return Objects.hash(new Object[]{Boolean.valueOf(this.isConsumed()), Boolean.valueOf(this.isRound()), this.getSystemWindowInsets(), this.getTappableInsets(), this.getDisplayCutout()});
   }

   public EdgeInsets getMandatorySystemGestureInsets() {
      return this.getSystemWindowInsets();
   }

   public EdgeInsets getSystemWindowInsets() {
      return EdgeInsets.EMPTY;
   }

   public EdgeInsets getWaterfallInsets() {
      return this.getSystemWindowInsets();
   }

   public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
      // Ignores all four amounts and returns the shared CONSUMED value.
      return CONSUMED;
   }

   public boolean isRound() {
      return false;
   }

   public boolean isConsumed() {
      return false;
   }

   public void setInsets(EdgeInsets[] insets) {
   }

   public void setRootInsets(WindowInsetsCompat rootInsets) {
   }

   public void setStableInsets(EdgeInsets stableInsets) {
   }
}
