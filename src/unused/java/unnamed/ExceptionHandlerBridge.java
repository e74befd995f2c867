/*
 * Forwards an error to the thread's uncaught-exception pre-handler, which is reached by reflection
 * only on SDK levels 26 and 27. The result of the method lookup is cached in preHandler, so later
 * calls skip the reflection. On other levels, or when no handler is found, nothing happens.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ExceptionHandlerBridge extends ContextElementBase implements KeyedItem {

  /**
   * Holding this means the method has not been looked up yet; after the lookup it holds the Method
   * or null.
   */
  private volatile Object preHandler = this;

  public ExceptionHandlerBridge() {
    super(SettingsDialogFactory.KEY);
  }

  public void dispatchUncaught(Throwable error) throws IllegalAccessException, InvocationTargetException {
    Object handlerObj;
    
    int sdk = Build.VERSION.SDK_INT;
    if (26 <= sdk && sdk <= 27) {
      Method method = null;
      Object cached = this.preHandler;
      if (cached != this) {
        method = (Method)cached;
      } else {
        try {
          method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
          // The method is kept only if it is public and static, because it is invoked without a
          // receiver.
          if (method != null && 
              (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers()))) {
            method = null;
          }
        } catch (Throwable throwable) {
          // Ignored
        }
        // A failed lookup caches null, so it is not retried on later calls.
        this.preHandler = method;
      }

      if (method != null) {
        // Exceptions from the invoked method propagate to the caller as InvocationTargetException.
        handlerObj = method.invoke(null, (Object[])null);
      } else {
        handlerObj = null;
      }
    } else {
      handlerObj = null;
    }

    // Any result that is not an UncaughtExceptionHandler, including null, is ignored.
    Thread.UncaughtExceptionHandler handler = 
        (handlerObj instanceof Thread.UncaughtExceptionHandler) ? (Thread.UncaughtExceptionHandler) handlerObj : null;
    if (handler != null) {
      handler.uncaughtException(Thread.currentThread(), error);
    }
  }

}
