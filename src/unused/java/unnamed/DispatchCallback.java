/*
 * Routes one result to a destination chosen by kind, with payload cast to whatever that kind
 * expects.
 */
package unnamed;

import java.util.ArrayList;

public final class DispatchCallback
        implements IntentConsumer {
    public final int kind;
    public final Object payload;

    public
    DispatchCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                LoadResult result = (LoadResult) obj;
                ProfileUtils loader = (ProfileUtils) payload;
                // A null result is replaced by a LoadResult with code -3, so the loader always
                // receives a value.
                if (result == null) {
                    result = new LoadResult(-3);
                }
                loader.deliverResult(result);
                return;
            }
            case 1: {
                LoadResult result = (LoadResult) obj;
                ArrayList pending;
                // The waiting list is taken and its key removed in one locked step, so each list
                // is delivered once; two consumers queued under a key both get the result, and a
                // repeat call for that key returns early.
                synchronized (RequestCache.lock) {
                    pending = (ArrayList) RequestCache.cache.get(
                            (String) payload);
                    if (pending == null) {
                        return;
                    }
                    RequestCache.cache.remove((String) payload);
                }
                // Consumers run outside the lock.
                for (int i = 0; i < pending.size(); i++) {
                    ((IntentConsumer) pending.get(i)).accept(result);
                }
                return;
            }
            // Any other kind reports the billing outcome together with a TaskAdapter over an empty
            // product list.
            default: {
                BillingOutcome result = (BillingOutcome) obj;
                ArrayList productResults = new ArrayList<>();
                new ArrayList<>();
                ((CallbackTarget) payload).onProductDetailsResponse(result,
                        new TaskAdapter(5, productResults));
                return;
            }
        }
    }
}
