/*
 * Tracks the private user profile for the home screen. Profile broadcasts update the shared
 * AppComponents fields privateSerial and isPrivateSwitching, start ProfileTask or
 * ProfileUpdateTask work in the background, and refresh the all-apps view once the screen manager
 * is ready. updateProfile handles a newly added profile, while onReceive handles removal and
 * availability changes itself. A static log of at most 50 messages records each step for getLogs.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherUserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.Iterator;
import java.util.LinkedList;

import org.n277.lynxlauncher.HomeActivity;

public final class PrivateProfileReceiver extends BroadcastReceiver {
	public final HomeActivity activity;
	/**
	 * Shared by all instances and threads; every access locks on the list itself.
	 */
	public static final LinkedList<String> logs = new LinkedList<String>();

	public PrivateProfileReceiver(HomeActivity launcher) {
		super();
		this.activity = launcher;
	}

	public static void addLog(String message) {
		synchronized (logs) {
			logs.addLast(message);
			// Adding a 51st message removes the oldest one, so the list never holds more than 50.
			while (logs.size() > 50) {
				logs.removeFirst();
			}
		}
	}

	/**
	 * Messages come out oldest first, each followed by a newline, so an empty log gives an empty
	 * string.
	 */
	public static String getLogs() {
		StringBuilder builder = new StringBuilder();
		synchronized (logs) {
			Iterator<String> iterator = logs.iterator();
			while (iterator.hasNext()) {
				builder.append(iterator.next());
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	/**
	 * Switching is on only when the user is both unlocked and active, and a serial of -1
	 * (UserManager's value for an unknown user) forces it off. ProfileTask mode 2 then starts in
	 * the background. If the screen is ready, the apps list is rebuilt only when a private unlock
	 * was requested, and that request is cleared before the tabs update; the profile switch is
	 * refreshed either way.
	 */
	public final void updateProfile(final Context context, final AppComponents app,
			final UserManager manager, final UserHandle user) {
		app.isPrivateSwitching = FeatureFlags.isUserUnlocked(manager, user)
				&& FeatureFlags.isUserActive(manager, user);

		app.privateSerial = app.userManager.getSerialNumberForUser(user);

		if (app.privateSerial == -1) {
			app.isPrivateSwitching = false;
		}

		AppExecutors.runInBackground(new ProfileTask(app, context, user, 2));

		if (app.screenManager.isReady()) {
			final AllAppsView view = app.screenManager.getLayout().screenLayout.appsScreen;

			if (FeatureFlags.ENABLE_EXTRA_LOGGING) {
				PrivateProfileReceiver.addLog("List added, switching: "
						+ view.privateUnlockRequested);
			}

			if (view.privateUnlockRequested) {
				view.adapter.rebuildAppsAdapterData();

				view.privateUnlockRequested = false;

				view.updateProfileTabs();
			}

			view.updateProfileSwitch();
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		final AppComponents app = AppComponents.getOrCreate(context);
		final UserManager manager = app.userManager;

		// Every path needs the user, so a broadcast without EXTRA_USER is logged and ignored.
		final UserHandle user = intent
				.getParcelableExtra(Intent.EXTRA_USER);

		if (user == null) {
			PrivateProfileReceiver.addLog("Update: User is null");
			return;
		}

		// Removal is handled only for the profile whose serial was stored. The serial and
		// switching flag are cleared before ProfileTask mode 3 and onUserRemoved run. There is no
		// return afterwards, so the broadcast still goes through the checks below, where no later
		// branch matches this action.
		if ("android.intent.action.PROFILE_REMOVED".equals(action)) {
			final long serial = manager.getSerialNumberForUser(user);

			if (serial != app.privateSerial) {
				PrivateProfileReceiver.addLog("Update: User is not private profile");

				return;
			}

			PrivateProfileReceiver.addLog("Private user removed");

			app.privateSerial = -1;
			app.isPrivateSwitching = false;

			AppExecutors.runInBackground(new ProfileTask(app, context, user, 3));

			if (app.screenManager.isReady()) {
				app.screenManager.getLayout().onUserRemoved(user);
			}
		}

		// The remaining actions apply only when LauncherApps reports the private profile user
		// type; any other user is logged and ignored.
		final LauncherUserInfo userInfo = app.launcherApps
				.getLauncherUserInfo(user);

		if (userInfo == null) {
			PrivateProfileReceiver.addLog("Update: User info is null");
			return;
		}

		if (!"android.os.usertype.profile.PRIVATE"
				.equals(userInfo.getUserType())) {
			PrivateProfileReceiver.addLog("Update: User is not private user");
			return;
		}

		// All four availability and accessibility actions recompute the same flag, which is true
		// only when the user is both active and unlocked. The list is rebuilt only when enabling
		// with an unlock pending. The switch is refreshed in any case, and ProfileUpdateTask mode
		// 1 runs even when the screen is not ready.
		if ("android.intent.action.PROFILE_AVAILABLE".equals(action)
				|| "android.intent.action.PROFILE_ACCESSIBLE".equals(action)
				|| "android.intent.action.PROFILE_INACCESSIBLE".equals(action)
				|| "android.intent.action.PROFILE_UNAVAILABLE".equals(action)) {
			final boolean unlocked = FeatureFlags.isUserUnlocked(manager, user);
			final boolean active = FeatureFlags.isUserActive(manager, user);

			PrivateProfileReceiver.addLog("Private user update: " + action);

			PrivateProfileReceiver.addLog("Unlocked: " + unlocked
					+ " active: " + active);

			final boolean enabled = active && unlocked;

			app.isPrivateSwitching = enabled;

			if (app.screenManager.isReady()) {
				final AllAppsView view = app.screenManager.getLayout().screenLayout.appsScreen;

				if (FeatureFlags.ENABLE_EXTRA_LOGGING) {
					PrivateProfileReceiver.addLog("List "
							+ (enabled ? "enabled" : "disabled")
							+ " switching: "
							+ view.privateUnlockRequested);
				}

				if (enabled) {
					if (view.privateUnlockRequested) {
						view.adapter.rebuildAppsAdapterData();

						view.privateUnlockRequested = false;

						view.updateProfileTabs();
					}
				}

				view.updateProfileSwitch();
			}

			AppExecutors.runInBackground(new ProfileUpdateTask(app, user, 1));
		} else if ("android.intent.action.PROFILE_ADDED".equals(action)) {
			PrivateProfileReceiver.addLog("Private user added");

			updateProfile(context, app, manager, user);
		}
	}
}
