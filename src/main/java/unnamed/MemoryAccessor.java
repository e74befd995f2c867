/*
 * Abstract base that keeps a single handle, either an Unsafe instance or a Drawable. It declares
 * typed reads and writes at a long offset for subclasses to implement.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import sun.misc.Unsafe;

public abstract class MemoryAccessor {
   public final Object handle;

   public MemoryAccessor(Unsafe handle) {
      this.handle = handle;
   }

   public MemoryAccessor(Drawable drawable) {
      handle = drawable;
   }

   /**
    * Reads take the offset before the object, while the put methods take the object first.
    */
   public abstract boolean getBoolean(long offset, Object object);

   public abstract double getDouble(long offset, Object object);

   public abstract float getFloat(long offset, Object object);

   public abstract void putBoolean(Object object, long offset, boolean value);

   public abstract void putByte(Object object, long offset, byte value);

   public abstract void putDouble(Object object, long offset, double value);

   public abstract void putFloat(Object object, long offset, float value);
}
