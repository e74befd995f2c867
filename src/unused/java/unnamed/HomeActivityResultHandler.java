/*
 * One class serves several HomeActivity callbacks, and kind picks the branch that runs in each
 * method. As a DatabaseMigration, kind 1 reloads settings, caches and filters, while other kinds
 * run item or entry upgrades. As a ResultCallback, kind 2 applies a folder icon pick and any other
 * kind applies an app or shortcut icon pick, recording the edited item. In run, kind 0 removes the
 * reload wait view, re-enables home and passes a kind-1 instance to AppComponents.runTask; other
 * kinds apply pending settings when any exist.
 */
package unnamed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;

public final class HomeActivityResultHandler implements DatabaseMigration, ResultCallback {
   public final HomeActivity activity;
   /**
    * Fixed at construction; migrate checks 1 and 6, onResult checks 2 and run checks 0, and every
    * other value falls to the default branch.
    */
   public final int kind;

   @Override
   public void migrate(SQLiteDatabase database) {
      switch(this.kind) {
         case 1: {
            // Re-applies changed icon preferences, then reloads the stored data
            HomeActivity home = this.activity;
            String tag = HomeActivity.TAG;
            ShortcutHelper helper = ShortcutHelper.getInstance(home);
            AppComponents components = home.components;
            // The icon pass: changed icon preferences are applied to the folders and apps.
            helper.initialize(home, components);

            home.components.settingsHolder.refresh(home);
            home.components.appsCache.load(database);
            home.databaseStore.load(database);
            home.components.appFilter.load(home, database);
            // The recorded settings changes are cleared only after all three loads have run.
            SettingsStore.clearChanges();
            break;
         }
         case 6: {
            HomeActivity home = this.activity;
            // Both upgrade branches take the user manager from AppComponents.getOrCreate rather
            // than from home.components.
            AtomicUpdater.upgradeItems(database, 170L, AppComponents.getOrCreate(home).userManager);
            break;
         }
         default: {
            HomeActivity home = this.activity;
            AtomicUpdater.upgradeEntries(database, 433L, AppComponents.getOrCreate(home).userManager);
         }
      }
   }

   @Override
   public void onResult(Object result) {
      // The cast assumes every delivered result is an ActivityResult2; any other object throws
      // ClassCastException here.
      ActivityResult2 activityResult = (ActivityResult2)result;
      switch(this.kind) {
         case 2: {
            // Result of the folder icon picker
            int resultCode = activityResult.resultCode;
            Intent data = activityResult.data;
            HomeActivity home = this.activity;
            String tag = HomeActivity.TAG;
            // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; only an OK result carrying data
            // changes the folder.
            if (resultCode == -1 && data != null) {
               String iconPack = data.getStringExtra("ICON_PACK");
               String iconName = data.getStringExtra("ICON_NAME");
               // A missing FOLDER_ID yields -1, which fails the check below, so neither the dialog
               // nor any folder is touched.
               int folderId = data.getIntExtra("FOLDER_ID", -1);
               if (folderId >= 0) {
                  // A dialog that exists and is showing is dismissed first; a null or hidden one
                  // is left alone.
                  ManagedDialog dialogFragment = home.currentDialog;
                  if (dialogFragment != null) {
                     Dialog dialog = dialogFragment.dialog;
                     if (dialog != null && dialog.isShowing()) {
                        home.currentDialog.dismissDialog(false, false);
                     }
                  }

                  FolderStore folderStore = home.components.shortcutStore;
                  FolderEntry folder = folderStore.getFolder(folderId);
                  if (folder != null) {
                     // setTitles runs before createFolderIcon, so the drawable is built from the
                     // folder after the new pack and name are stored.
                     folder.setTitles(iconPack, iconName, true);
                     folder.iconDrawable = ShortcutHelper.getInstance(home).createFolderIcon(folder, home);
                     AppExecutors.runOnMainThread(new FolderRefreshTask(folder, 1));
                     home.editedFolderId = folderId;
                  }
               }
            } else if (resultCode == 0 && data != null) {
               // On cancel, the id is stored without a range check, so a missing extra sets
               // editedFolderId to -1.
               int folderId = data.getIntExtra("FOLDER_ID", -1);
               home.editedFolderId = folderId;
            }
            break;
         }
         default: {
            // Result of the app or shortcut icon picker
            int resultCode = activityResult.resultCode;
            Intent data = activityResult.data;
            HomeActivity home = this.activity;
            String tag = HomeActivity.TAG;
            if (resultCode == -1 && data != null) {
               // USER_ID and APPLICATION_NAME together identify an app; SHORTCUT_ID is consulted
               // only when either of them is missing.
               UserHandle user = (UserHandle)data.getParcelableExtra("USER_ID");
               ComponentName component = (ComponentName)data.getParcelableExtra("APPLICATION_NAME");
               long shortcutId = data.getLongExtra("SHORTCUT_ID", -1L);
               String extra = data.getStringExtra("ICON_PACK");
               // Missing ICON_PACK or ICON_NAME extras become empty strings, so the setters below
               // never receive null.
               String iconName = "";
               String iconPack;
               if (extra == null) {
                  iconPack = "";
               } else {
                  iconPack = extra;
               }

               extra = data.getStringExtra("ICON_NAME");
               if (extra != null) {
                  iconName = extra;
               }

               if (component != null && user != null) {
                  ManagedDialog dialogFragment = home.currentDialog;
                  if (dialogFragment != null) {
                     Dialog dialog = dialogFragment.dialog;
                     if (dialog != null && dialog.isShowing()) {
                        home.currentDialog.dismissDialog(false, false);
                     }
                  }

                  // If no app matches this component and user, nothing else changes and
                  // editedAppKey keeps its old value, although the dialog is already closed.
                  AppEntry app = home.components.appFilter.findApp(component, user);
                  if (app != null) {
                     app.setCustomIcon(home, iconPack, iconName);
                     Bitmap icon = ShortcutHelper.getInstance(home).loadAppIcon(home, app);
                     // The newly loaded bitmap goes to the main thread, then the helper's icon for
                     // this app and user is invalidated.
                     AppExecutors.runOnMainThread(new MultiTask(app, home, icon, 8));
                     ShortcutHelper.getInstance(home).invalidateIcon(new AppUserKey(app.component, app.user));
                     home.editedAppKey = new AppUserKey(component, user);
                  }
               } else if (shortcutId >= 0L) {
                  ManagedDialog dialogFragment = home.currentDialog;
                  if (dialogFragment != null) {
                     Dialog dialog = dialogFragment.dialog;
                     if (dialog != null && dialog.isShowing()) {
                        home.currentDialog.dismissDialog(false, false);
                     }
                  }

                  ShortcutEntry shortcut = home.components.iconPackManager.getShortcut(shortcutId);
                  if (shortcut != null) {
                     shortcut.setSearchText(iconPack, iconName);
                     // The shortcut is saved with its new pack and name through runTask, then its
                     // icon is rebuilt using launcherApps and the app filter.
                     AppComponents.runTask(home, new SaveShortcutTask(shortcut, home));
                     ShortcutHelper helper = ShortcutHelper.getInstance(home);
                     AppComponents components = AppComponents.getOrCreate(home);
                     shortcut.setIcon(home, helper.getShortcutIcon(home, shortcut, components.launcherApps, components.appFilter));
                     home.editedShortcutId = shortcutId;
                  }
               }
            } else if (resultCode == 0 && data != null) {
               UserHandle user = (UserHandle)data.getParcelableExtra("USER_ID");
               ComponentName component = (ComponentName)data.getParcelableExtra("APPLICATION_NAME");
               long shortcutId = data.getLongExtra("SHORTCUT_ID", -1L);
               // On cancel, an app key takes precedence; otherwise any shortcut id other than the
               // -1 default is recorded.
               if (component != null && user != null) {
                  home.editedAppKey = new AppUserKey(component, user);
               } else if (shortcutId != -1L) {
                  home.editedShortcutId = shortcutId;
               }
            }
         }
      }
   }

   public void run() {
      switch(this.kind) {
         case 0: {
            HomeActivity home = this.activity;
            String tag = HomeActivity.TAG;
            // The cast assumes main_layout is a DragContainerFrameLayout. The wait view is removed
            // only if it is still present, so a repeated run leaves the layout unchanged.
            ViewGroup mainLayout = (DragContainerFrameLayout)home.findViewById(R.id.main_layout);
            View waitView = home.findViewById(R.id.reloadWaitView);
            if (waitView != null) {
               mainLayout.removeView(waitView);
            }

            home.homeController.setHomeEnabled(true);
            AppComponents.runTask(home, new HomeActivityResultHandler(home, 1));
            break;
         }
         default: {
            HomeActivity home = this.activity;
            String tag = HomeActivity.TAG;
            DataUpdateEvent values = SettingsStore.values;
            boolean changed;
            // changeMask is read under the SettingsStore class lock; hasPendingChanges is called
            // only when the mask is zero.
            synchronized(SettingsStore.class) {
               changed = SettingsStore.changeMask != 0L;
            }

            if (changed || SettingsStore.hasPendingChanges()) {
               home.applyPendingSettings();
            }
         }
      }
   }

   public HomeActivityResultHandler(HomeActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }
}
