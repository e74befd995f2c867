/*
 * Holds a start and an end HolderInfo plus flags, and reuses instances through a static ObjectPool
 * created with 20.
 */
package unnamed;

public final class PooledRect {
   public static final ObjectPool POOL;
   public HolderInfo end;
   public int flags;
   public HolderInfo start;

   public PooledRect() {
   }

   static {
      POOL = new ObjectPool(20);
   }

   // Reuses a pooled instance when one is available.
   public static PooledRect obtain() {
      // A null from acquire means the pool has nothing to hand out, so a new instance is created
      // instead.
      PooledRect pooled = (PooledRect)POOL.acquire();
      PooledRect result = pooled;
      if(pooled == null) {
         result = new PooledRect();
      }

      return result;
   }
}
