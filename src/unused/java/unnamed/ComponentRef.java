/*
 * Holds one final ProfileUtils reference, fixed at construction.
 */
package unnamed;

public final class ComponentRef {
   public final ProfileUtils target;

   public ComponentRef(ProfileUtils target) {
      this.target = target;
   }
}
