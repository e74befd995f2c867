/*
 * Abstract base for an operation run against an ApiClient, holding a fixed status code. Subclasses
 * decide whether they can run, which features they need, how to execute, and how to report a
 * result, a failure Status or an exception; toStatus turns a RemoteException into a Status.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallbackBase {
    public final int statusCode;

    public abstract boolean canRun(ApiClient client);

    public abstract NamedVersion[] getFeatures(ApiClient client);

    public ResultCallbackBase(final int code) {
        statusCode = code;
    }

    public abstract void onFailure(final Status status);

    public abstract void onError(final Exception exception);

    /**
     * Declares DeadObjectException so callers can react when the remote side has died.
     */
    public abstract void execute(final ApiClient client) throws DeadObjectException;

    public abstract void onResult(final WidgetUtils result, boolean requestId);

    public static Status toStatus(final RemoteException remoteException) {
        // Message format is the exception's simple class name, a colon and space, then its
        // localized message.
        final String message = new StringBuilder(remoteException.getClass().getSimpleName())
                .append(": ").append(remoteException.getLocalizedMessage()).toString();

        return new Status(19, message, null, null);
    }
}
