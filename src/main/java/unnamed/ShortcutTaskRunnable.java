/*
 * Performs one of several jobs against a supplied SQLiteDatabase, chosen by kind. Kind 0 deletes a
 * desktop page and drops its model from memory. Kind 1 builds a diagnostic report on a folder's
 * stored contents. Kind 4 saves or deletes queued search-history changes. Kind 5 loads contacts
 * and then favorites. Any other kind runs an upgrade that stamps stored rows with the current
 * user's serial number. The owner and payload objects are untyped and are cast differently per
 * kind, so each constructor call must pair a kind with the objects its branch expects.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.n277.lynxlauncher.HomeActivity;

public final class ShortcutTaskRunnable implements DatabaseMigration
{
	/**
	 * Selects the branch in migrate; values other than 0, 1, 4 and 5 all fall to the upgrade
	 * branch.
	 */
	public final int kind;
	/**
	 * Cast per kind in migrate and saveChanges; a mismatched type fails with ClassCastException
	 * when the task runs.
	 */
	public final Object owner;
	public final Object payload;

	@Override
	public final void migrate(SQLiteDatabase db)
	{
		switch (kind) {
			case 0: {
				DesktopLayout browser = (DesktopLayout) owner;
				DesktopPager agent = (DesktopPager) this.payload;
				// Dereferencing db fails fast with NullPointerException before any page is
				// touched.
				db.getClass();
				EntryModel model = browser.model;
				if (model != null) {
					// The stored page rows are deleted first, then the same model is removed from
					// the in-memory entry list, so both views stay in step.
					DesktopStore.deletePage(db, model.id);

					DataModel mgr = agent.model.dataModel;
					EntryModel current = browser.model;

					DataModel mgrin = mgr;
					// Locks the data model so other code synchronizing on it never sees the list
					// mid-removal.
					synchronized(mgrin) {
						((ArrayList) mgr.entries).remove(current);
					}
				}
				return;
			}
			case 1: {
				HomeActivity dialogHandler = (HomeActivity) this.owner;
				FolderEntry sc = (FolderEntry) this.payload;
				String tag = HomeActivity.class.getSimpleName();
				StringBuilder logBuilder = new StringBuilder();
				logBuilder.append("Empty folder error\n");
				logBuilder.append("Folder ID: ").append(sc.folderId).append("\n");
				logBuilder.append("Work Mode: ").append(AppComponents.getOrCreate(dialogHandler).isWorkModeEnabled()).
						append(" Active: ").append(AppComponents.getOrCreate(dialogHandler).isWorkProfileSwitching).append("\n");

				ArrayList<String> elementList = new ArrayList<>();
				AppListCache appCache = AppComponents.getOrCreate(dialogHandler).appFilter;
				logBuilder.append("Folder Data: \n");
				UserManager userManager = AppComponents.getOrCreate(dialogHandler).
						userManager;
				String entryIdString = String.valueOf(sc.folderId);
				// Reads the folder's stored Data column; at most one row is inspected.
				Cursor folderCursor = db.query("Folders",
						new String[] {"Data"},
						"FolderID=?",
						new String[]{entryIdString},
						null,
						null,
						null);
				if (folderCursor.moveToNext()) {
					String dataString = folderCursor.getString(
							folderCursor.getColumnIndexOrThrow("Data"));
					// Data is a semicolon-separated list; elements of two characters or fewer,
					// such as an empty piece from ";;", are skipped.
					String[] elements = dataString.split(";");

					LinkedList<Long> serialList = new LinkedList<>();
					for (String element : elements) {
						if (element.length() <= 2) continue;

						// For "S:42" the serial is 42; the list is cleared so each lookup checks
						// exactly one shortcut.
						if (element.startsWith("S:")) {
							long serial = Long.parseLong(element.substring(2));
							serialList.clear();
							serialList.add(serial);
							elementList.add("Shortcut: " + (!IconBitmapLoader.
									loadShortcuts(dialogHandler, serialList, db, true).isEmpty()
									? "valid" : "invalid"));
						} else {
							// Other elements are a two-character prefix, a flattened component and
							// optionally "|serial". For example, "A:com.x/.Main|10" gives
							// component "com.x/.Main" and user serial 10. With no "|" part, the
							// current process user is used.
							String[] componentParts = element.split("\\|");
							String componentString = componentParts[0].substring(2);
							ComponentName component = ComponentName.
									unflattenFromString(componentString);

							String component1 = component != null ? "valid " : "invalid ";

							UserHandle userHandle = null;
							if (componentParts.length == 2) {
								long serialNumber = Long.parseLong(componentParts[1]);
								userHandle = userManager.getUserForSerialNumber(serialNumber);
							} else {
								userHandle = Process.myUserHandle();
							}

							String component2 = userHandle != null ? "valid " : "invalid ";

							// The app lookup needs both a component and a user, so it is skipped
							// when either is invalid.
							if (component == null || userHandle == null) {
								elementList.add("App: Component: " + component1 + " User: " +
										component2);
								continue;
							}

							AppEntry appInfo = appCache.findApp(component, userHandle);

							String validity = appInfo != null ? "valid " : "invalid ";
							elementList.add("App: " + validity + " Work: " + FeatureFlags.isWorkProfile(userHandle));
						}
					}
				} else {
					elementList.add("Folder not in database");
				}
				folderCursor.close();

				for (String element : elementList) {
					logBuilder.append("  ").append(element).append("\n");
				}

				// Folder history
				logBuilder.append("\nFolder History: \n");
				// Appends the folder's in-memory history after the database findings.
				for (Object string : sc.debugLog) {
					logBuilder.append("  ").append(string).append("\n");
				}

				// The finished report is handed over on the main thread rather than used from this
				// database thread.
				AppExecutors.runOnMainThread(new SaveSettingsTask(
						dialogHandler, 13, logBuilder));
				return;
			}
			case 4: {
				saveChanges(db);
				return;
			}
			case 5: {
				AppComponents handler = (AppComponents) this.owner;
				HomeActivity activity = (HomeActivity) this.payload;
				boolean value = SettingsStore.getBoolean("work_separate_favorites", false);
				handler.settingsHolder.loadContacts(activity);
				// The work-profile serial is used only when profile switching is active and
				// separate favorites are enabled; otherwise it is the main serial.
				long workingSerial = handler.isWorkProfileSwitching && value ?
										handler.workSerial :
										handler.serialNumber;
				// Runs after loadContacts because it reads the same settings holder.
				handler.appsCache.loadFavorites(
						activity,
						db,
						handler.settingsHolder,
						workingSerial);
				return;
			}
			default: {
				UserManager userManager = (UserManager) this.owner;
				HomeActivity handler = (HomeActivity) this.payload;
				db.getClass();
				// All table updates below share one transaction and are committed together by
				// setTransactionSuccessful.
				db.beginTransaction();

				// Desktop
				Cursor desktopCursor = db.query("Desktop", new String[] {"_id", "Data"},
						null, null, null, null, null);
				long serialNo = userManager.getSerialNumberForUser(Process.myUserHandle());
				while (desktopCursor.moveToNext()) {
					long id = desktopCursor.getLong(desktopCursor.getColumnIndexOrThrow("_id"));
					String data = desktopCursor.getString(desktopCursor.getColumnIndexOrThrow(
							"Data"));
					// Only "A:" rows gain a user suffix. For example, with serial 0,
					// "A:com.x/.Main" becomes "A:com.x/.Main|0"; other rows are left unchanged.
					if (data.startsWith("A:")) {
						ContentValues values = new ContentValues();
						StringBuilder dataBuilder = new StringBuilder(data);
						dataBuilder.append("|").append(serialNo);
						values.put("Data", dataBuilder.toString());
						db.update("Desktop", values, "_id=?", new String[] {String.valueOf(id)});
					}
				}
				desktopCursor.close();

				// Dash
				Cursor dashCursor = db.query("Dash", new String[] {"_id", "Data"},
						null, null, null, null, null);
				long serialNumber = userManager.getSerialNumberForUser(Process.myUserHandle());
				while (dashCursor.moveToNext()) {
					long id = dashCursor.getLong(dashCursor.getColumnIndexOrThrow("_id"));
					String data = dashCursor.getString(dashCursor.getColumnIndexOrThrow(
							"Data"));
					// Every Dash row gets the Profile column, and "A:" rows also get the serial
					// suffix.
					ContentValues values = new ContentValues();
					values.put("Profile", serialNumber);
					if (data.startsWith("A:")) {
						StringBuilder dataBuilder = new StringBuilder(data);
						dataBuilder.append("|").append(serialNumber);
						values.put("Data", dataBuilder.toString());
					}
					db.update("Dash", values, "_id=?", new String[] {String.valueOf(id)});
				}
				dashCursor.close();

				// Favorite Apps
				Cursor apps = db.query("FavoriteApps", new String[] {"_id",
								"APPLICATION_NAME", "NEXT"},
						null, null, null, null, null);

				long profileNum = userManager.getSerialNumberForUser(Process.myUserHandle());
				while (apps.moveToNext()) {
					long id = apps.getLong(apps.getColumnIndexOrThrow("_id"));
					String data = apps.getString(apps.getColumnIndexOrThrow("APPLICATION_NAME"));
					String next = apps.getString(apps.getColumnIndexOrThrow("NEXT"));
					ContentValues values = new ContentValues();
					values.put("PROFILE", profileNum);
					// Unprefixed names get both prefix and suffix. For example, with serial 10,
					// "com.x/.Main" becomes "A:com.x/.Main|10". Already prefixed names only get
					// PROFILE.
					if (!data.startsWith("A:")) {
						StringBuilder dataBuilder = new StringBuilder();
						dataBuilder.append("A:").append(data).append("|").append(profileNum);
						values.put("APPLICATION_NAME", dataBuilder.toString());
					}

					// NEXT is rewritten the same way, but only when it is present, non-empty and
					// not yet prefixed.
					if (next != null && !next.isEmpty() && !next.startsWith("A:")) {
						StringBuilder nextBuilder = new StringBuilder();
						nextBuilder.append("A:").append(next).append("|").append(profileNum);
						values.put("NEXT", nextBuilder.toString());
					}
					db.update("FavoriteApps", values, "_id=?", new String[] {String.valueOf(id)});
				}
				apps.close();

				// Favorite Contacts
				Cursor contacts = db.query("FavoriteContacts", new String[] {"_id"},
						null, null, null, null, null);
				long user = userManager.getSerialNumberForUser(Process.myUserHandle());
				while (contacts.moveToNext()) {
					long id = contacts.getLong(contacts.getColumnIndexOrThrow("_id"));
					ContentValues values = new ContentValues();
					// Favorite contacts carry no app key, so only their profile column is set.
					values.put("PROFILE", user);
					db.update("FavoriteContacts", values,
							"_id=?", new String[] {String.valueOf(id)});
				}
				contacts.close();

				Cursor searches = db.query("Search", new String[] {"_id"},
						null, null, null, null, null);
				long user2 = userManager.getSerialNumberForUser(Process.myUserHandle());
				while (searches.moveToNext()) {
					long id = searches.getLong(searches.getColumnIndexOrThrow("_id"));
					ContentValues values = new ContentValues();
					// Every search row is assigned to the current user.
					values.put("User", user2);
					db.update("Search", values, "_id=?",
							new String[] {String.valueOf(id)});
				}
				searches.close();
				// Runs inside the same open transaction, so its changes commit or roll back with
				// the ones above.
				IconBitmapLoader.upgradeDatabase(handler, db, 72L, userManager);
				db.setTransactionSuccessful(); db.endTransaction();
				return;
			}
		}
	}

	/**
	 * Note the argument order: owner comes first, then the kind, then the payload.
	 */
	public ShortcutTaskRunnable(Object owner, int taskId, Object target)
	{
		super();

		this.kind = taskId;
		this.owner = owner;
		this.payload = target;
	}

	/**
	 * Drains the search-history change queue under the holder's lock. Entries still present in
	 * results are written as rows; the rest are deleted from Search by their date.
	 */
	private void saveChanges(SQLiteDatabase db)
	{
		SearchOrderHolder store = (SearchOrderHolder) this.owner;
		Context context = (Context) this.payload;
		AppComponents managers = AppComponents.getOrCreate(context);

		synchronized (store) {
			db.getClass();

			LinkedList<String> log = SearchOrderHolder.log;
			// The count is logged before draining, because the loop empties the queue.
			int size = store.historyItems.size();
			StringBuilder entryBuilder = new StringBuilder();
			entryBuilder.append("Saving changed entries: ").append(size);
			FeatureFlags.log(entryBuilder.toString());

			// Removing from the front until empty handles each queued item once and leaves the
			// queue empty.
			while (!store.historyItems.isEmpty()) {
				Object obj = store.historyItems.remove(0);
				obj.getClass();
				SearchResultEntry entry = (SearchResultEntry) obj;
				SearchRow row = null;
				if (store.results.contains(entry)) {
					// The row key depends on type: type 2 uses the app component plus user serial,
					// 3 a contact lookup URI, 6 a settings key and 11 a shortcut's activity.
					// Contacts and settings use user serial -1, and unlisted types produce no row.
					switch (entry.type) {
						case 2: {
							Object data = entry.data;
							data.getClass();
							AppEntry appEntry = (AppEntry) data;
							String keyString = appEntry.componentName.flattenToShortString();
							long userSerial = appEntry.userSerial;
							keyString.getClass();
							row = new SearchRow(entry.query, keyString, entry.type, userSerial, entry.date);
							break;
						}
						case 3: {
							try {
								Object data = entry.data;
								data.getClass();
								ContactEntry contactAppInfo = (ContactEntry) data;
								Uri contactInfo = ContactsContract.Contacts.getLookupUri(contactAppInfo.contactId,
										contactAppInfo.lookupKey);
								String contactId = contactInfo.toString();
								row = new SearchRow(entry.query, contactId, entry.type, -1L, entry.date);
								break;
							} catch (Exception e) {
								break;
							}
						}
						case 6: {
							Object data = entry.data;
							data.getClass();
							String contactLookupKey = ((SettingsSearchEntry) data).key;
							row = new SearchRow(entry.query, contactLookupKey, entry.type, -1L, entry.date);
							break;
						}
						case 11: {
							// Shortcut entries are saved only when shortcuts are supported and the
							// shortcut names an activity.
							if (FeatureFlags.supportsShortcuts) {
								Object data = entry.data;
								data.getClass();
								ShortcutEntry shortcutEntry = (ShortcutEntry) data;
								ComponentName activity =
										shortcutEntry.shortcutInfo.getActivity();
								if (activity != null) {
									String activityString = activity.flattenToShortString();
									UserHandle userHandle = shortcutEntry.userHandle;
									UserManager userManager = managers.userManager;
									activityString.getClass();
									long serialNumber = userManager.getSerialNumberForUser(userHandle);
									row = new SearchRow(entry.query, activityString, entry.type, serialNumber,
											entry.date);
								}
							}
							break;
						}
					}
					// An entry with no row has already been removed from the queue, so it is
					// simply discarded.
					if (row == null) continue;

					FeatureFlags.log("Saving changed entry: " + entry.data);
					SecurityUtils.saveSearchEntry(
							db,
							row.type,
							row.key,
							row.query,
							row.userSerial,
							row.date
					);
				} else {
					LinkedList<String> log2 = SearchOrderHolder.log;

					FeatureFlags.log("Deleting changed entry: " + entry.data);
					// Deletes every Search row whose Date matches this entry's date.
					db.delete(
							"Search", "Date=?",
							new String[]{String.valueOf(entry.date)}
					);
				}
			}
		}
	}
}
