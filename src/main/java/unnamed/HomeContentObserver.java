/*
 * Content observer that forwards each change to the home activity by posting a task to the main
 * thread.
 */
package unnamed;

import android.database.ContentObserver;

import org.n277.lynxlauncher.HomeActivity;

public final class HomeContentObserver extends ContentObserver {
    public final HomeActivity home;

    public HomeContentObserver(HomeActivity home) {
        // With no handler, onChange may arrive off the main thread, hence the post below.
        super(null);
        this.home = home;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AppExecutors.runOnMainThread(new TaskRunner2(12, this));
    }
}
