/*
 * Handles messages on the current thread's looper, or on the main looper when the constructing
 * thread has none. Message 1 checks Play services availability against the client version and, for
 * four specific result codes, posts an error notification with a resolution intent when one
 * exists; any other message is only logged.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class GoogleApiHandler extends MainHandler {
    public final PlayServicesAvailability availability;
    public final Context appContext;

    public GoogleApiHandler(PlayServicesAvailability instance, Context context) {
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
        this.availability = instance;
        // Stores the application context rather than the given one; it is the context used for the
        // check, the intent and the notification.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message msg) {
        int i = msg.what;
        switch (i) {
            case 1:
                int clientVersion = PlayServicesVersion.clientVersion;
                PlayServicesAvailability availability = this.availability;
                Context context = this.appContext;
                int code = availability.isGooglePlayServicesAvailable(context, clientVersion);
                int versionCode = PlayServicesUtil.versionCode;
                if (code == 1 || code == 2 || code == 3 || code == 9) {
                    Intent intent = availability.getErrorResolutionIntent(code, context, "n");
                    // With no resolution intent, the notification gets a null PendingIntent.
                    availability.showErrorNotification(context, code, intent == null ? null : PendingIntent.getActivity(context, 0, intent, 134217728 | PendingIntentFlags.defaultFlags));
                }
                break;
            default:
                Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + i);
                break;
        }
    }
}
