/*
 * Static helpers that each wrap one platform call: locale list comparison and first entry, the
 * default formatting locale, the wallpaper id, and starting a drag from a view or a drag
 * container. shutdownAndAwait shuts an executor down and blocks until it terminates.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.ClipData;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.n277.lynxlauncher.views.DragContainerFrameLayout;

public abstract class LocaleCompat {
   /**
    * The argument order is reversed relative to the call: the list's equals is asked about other.
    */
   public static boolean localeListEquals(final Object other, LocaleList localeList) {
      return localeList.equals(other);
   }

   public static int getWallpaperId(WallpaperManager wallpaperManager) {
      return wallpaperManager.getWallpaperId(1);
   }

   public static Locale getFormatLocale() {
      return Locale.getDefault(Locale.Category.FORMAT);
   }

   public static Locale getFirstLocale(LocaleList localeList) {
      return localeList.get(0);
   }

   public static void startDragAndDrop(View view, ClipData data, NoShadowDragBuilder shadowBuilder) {
      view.startDragAndDrop(data, shadowBuilder, (Object)null, 256);
   }


   public static void startDragAndDropWithFlags(
           View view, ClipData data, NoShadowDragBuilder shadowBuilder, int flags) {
      view.startDragAndDrop(data, shadowBuilder, null, flags);
   }

   /**
    * The common ForkJoinPool is left alone on newer releases, because it cannot be shut down.
    * After shutdown the method waits in one-day slices until termination. The first interrupt
    * escalates to shutdownNow, but waiting continues, and the thread's interrupt flag is restored
    * only once the executor has stopped.
    */
   public static void shutdownAndAwait(ExecutorService executorService) {
      if (Build.VERSION.SDK_INT > 23 && executorService == ForkJoinPool.commonPool()) {
         return;
      }
      if (executorService.isTerminated()) {
         return;
      }
      executorService.shutdown();
      boolean terminated = false;
      boolean interrupted = false;
      while (!terminated) {
         try {
            terminated = executorService.awaitTermination(1, TimeUnit.DAYS);
         } catch (InterruptedException e) {
            if (!interrupted) {
               executorService.shutdownNow();
               interrupted = true;
            }
         }
      }
      if (interrupted) {
         Thread.currentThread().interrupt();
      }
   }

   public static void startDragFromLayout(DragContainerFrameLayout dragContainerFrameLayout, ClipData data, NoShadowDragBuilder shadowBuilder) {
      dragContainerFrameLayout.startDragAndDrop(data, shadowBuilder, null, 0);
   }
}
