/*
 * Two cases of a switch that take their inputs from target, data and extra, each cast to the types
 * that case expects. Case 0 finds a transport backend by the name carried in the request,
 * processes the raw request through it, and queues the result on the holder's fallbackCache as a
 * SchedulingTask. Case 3 builds a font provider, gives its loader the supplied executor under the
 * loader's lock, and starts a load that reports to the callback. Neither case lets a failure
 * escape: case 0 logs it, and case 3 passes it to the callback and then shuts the executor down.
 */
package unnamed;

/**
 * The library-only parts of MultiTask: the compiler merged Firebase datatransport (case 0) and emoji2 (case 3) code into the launcher's
 * class. They stay out of the build, unchanged: the launcher uses the real libraries, and nothing in
 * the launcher calls these parts.
 */
class MultiTaskLibraryParts {
    /**
     * Builds an id 0 task. Only the holder, the request and the Attributes are kept.
     */
    public MultiTask(ExecutorHolder holder, QueryPlan request, ThrowHelper exception, Attributes type)
    {
        this(holder, request, type, 0);
    }


            case 0:
            {
                // Looks up the backend by name, processes the raw request, then hands the result
                // to fallbackCache as a SchedulingTask.
                final ExecutorHolder that = (ExecutorHolder) target;
                // The backend name travels inside the processed request, so this one object both
                // picks the backend and is forwarded to the SchedulingTask.
                final QueryPlan processedRequest = (QueryPlan) data;
                final String backendName = processedRequest.backendName;
                final Attributes rawRequest = (Attributes) extra;
                final Logger log = ExecutorHolder.logger;
                try
                {
                    TransportBackend eventBackend = that.settings.getBackend(backendName);
                    // An unregistered name only logs a warning, and nothing is scheduled.
                    if (eventBackend == null)
                    {
                        String reason = "Transport backend '" + backendName + "' is not registered";
                        log.warning(reason);
                        // the error is only created, it is not passed on
                        new IllegalArgumentException(reason);
                    }
                    else
                    {
                        // Assumes every registered backend is a DefaultTransportBackend. Any other
                        // type throws ClassCastException, which the catch below logs.
                        Attributes eventType1 = ((DefaultTransportBackend) eventBackend).process(rawRequest);
                        // The SchedulingTask gets the backend's processed output, not rawRequest,
                        // together with the processed request and 0 as its last argument.
                        that.fallbackCache.execute(new SchedulingTask(that, processedRequest, eventType1, 0));
                    }
                }
                catch (Exception e)
                {
                    // Failures are logged and swallowed, so the caller never sees them.
                    String message = e.getMessage();
                    // A message-less exception logs "Error scheduling event null", because string
                    // concatenation renders a null message as "null".
                    log.warning("Error scheduling event " + message);
                }
                break;
            }


            case 3:
            {
                // These three casts run before the try, so a target, data or extra of another type
                // throws ClassCastException here, and the catch below never sees it.
                EmojiInitializer that = (EmojiInitializer) target;
                final SecurityUtils callback = (SecurityUtils) data;
                final ThreadPoolExecutor executor = (ThreadPoolExecutor) extra;
                try
                {
                    // A null provider is turned into an exception so that it takes the same error
                    // path as any other failure.
                    final OrientationHelper2 provider = AtomicUpdater.createProvider(that.context);
                    if (provider == null)
                    {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // The executor is set under the loader's lock before load is called.
                    synchronized (((FontLoader) provider.layoutManager).lock)
                    {
                        ((FontLoader) provider.layoutManager).executor = executor;

                    }
                    // The same executor is handed both to the loader above and to LoadCallback, so
                    // the load and its callback are built around one pool.
                    LoadCallback loadCb = new LoadCallback(callback, executor);
                    ((Loader) provider.layoutManager).load(loadCb);

                }
                catch (Throwable throwable)
                {

                    // Catching Throwable sends Errors and the null-provider exception alike to
                    // onError, on this thread. The executor is shut down afterwards, so this path
                    // submits nothing more to it.
                    callback.onError(throwable);
                    executor.shutdown();
                }
                break;
            }
}
