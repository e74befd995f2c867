/*
 * Closing releases only the object connectionSource supplies, cast to DatabaseHelper2; the other
 * sources, resultCache and sessionState are not touched.
 */
package unnamed;

import java.io.Closeable;

public final class ServiceConnectionHolder implements Closeable {
   public SourceProvider dataSource;
   public ResultCache resultCache;
   public SourceProvider statusSource;
   public MainThreadLock sessionState;
   public SourceProvider connectionSource;
   public SourceProvider extraSource;

   @Override
   public final void close() {
      ((DatabaseHelper2)this.connectionSource.get()).close();
   }
}
