package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads through the JDK default factory and renames each with a fixed prefix followed by
 * a running number.
 */
public final class BillingThreadFactory implements ThreadFactory {

  public final ThreadFactory defaultFactory;
  public final AtomicInteger threadCount;

  public BillingThreadFactory(BillingClientImpl impl) {
    this.defaultFactory = Executors.defaultThreadFactory();
    // Numbering starts at 1, and getAndIncrement gives each thread a distinct number even when
    // threads are created concurrently.
    this.threadCount = new AtomicInteger(1);
  }

  @Override
  public Thread newThread(Runnable runnable) {
    // Priority, daemon status and thread group come from the default factory; only the name
    // changes.
    Thread thread = defaultFactory.newThread(runnable);
    StringBuilder builder = new StringBuilder();
    builder.append("PlayBillingLibrary-");
    int count = threadCount.getAndIncrement();
    builder.append(count);
    String name = builder.toString();
    thread.setName(name);
    return thread;
  }

}
