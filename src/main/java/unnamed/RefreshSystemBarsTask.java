/*
 * Wraps a settings detail activity in a Runnable whose run hands it to the static
 * SettingsDetailActivity.refreshSystemBars, so that call can be posted and run later.
 */
package unnamed;

import org.n277.lynxlauncher.SettingsDetailActivity;

/**
 * Applies the system bar colours of a settings detail screen again, once the preferences the
 * theme reads are loaded.
 */
public final class RefreshSystemBarsTask implements Runnable {
    public final SettingsDetailActivity activity;

    public RefreshSystemBarsTask(SettingsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SettingsDetailActivity.refreshSystemBars(activity);
    }
}
