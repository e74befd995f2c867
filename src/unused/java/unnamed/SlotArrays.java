/*
 * Holds two parallel arrays of the same size, one of values and one of listeners. The stream
 * argument is not stored.
 */
package unnamed;

public final class SlotArrays {
   public final Object[] values;
   public final ItemListener[] handlers;

   public SlotArrays(Stream stream, int size) {
      this.values = new Object[size];
      this.handlers = new ItemListener[size];
   }
}
