/*
 * Passes each newly created activity to AppInitializer.attach; other lifecycle events are left to
 * the base adapter.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityThemeCallbacks extends ActivityLifecycleAdapter {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	    AppInitializer.attach(activity);
	}
}
