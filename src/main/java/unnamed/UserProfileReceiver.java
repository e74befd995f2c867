/*
 * Receives broadcasts for two kinds of target. For kind 0 it only forwards to a BroadcastHandler.
 * For kind 1 it handles managed work-profile broadcasts for the home screen. When a profile
 * becomes available, unavailable or unlocked, it records whether the profile is usable, refreshes
 * the visible screens (only when the screen manager reports it is ready) and then queues a
 * background update. When a profile is added or removed, it updates the stored work serial and
 * switching flag, queues ProfileTask work and refreshes or clears the layout. The shared state
 * lives in the AppComponents instance from getOrCreate.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.ScreenLayout;

public final class UserProfileReceiver extends BroadcastReceiver {

    /**
     * Set only by the constructors and chooses the branch in onReceive. The target field holds the
     * matching object.
     */
    public final int kind; // 0 = BroadcastHandler target, 1 = HomeActivity target
    public final Object target;

    public UserProfileReceiver(BroadcastHandler snap) {
        super();
        this.kind = 0;
        this.target = snap;
    }

    public UserProfileReceiver(HomeActivity home) {
        super();
        this.kind = 1;
        this.target = home;
    }

    /**
     * Handles a newly added profile. The switching flag is true only if the user is both active
     * and unlocked. A serial of -1, which UserManager returns for a user it does not know, forces
     * the flag back to false. The ProfileTask is queued before the screens are touched, and the
     * apps screen and widget screen refresh only once the screen manager is ready.
     */
    public void updateWorkProfileState(Context context, AppComponents appComponents, UserManager userManager, UserHandle user) {
        appComponents.isWorkProfileSwitching = FeatureFlags.isUserActive(userManager,user) && FeatureFlags.isUserUnlocked(userManager,user);
        appComponents.workSerial = appComponents.userManager.getSerialNumberForUser(user);
        if(appComponents.workSerial == -1) {
            appComponents.isWorkProfileSwitching = false;
        }
        AppExecutors.runInBackground(new ProfileTask(appComponents,context,user,1));


        HomeActivity home = (HomeActivity) target;
        if(appComponents.screenManager.isReady()) {
            ScreenLayout screenLayout = appComponents.screenManager.getLayout().screenLayout;
            AllAppsView allAppsView = screenLayout.appsScreen;
            if(allAppsView != null) {
                allAppsView.updateProfileSwitch();
            }

            SearchResultsView searchResultsView = screenLayout.widgetScreen;
            if(searchResultsView != null) {
                new LoaderTask(searchResultsView).execute();
            }
        }




    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object v = this.target;
        // Any kind other than 0 takes the HomeActivity path.
        switch(this.kind){
            case 0:
                ((BroadcastHandler) v).handleBroadcast();
                break;
            default:

                HomeActivity home = (HomeActivity) v;
                AppComponents appComponents = AppComponents.getOrCreate(context);
                UserManager um = appComponents.userManager;

                String action = intent.getAction();
                if ("android.intent.action.MANAGED_PROFILE_AVAILABLE".equals(action) || "android.intent.action.MANAGED_PROFILE_UNAVAILABLE".equals(action) || "android.intent.action.MANAGED_PROFILE_UNLOCKED".equals(action)) {
                    // Every profile branch needs the user from Intent.EXTRA_USER and does nothing
                    // when it is missing.
                    UserHandle userHandle = (UserHandle) intent.getParcelableExtra("android.intent.extra.USER");
                    if (userHandle != null) {
                        // Treats the profile as usable only when it is active and unlocked. For
                        // example, AVAILABLE for a profile that is still locked yields false.
                        boolean z = FeatureFlags.isUserActive(um, userHandle) && FeatureFlags.isUserUnlocked(um, userHandle);
                        appComponents.isWorkProfileSwitching = z;

                        if (appComponents.screenManager.isReady()) {
                            CoordinateLayout coordinateLayout = appComponents.screenManager.getLayout();
                            coordinateLayout.getDock().setWorkActive(z);
                            ScreenLayout screenLayout = coordinateLayout.screenLayout;
                            FavoritesView favoritesView = screenLayout.favoritesScreen;
                            ArrayList arrayList = null;
                            if (favoritesView != null) {
                                Context context2 = favoritesView.getContext();
                                AppComponents orCreate = AppComponents.getOrCreate(context2);
                                SearchStore appsCache = orCreate.appsCache;
                                appsCache.updateWorkProfile(context2,z);


                                FavoritesAdapter contactAdapter = favoritesView.adapter;
                                // Throws the Kotlin uninitialized-property exception naming
                                // mFavoritesAdapter when the favorites view has no adapter yet.
                                if(contactAdapter == null){
                                    Intrinsics.throwUninitializedPropertyAccessException("mFavoritesAdapter");
                                    throw null;
                                }
                                contactAdapter.updateContactsVisibility();
                            }
                            AllAppsView allAppsView = screenLayout.appsScreen;
                            if(allAppsView != null) {
                                allAppsView.updateProfileSwitch();
                            }

                            SearchResultsView searchResultsView = screenLayout.widgetScreen;
                            if(searchResultsView != null) {
                                searchResultsView.userInputEnabled = z;
                                // Keeps the current page items, or null when the pager has no
                                // adapter, so that the adapter can be rebuilt with the new
                                // input-enabled flag.
                                ArrayList pageItems = searchResultsView.viewPager.getAdapter() != null
                                        ? ((PagedFolderAdapter) searchResultsView.viewPager.getAdapter()).pageItems
                                        : arrayList;

                                // The page index is read before setAdapter resets the pager. It is
                                // restored only if it is still in range: page 2 of a 3-page
                                // adapter is kept, page 3 is not.
                                int currentItem = searchResultsView.viewPager.getCurrentItem();
                                PagedFolderAdapter pagedFolderAdapter2 = new PagedFolderAdapter(home, pageItems, searchResultsView, searchResultsView.userInputEnabled);
                                searchResultsView.viewPager.setAdapter(pagedFolderAdapter2);
                                searchResultsView.viewPager.setUserInputEnabled(searchResultsView.userInputEnabled);
                                if (currentItem < pagedFolderAdapter2.getItemCount()) {
                                    searchResultsView.viewPager.setCurrentItem(currentItem, false);
                                }

                            }




                        }
                        // Queued whether or not the screens were ready, so the profile update
                        // still runs before the UI exists.
                        AppExecutors.runInBackground(new ProfileUpdateTask(appComponents,userHandle,0));
                    }
                } else if ("android.intent.action.MANAGED_PROFILE_ADDED".equals(action)) {
                    UserHandle userHandle2 = (UserHandle) intent.getParcelableExtra("android.intent.extra.USER");
                    if (userHandle2 != null) {
                        updateWorkProfileState(context, appComponents, um, userHandle2);
                    }
                } else if ("android.intent.action.MANAGED_PROFILE_REMOVED".equals(action)) {
                    UserHandle userHandle3 = (UserHandle) intent.getParcelableExtra("android.intent.extra.USER");
                    if (userHandle3 != null) {
                        // On removal, the four work-profile settings are reset to false.
                        SettingsStore.putBoolean("work_separate_dock", false, 0L);
                        SettingsStore.putBoolean("work_separate_favorites", false, 0L);
                        SettingsStore.putBoolean("work_hide_when_disabled", false, 0L);
                        SettingsStore.putBoolean("dock_work_initialized", false, 0L);
                        appComponents.workSerial = -1;
                        appComponents.isWorkProfileSwitching = false;
                        // The removed profile's serial is read before the removal task is created
                        // and is passed to ProfileRemovalTask. The shared workSerial stays -1.
                        long serialNumberForUser = appComponents.userManager.getSerialNumberForUser(userHandle3);
                        appComponents.workSerial = -1;
                        appComponents.isWorkProfileSwitching = false;
                        AppExecutors.runInBackground(new ProfileTask(appComponents,context,userHandle3,0));
                        if(appComponents.screenManager.isReady()){
                            appComponents.screenManager.getLayout().onUserRemoved(userHandle3);
                        }
                        AppComponents.runTask(context,new ProfileRemovalTask(serialNumberForUser));
                    }
                }

                break;

        }
    }
}
