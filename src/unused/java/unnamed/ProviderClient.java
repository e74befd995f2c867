/*
 * Acquires an unstable ContentProviderClient for a URI at construction and releases it in close2,
 * where type picks the release path. Both constructor branches acquire the client the same way.
 * close2 releases a type-0 client directly; for other types it prefers close() when the client is
 * AutoCloseable. Any throwable from releasing propagates unchanged through rethrow.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ExecutorService;

public final class ProviderClient {
    public final ContentProviderClient client;
    public final int type;

    public ProviderClient(final Context context, final Uri uri, final int type) {
        this.type = type;
        switch (type) {
            case 1:
                // An unstable client means the death of the provider's process does not kill the
                // caller; calls on a dead provider throw instead.
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                break;
            default:
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                break;
        }
    }

    public final void close2() {
        try {
            switch (type) {
                case 0:
                    // A null client, which acquiring returns when no provider matches the URI, is
                    // skipped.
                    if (null != client) {
                        client.release();
                    }
                    break;
                default:
                    if (client != null) {
                        // Where ContentProviderClient implements AutoCloseable, close() is used;
                        // otherwise release() is the fallback.
                        if (client instanceof AutoCloseable) {
                            ((AutoCloseable) client).close();
                        } else if (client instanceof ExecutorService) {
                            LocaleCompat.shutdownAndAwait((ExecutorService) client);
                        } else {
                            client.release();
                        }
                    }
                    break;
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the declared RuntimeException only lets this line be written
            // as a throw.
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception from close() unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
