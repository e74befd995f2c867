/*
 * An Action that starts a given intent from a GoogleApiActivity, expecting a result.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class StartActivityAction extends Action {

    public final Intent intent;
    public final GoogleApiActivity activity;

    public StartActivityAction(Intent intent, GoogleApiActivity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // A null intent makes execute do nothing. Otherwise the result comes back to the activity
        // with request code 2.
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, 2);
        }

    }
}
