/*
 * Switches quiet mode for a user profile on a background task, then tells the user how it went. A
 * failed request also turns off the showPrivateApps setting on the shared AppComponents.
 */
package unnamed;

import android.content.Context;
import android.os.UserHandle;
import android.widget.Toast;

import org.n277.lynxlauncher.R;

/**
 * Runs requestQuietModeEnabled for userHandle in compute, then shows a toast with the
 * outcome in onResult.
 */
public final class QuietModeTask extends AppExecutors.SecondaryBackgroundTask<Object> {
    public final Context context;
    public final boolean quiet;
    public final UserHandle userHandle;

    public QuietModeTask(Context context, boolean quiet, UserHandle userHandle) {
        this.context = context;
        this.quiet = quiet;
        this.userHandle = userHandle;
    }

    @Override
    public final Object compute() {
        try {
            // The boxed result of requestQuietModeEnabled becomes the task result, so a false
            // return takes the same failure path in onResult as an exception does.
            boolean success = AppComponents.getOrCreate(this.context).userManager.requestQuietModeEnabled(this.quiet, this.userHandle);

            return success;
        } catch (Exception e) {
            // Any exception counts as failure, so onResult always receives a Boolean and its
            // cast cannot fail.
            return Boolean.valueOf(false);
        }
    }

    @Override
    public final void onResult(Object obj) {
        boolean success = ((Boolean) obj).booleanValue();
        if (!success) {
            // On failure a generic error toast is shown and showPrivateApps is cleared, and the
            // method returns before the success message.
            Toast.makeText(this.context, R.string.search_unknown_error, Toast.LENGTH_SHORT).show();
            AppComponents.getOrCreate(this.context).showPrivateApps = false;
            return;
        }
        Context context = this.context;
        boolean quietMode = this.quiet;
        // With quiet true the disabled message is chosen and with false the enabled one, because
        // turning quiet mode on switches the profile off.
        int messageId = R.string.profile_work_enabled;
        if (quietMode) {
            messageId = R.string.profile_work_disabled;
        }
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
