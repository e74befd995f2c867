/*
 * Reports an orientation as an int and takes a locked flag from its caller.
 */
package unnamed;

public interface SearchListener2 {
   int getOrientation();

   void setLocked(boolean locked);
}
