/*
 * Runs the launcher's home screen. It builds the views, loads settings and launcher data through
 * the shared AppComponents controller, and routes user actions from the desktop, dock, search,
 * folders and popups to dialogs, system activities or the database tables behind them. Start-up
 * runs onCreate, then initController, then setupHome, which shows the welcome pager on a first
 * start and sets initialized before the controller loads; later setting changes come back through
 * reloadHome, which reapplies only the parts whose SettingsStore change marks are set. Edits that
 * leave the activity, such as picking an icon or configuring a shortcut or widget, park their
 * target in pending fields that the result callbacks and onPostResume read to finish the work and
 * reopen the dialog. onPause and onNewIntent close open dialogs and popups, and the flags they
 * leave decide whether a later resume or home press returns to the start screen.
 */
package org.n277.lynxlauncher;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import unnamed.AppUserKey;
import unnamed.AppComponents;
import unnamed.CacheKey;
import unnamed.CustomAppTable;
import unnamed.PendingQueue;
import unnamed.ShortcutManager;
import unnamed.WidgetUtils;

import unnamed.DebugState;
import unnamed.FavoritesTable;
import unnamed.FolderTable;
import unnamed.HiddenAppTable;
import unnamed.SearchIndex;
import unnamed.WidgetTable;

import unnamed.AppEditDialogFragment;
import unnamed.ConfirmApplyThemeDialog;
import unnamed.ErrorReportDialog;
import unnamed.FavoriteContactDialog;
import unnamed.FolderDialog;
import unnamed.IconPickerDialog;
import unnamed.MessageDialogFragment;
import unnamed.PolicyDialog;
import unnamed.ShortcutEditDialog;
import unnamed.VoiceSearchDialog;

import unnamed.DragObject;
import unnamed.AppIconDrawable;
import unnamed.WidgetInfoDrawable;

import unnamed.AppEntry;
import unnamed.ContactEntry;
import unnamed.FolderEntry;
import unnamed.ShortcutEntry;
import unnamed.WebItem;
import unnamed.WidgetEntry;

import unnamed.HomeContentObserver;
import unnamed.UserProfileReceiver;
import unnamed.LauncherAppsCallback;

import unnamed.GestureMenuPopup;

import unnamed.ShortcutHelper;
import unnamed.IconPack;
import unnamed.IconKey;

import unnamed.ContactActionHandler;
import unnamed.SearchListener;
import unnamed.DropTarget;
import unnamed.ItemRemovalListener;
import unnamed.DragSource;
import unnamed.LauncherEntry;
import unnamed.HomeListener;
import unnamed.LifecycleListener;
import unnamed.UserChangeListener;

import unnamed.WelcomePagerAdapter;
import unnamed.ApiCompat;
import unnamed.PrivateProfileReceiver;

import unnamed.ColorPickerDialogFragment;
import unnamed.IconThemeDialogFragment;
import unnamed.ConfirmDialogFragment;
import unnamed.SelectionResultListener;
import unnamed.ConfirmThemeDialog;

import unnamed.SearchOrderHolder;

import unnamed.SettingsStore;

import unnamed.ThemeManager;
import unnamed.IconThemeLoader;

import unnamed.TutorialView;

import unnamed.PopupMenuWindow;
import unnamed.DelayedDismissView;
import unnamed.NoShadowDragBuilder;
import unnamed.WidgetEntryView;

import unnamed.AppExecutors;
import unnamed.AppUpdateManager;
import unnamed.ColorUtils;
import unnamed.DisplayUtils;
import unnamed.FeatureFlags;
import unnamed.HomeUtils;
import unnamed.SecurityUtils;
import unnamed.BillingManager;
import unnamed.WallpaperBackground;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.n277.lynxlauncher.dock.Dock;
import org.n277.lynxlauncher.folder.views.PopupFolderView;
import org.n277.lynxlauncher.helper.GestureTargetHelper;
import org.n277.lynxlauncher.notifications.NotificationListener;
import unnamed.DesktopLayout;
import org.n277.lynxlauncher.screens.search.views.SearchView;
import org.n277.lynxlauncher.views.BackgroundView;
import org.n277.lynxlauncher.views.CoordinateLayout;
import org.n277.lynxlauncher.views.DragAreaSwitch;
import org.n277.lynxlauncher.views.DragContainerFrameLayout;
import org.n277.lynxlauncher.views.EntryView;
import org.n277.lynxlauncher.views.FullScreenFrameLayout;
import org.n277.lynxlauncher.welcome.views.WelcomeViewPager;

/**
 * Home activity and hub for the launcher's callbacks: views, dialogs and the controller call back
 * into it through the implemented listener interfaces, and it answers by opening dialogs and
 * popups, starting activities, or writing through the controller and the database helpers.
 */
public class HomeActivity extends FragmentActivity implements HomeListener,
        DragContainerFrameLayout.DragStartedListener, LifecycleListener, SearchOrderHolder.Listener,
        VoiceSearchDialog.Listener, AppEditDialogFragment.Callback, FavoriteContactDialog.Listener, FolderDialog.Listener,
        ConfirmDialogFragment.ConfirmedListener, ShortcutManager.PinCallback, SelectionResultListener,
        DialogInterface.OnDismissListener, UserChangeListener, BillingManager.StatusListener,
        ShortcutEditDialog.EditListener {
    public static String pendingThemeAction = null;
    /**
     * Query the search screen currently stands for; result callbacks whose key differs from it are
     * dropped, and onSearchCleared sets it to an empty string.
     */
    private String searchQuery;
    /**
     * The single edit, permission, voice or policy dialog this activity tracks; code that opens
     * another one dismisses it first, and onDismiss, onPause, onBackPressed and onNewIntent set it
     * back to null.
     */
    private DialogFragment activeDialog;
    /**
     * Kept apart from activeDialog, so opening an icon picker only replaces an earlier picker and
     * leaves the edit dialog underneath it open; cleared in onDismiss, onPause and onNewIntent.
     */
    private IconPickerDialog iconPickerDialog;
    /**
     * Theme chosen in showThemeDialog, held through the confirmations with ids 38941 and 38942 and
     * cleared once onSelectionMade has applied it.
     */
    private String pendingThemeName;
    /**
     * Package of the theme or icon pack awaiting confirmation; onSelectionMade reads it for
     * applyToApps and the icon pack confirmations (38944 to 38946) store it as the icon_pack
     * setting before clearing it.
     */
    private String pendingPackage;
    /**
     * When true, onSelectionMade hides the apps of pendingPackage after applying the theme, then
     * resets it.
     */
    private boolean applyToApps;
    /**
     * Passed to the theme confirmation dialog as THEME_WALLPAPER.
     */
    private boolean themeHasWallpaper;
    /**
     * Registered with LauncherApps in registerListeners and unregistered in onDestroy; its
     * onPackageRemoved is also called directly when launching, showing details of, or uninstalling
     * an app throws.
     */
    private LauncherAppsCallback packageCallback;
    /**
     * Registered for the contacts URI only while READ_CONTACTS is granted; refreshContactsAccess
     * and onDestroy unregister it.
     */
    private HomeContentObserver contactObserver;
    /**
     * Receives work profile broadcasts on API 24 and later; stays null on older versions, which
     * onDestroy checks before unregistering.
     */
    private UserProfileReceiver profileReceiver;
    /**
     * Receives the general profile broadcasts on API 35 and later; null otherwise, which onDestroy
     * checks before unregistering.
     */
    private PrivateProfileReceiver privateProfileReceiver;
    /**
     * Root container; it also hosts the drag item overlay, the wait view, the welcome pager, the
     * tutorial, the undo prompt and the lock overlay.
     */
    private DragContainerFrameLayout mainLayout;
    private BackgroundView background;
    private PopupFolderView folderPopup;
    private PopupMenuWindow shortcutPopup;
    private GestureMenuPopup gestureMenu;
    private CoordinateLayout coordinator;
    /**
     * Shared controller from AppComponents.getInstance, set in initController before any other
     * method uses it.
     */
    private AppComponents controller;
    private LauncherApps launcherApps;
    /**
     * Created per activity in initController and handed to the controller; runs searches and
     * reports results back through the listener methods below.
     */
    private SearchOrderHolder searchManager;
    /**
     * Non-null only while the lock overlay is attached; showLockOverlay creates it at most once at
     * a time and removeLockOverlay clears it after the fade.
     */
    private View lockOverlay = null;
    /**
     * True after onStop or an app launch; the next initialized onResume then reapplies the
     * wallpaper background and jumps to the start screen before clearing it. Starting at true
     * makes the first resume do the same, and onNewIntent reads it to skip goHome.
     */
    private boolean resumedFromStop = true;
    /**
     * Last orientation acted on; onConfigurationChanged closes popups only when the new
     * orientation differs from it.
     */
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True between onResume and onPause; onPurchaseResult defers its dialog while it is false.
     */
    private boolean resumed = false;
    /**
     * App whose edit dialog onPostResume reopens after an icon selection; null means none.
     */
    private AppUserKey pendingComponentKey = null;
    /**
     * Folder whose dialog onPostResume reopens; -1 means none.
     */
    private int pendingFolderId = -1;
    /**
     * Shortcut whose edit dialog onPostResume reopens; -1 means none.
     */
    private long pendingShortcutId = -1L;
    /**
     * Set by onPause when it had to close a dialog or popup and cleared at the end of onResume;
     * onNewIntent, which runs before that resume, skips goHome while it is true.
     */
    public boolean pausedByDialog = false;
    /**
     * Set when the welcome choices asked for badges but runtime permissions were still being
     * requested; onRequestPermissionsResult then opens the notification listener settings.
     */
    private boolean pendingNotificationAccess = false;
    /**
     * True while the tutorial waits for a permission or settings result;
     * onRequestPermissionsResult or request 126 in onActivityResult starts it.
     */
    private boolean tutorialPending = false;
    /**
     * True while the welcome pager is visible; onNewIntent then does nothing beyond pin handling,
     * and onBackPressed lets the default handling run.
     */
    private boolean welcomeShowing = false;
    /**
     * Marks that setupHome added the global layout listener, so onDestroy removes it only once.
     */
    private boolean receiversRegistered = false;
    /**
     * Item waiting for an external result (shortcut configuration or widget bind) and, in
     * pendingHost, the source to tell about the outcome; both are cleared together once the result
     * is handled.
     */
    private LauncherEntry pendingItem = null;
    private DragSource pendingHost = null;
    private ColorPickerDialogFragment colorPickerDialog = null;
    /**
     * Last applied state of the wallpaper background setting; applyBackground applies or clears
     * the background only when the setting differs from it.
     */
    private boolean blurWallpaper = true;
    /**
     * Set when the audio permission is granted; the next initialized onResume calls
     * startVoiceSearch again, which clears it.
     */
    private boolean voiceRequested = false;
    /**
     * Set when a widget pin request does not target the forwarding profile; the next onResume
     * after a stop shows screen 5 instead of 1 and clears it.
     */
    private boolean openWorkScreen = false;
    /**
     * Purchase failure dialog that arrived while paused; onPostResume shows it.
     */
    private boolean pendingPurchaseDialog = false;
    /**
     * False until setupHome has set up views and listeners, and again after onDestroy; onResume,
     * onDesktopGesture, startVoiceSearch and onContactsRequested skip their work while it is
     * false.
     */
    private boolean initialized = false;

    /**
     * Activity launcher for folder icon selection.
     */
    private final ActivityResultLauncher<Intent> folderIconLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onFolderIconResult);

    /**
     * Activity launcher for app and shortcut icon selection.
     */
    private final ActivityResultLauncher<Intent> itemIconLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onItemIconResult);

    /**
     * Only the first empty folder opened gets a full error report; later ones just show a toast.
     */
    private boolean folderErrorShown = false;

    // Moves an open folder popup out of the way of the keyboard.
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Edge flag, so beginEdit and resetDrag run once per keyboard show or hide rather than on
        // every layout pass.
        private boolean keyboardShown = false;

        @Override
        public void onGlobalLayout() {
            // Skips layout passes that happen before the coordinator has been initialized.
            if (getSystemService(Context.WINDOW_SERVICE) != null && coordinator.isInitialized()) {
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);
                int height = mainLayout.getRootView().getHeight();
                int bottomOffset = height - coordinator.getBottom();
                // Keyboard height is the part of the root view below the visible frame, minus the
                // area already below the coordinator, or the coordinator's own reported height if
                // larger. Example: root 2400, visible bottom 1500, coordinator bottom 2400 gives
                // 2400 - 1500 - 0 = 900.
                int keyboardHeight = Math.max(height - rect.bottom - bottomOffset, coordinator.keyboardHeight);
                // More than 10 pixels counts as a shown keyboard; an open folder popup is then
                // given the coordinator height minus the keyboard height as its space, e.g. 2200 -
                // 900 = 1300.
                if (keyboardHeight > 10 && !keyboardShown) {
                    keyboardShown = true;
                    if (folderPopup.isOpen()) {
                        folderPopup.beginEdit(coordinator.getHeight() - keyboardHeight);
                    }
                } else if (coordinator.keyboardHeight == 0 && keyboardShown) {
                    // Hiding is decided by the coordinator's reported keyboard height dropping to
                    // zero; the open folder's drag state is reset.
                    keyboardShown = false;
                    if (folderPopup.isOpen()) {
                        folderPopup.resetDrag();
                    }
                }
            }
        }
    };

    /**
     * Check signature.
     */
    private void checkAppSignature(Context context) {
        // Computes a SHA-1 digest of each signing certificate, Base64-encodes it with default
        // flags and compares the trimmed text with a fixed value; trim removes the line terminator
        // that default Base64 encoding appends. Any mismatch, or failing to read the package info
        // or get the digest, kills the process. It runs at the end of setupLauncherViews.
        try {
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.update(signature.toByteArray());

                String hashKey = Base64.encodeToString(messageDigest.digest(), 0);

                if (!"hnq5lcx+f8gphgyeiI+xBFkxVr8=".equals(hashKey.trim())) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Handles the icon picker result for a folder.
     * If the request was for a folder icon, the pendingFolderId will be set.
     *
     * @param result The activity result
     */
    private void onFolderIconResult(ActivityResult result) {
        // Result of folderIconLauncher, started by openFolderIconPicker with FOLDER_ID in the
        // intent.
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            String iconPack = data.getStringExtra("ICON_PACK");
            String iconName = data.getStringExtra("ICON_NAME");
            int folderId = data.getIntExtra("FOLDER_ID", -1);
            // A missing FOLDER_ID reads as -1 and updates nothing.
            if (folderId >= 0) {
                // Dismiss the Folder Dialog asap.
                DialogFragment dialog = activeDialog;
                // The folder dialog is dismissed here and rebuilt by onPostResume from
                // pendingFolderId, so it shows the new icon.
                if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismiss();
                }

                // Get the folder
                FolderEntry folder = controller.getFolderManager().getFolder(folderId);
                if (folder != null) {
                    // The chosen pack and icon name are stored on the folder first, then
                    // createFolderIcon builds the new drawable and onIconChanged hands it to the
                    // folder's listener, if one is set.
                    folder.setTitles(iconPack, iconName, true);
                    folder.iconDrawable = ShortcutHelper.getInstance(this).createFolderIcon(folder, this);
                    if (folder.listener != null) {
                        folder.listener.onIconChanged(folder, folder.iconDrawable);
                    }
                    // Set only when the folder still exists, so a deleted folder leaves nothing to
                    // reopen.
                    pendingFolderId = folderId;
                }
            }
        } else if (result.getResultCode() == Activity.RESULT_CANCELED && data != null) {
            // Reopen folder dialog if an item was requested.
            pendingFolderId = data.getIntExtra("FOLDER_ID", -1);
        }
    }

    /**
     * Result of itemIconLauncher, started by selectAppIcon and selectShortcutIcon. Extras with
     * both APPLICATION_NAME and USER_ID address an app, otherwise a non-negative SHORTCUT_ID
     * addresses a shortcut. On RESULT_OK the icon is stored and a pending key set; on
     * RESULT_CANCELED only the key is set, so onPostResume reopens the matching edit dialog either
     * way.
     */
    private void onItemIconResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            UserHandle userHandle = data.getParcelableExtra("USER_ID");
            ComponentName applicationName = data.getParcelableExtra("APPLICATION_NAME");
            long shortcutId = data.getLongExtra("SHORTCUT_ID", -1);
            String iconPack = data.getStringExtra("ICON_PACK");
            String iconName = data.getStringExtra("ICON_NAME");
            // Missing pack or icon names become empty strings before they reach setCustomIcon.
            String iconPack2 = iconPack != null ? iconPack : "";
            String iconName2 = iconName != null ? iconName : "";

            // Verify the input parameters
            if (applicationName != null && userHandle != null) {
                // The edit dialog is closed now and rebuilt by onPostResume from
                // pendingComponentKey.
                DialogFragment dialog = activeDialog;
                if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismiss();
                }

                // null when the app is no longer known; then nothing is changed and no dialog is
                // reopened.
                AppEntry appItem = controller.appFilter.findApp(applicationName, userHandle);
                if (appItem != null) {
                    appItem.setCustomIcon(this, iconPack2, iconName2);
                    ShortcutHelper.getInstance(this).updateAppIcon(this, appItem);
                    ShortcutHelper.getInstance(this).addListener(new AppUserKey(appItem.getComponentName(), appItem.getUser()));
                    // Calling onHiddenChanged with the app's unchanged hidden state runs
                    // saveHiddenApp on the database, which also writes the app's CustomAppTable
                    // row.
                    onHiddenChanged(appItem.isHidden(), appItem);
                    pendingComponentKey = new AppUserKey(applicationName, userHandle);
                }
            } else {
                // This is a shortcut item.
                if (shortcutId >= 0) {
                    DialogFragment dialog = activeDialog;
                    if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }

                    // Only an existing shortcut gets the icon and sets pendingShortcutId; a
                    // removed one is ignored.
                    ShortcutEntry shortcut = controller.getShortcutManager().getShortcut(shortcutId);
                    if (shortcut != null) {
                        shortcut.setCustomIcon(iconPack2, iconName2);
                        ShortcutHelper.getInstance(this).updateShortcutIcon(this, shortcut);
                        pendingShortcutId = shortcutId;
                    }
                }
            }
        } else if (result.getResultCode() == Activity.RESULT_CANCELED && data != null) {
            // Reopen the edit dialog if an item was requested.
            UserHandle userHandle = data.getParcelableExtra("USER_ID");
            ComponentName applicationName = data.getParcelableExtra("APPLICATION_NAME");
            long shortcutId = data.getLongExtra("SHORTCUT_ID", -1);

            // On cancel the app branch takes precedence, the same as for RESULT_OK; a SHORTCUT_ID
            // of -1 reopens nothing.
            if (applicationName != null && userHandle != null) {
                pendingComponentKey = new AppUserKey(applicationName, userHandle);
            } else if (shortcutId != -1) {
                pendingShortcutId = shortcutId;
            }
        }
    }

    @Override
    public void startDragOverlay(View dropTarget, DragObject item, Rect bounds) {
        ClipData dragData = null;
        LauncherEntry launchItem = null;

        if (item instanceof AppIconDrawable) {
            // This is a shortcut drag.
            AppIconDrawable shortcutDragItem = (AppIconDrawable) item;
            launchItem = controller.getShortcutManager().fromDragInfo(this, shortcutDragItem.activityInfo, controller);

            ClipData.Item dragContent = new ClipData.Item("LYNX_LAUNCHER_SHORTCUT");
            dragData = new ClipData("LYNX_LAUNCHER_SHORTCUT", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, dragContent);
        } else if (item instanceof WidgetInfoDrawable) {
            // This is a widget drag.
            WidgetInfoDrawable widgetDragItem = (WidgetInfoDrawable) item;
            launchItem = controller.getWidgetManager().createWidget(this, widgetDragItem.widgetInfo);

            ClipData.Item dragContent = new ClipData.Item("LYNX_LAUNCHER_WIDGET");
            dragData = new ClipData("LYNX_LAUNCHER_WIDGET", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, dragContent);
        }

        // Start the drag.
        if (dragData != null) {
            // API 24 and later use startDragAndDrop with DRAG_FLAG_GLOBAL so the drag can cross
            // window boundaries; older versions use startDrag with no flags.
            if (FeatureFlags.atLeastN) {
                // Use new API if possible
                dropTarget.startDragAndDrop(dragData, new NoShadowDragBuilder(), null,
                        View.DRAG_FLAG_GLOBAL);
            } else {
                dropTarget.startDrag(dragData, new NoShadowDragBuilder(), null, 0);
            }

            // mainLayout draws the dragged item itself, starting at bounds with the item's icon.
            mainLayout.showDragItem(launchItem, item.getIcon(), bounds, true);
        }
    }

    /**
     * Converts a shortcut from the app popup into a launcher entry and starts an ordinary shortcut
     * drag; a null conversion starts nothing.
     */
    private void handleShortcutDrop(View view, ShortcutInfo shortcutInfo, Rect bounds) {
        ShortcutEntry item = controller.getShortcutManager().fromShortcutInfo(this, shortcutInfo);
        if (item != null) {
            this.onShortcutDragStart(view, item, bounds);
        }
    }

    /**
     * Reapplies settings after they change, called from onResume, reloadIfSettingsChanged,
     * setDisplayFlags, onConfigurationChanged and the icon pack confirmations. Each apply step
     * reads SettingsStore's change marks itself, so only changed parts are rebuilt. Pending action
     * 1 is checked twice: first to show an opaque wait view, then at the end to run a full
     * controller reload whose callback, finishWelcome, removes that view.
     */
    private void reloadHome() {
        if (SettingsStore.hasPendingAction(1)) {
            showWaitView(true);
        }

        // Start notification listener.
        controller.getNotificationManager().start(this, controller, NotificationListener.getInstance());

        // Window colors and layout first, since later steps such as the folder popup style take
        // the background view as input.
        refreshLayoutIfNeeded();

        // Apply background color and orientation.
        applyBackground();
        applyOrientation();

        // Style, settings, search and dock are reapplied in this order, before favorites icons and
        // gestures are refreshed.
        folderPopup.refreshStyle(mainLayout, background);
        coordinator.applySettings();
        coordinator.getSearchView().attach(this);
        searchManager.updateSettings(this, false);

        // Apply dock.
        controller.getFavorites().applyDock(this, coordinator.getDock());
        // Notify favorites of icon change.
        coordinator.getFavoritesScreen().refreshIcons();
        coordinator.updateGestures();

        handleFixedPermissions();

        // Preferences changed. Maybe contact access enabled/disabled.
        refreshContactsAccess();

        // The action flag is cleared only after the reload has been started, so an interrupted
        // reload is retried on the next call.
        if (SettingsStore.hasPendingAction(1)) {
            coordinator.showLoading();
            controller.reload(this, 1, this::finishWelcome);
            SettingsStore.setPendingAction(1, false);
        } else {
            // Without a full reload only the launcher data is loaded again, on the database via
            // runWithDatabase.
            AppComponents.runWithDatabase(this, this::initLauncherData);
        }

        // Persists everything marked during this pass, including the cleared action flag.
        SettingsStore.save(this);
    }

    // Check access.
    private void handleFixedPermissions() {
        // Check if contacts access was granted.
        if (SettingsStore.hasPendingAction(2)) {
            SettingsStore.setPendingAction(2, false);

            Set<String> fixed = SettingsStore.getStringSet("fixedPermissions", new HashSet<>());
            if (fixed != null && fixed.contains(Manifest.permission.READ_CONTACTS) && (SettingsStore.getBoolean("search_in_contacts",
                    true) || SettingsStore.getBoolean("favorites_show_contact", true))) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    controller.reloadContacts(this);
                    runOnUiThread(this::registerContactObserver);
                }
            }
        }

        // The fixedPermissions set is cleared on every call, whether or not action 2 was pending.
        SettingsStore.putStringSet("fixedPermissions", null, 0L);
    }

    // Refresh contacts access.
    private void refreshContactsAccess() {
        // Contacts are loaded on demand only when not yet loaded and permission code 2 is granted;
        // with both contact settings off, the observer is removed and contacts and contact
        // favorites are dropped.
        if (SettingsStore.getBoolean("search_in_contacts", true) || SettingsStore.getBoolean("favorites_show_contact", true)) {
            if (!controller.getContacts().loaded) {
                if (SecurityUtils.isPermissionGranted(this, 2)) {
                    controller.reloadContacts(this);
                    runOnUiThread(this::registerContactObserver);
                }
            }
        } else {
            getContentResolver().unregisterContentObserver(contactObserver);
            controller.getContacts().clear();
            controller.getFavorites().removeContacts();
        }
    }

    /**
     * Runs with the database handed in by runWithDatabase: icon helper first, then contacts,
     * favorites, search history and hidden apps, and finally the change marks are cleared.
     */
    private void initLauncherData(SQLiteDatabase database) {
        ShortcutHelper.getInstance(this).initialize(this, controller);
        controller.getContacts().loadContacts(this);
        controller.getFavorites().loadFavorites(database);
        searchManager.loadHistory(database);
        controller.getAppList().restoreHiddenApps(this, database);
        SettingsStore.clearChanges();
    }

    /**
     * Handles an entry chosen in an item popup. The ids match the popup builders below: 12 info,
     * 924 remove, 897 resize, 87654 pin, 3463 unpin, 55594 widget refresh and 210 uninstall; any
     * other id, such as 218 for edit, opens the edit dialog for the item's kind.
     */
    private void showPopupAction(LauncherEntry loadItem, int actionId, DropTarget source, View itemView) {
        // Desktop sources keep a debug history of the actions chosen in them.
        if (source instanceof DesktopLayout) {
            ((DesktopLayout) source).addHistory("Popup Item Clicked: " + actionId);
        }

        if (actionId == 12) {
            if (loadItem instanceof AppEntry) {
                try {
                    // A SecurityException is treated as the app having been removed: the package
                    // callback is told and a toast explains it.
                    launcherApps.startAppDetailsActivity(loadItem.getComponentName(), loadItem.getUser(), null, null);
                } catch (SecurityException exception) {
                    // The app was removed.
                    packageCallback.onPackageRemoved(loadItem.getComponentName().getPackageName(), loadItem.getUser());
                    Toast.makeText(this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (actionId == 924) {
            // Locked sources show the lock overlay instead of changing anything.
            if (source.isLocked()) {
                showLockOverlay(source.getSource());
            } else {
                // The source removes the item first; the undo prompt built below then offers to
                // bring it back.
                source.onItemAction(actionId, itemView, loadItem);

                RelativeLayout mainLayout = (DragContainerFrameLayout) findViewById(R.id.main_layout);
                final DelayedDismissView undoPrompt = new DelayedDismissView(this);
                RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The prompt sits above the search view when the search bar is at the bottom,
                // otherwise at the coordinator's bottom edge, centered and one screen border above
                // it.
                if (SettingsStore.getBoolean("search_bar_at_bottom", false)) {
                    promptParams.addRule(RelativeLayout.ABOVE, R.id.searchView);
                } else {
                    promptParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.coordinator_layout);
                }
                promptParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                promptParams.bottomMargin = (int) getResources().getDimension(R.dimen.screen_border);
                undoPrompt.setLayoutParams(promptParams);
                // Added hidden; DelayedDismissView.show makes it visible later.
                undoPrompt.setVisibility(View.GONE);
                mainLayout.addView(undoPrompt);

                // For source 1 with an enabled item, a yes/no confirmation with id 33534 is asked
                // first and the undo prompt only appears after it is confirmed; other sources get
                // the undo prompt at once.
                if (source.getSource() == 1 && loadItem.isEnabled()) {
                    ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("TITLE", getString(R.string.settings_favorites));
                    args.putBoolean("YES_NO", true);
                    args.putInt("CONFIRM_ID", 33534);
                    if (loadItem instanceof ShortcutEntry) {
                        args.putString("MESSAGE", getString(R.string.favorites_exclude_shortcut,
                                loadItem.getLabel()));
                    } else {
                        args.putString("MESSAGE", getString(R.string.favorites_exclude_app,
                                loadItem.getLabel()));
                    }

                    confirmDialog.setArguments(args);
                    confirmDialog.setItem(loadItem);
                    confirmDialog.setOnConfirmListener(dialog -> undoPrompt.show(source, itemView, loadItem));
                    confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
                } else {
                    undoPrompt.show(source, itemView, loadItem);
                }
            }
        } else if (actionId == 897) {
            // Resize goes to the source only for widgets and is blocked while the source is
            // locked.
            if (source.isLocked()) {
                showLockOverlay(source.getSource());
            } else if (loadItem instanceof WidgetEntry) {
                source.onItemAction(actionId, itemView, loadItem);
            }
        } else if (actionId == 87654) {
            if (loadItem instanceof AppEntry) {
                // Pin and unpin only apply to apps and go straight to the favorites.
                controller.getFavorites().setPinned(loadItem, true, this);
            }
        } else if (actionId == 3463) {
            if (loadItem instanceof AppEntry) {
                controller.getFavorites().setPinned(loadItem, false, this);
            }
        } else if (actionId == 55594) {
            if (loadItem instanceof WidgetEntry) {
                source.onItemAction(actionId, itemView, loadItem);
            }
        } else if (actionId == 210) {
            // Try to uninstall the app.
            try {
                // Asks the system to uninstall the whole package; if starting that fails for any
                // reason, the package is treated as already removed.
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + loadItem.getComponentName().getPackageName()));
                startActivity(intent);
            } catch (Exception uninstallException) {
                packageCallback.onPackageRemoved(loadItem.getComponentName().getPackageName(), loadItem.getUser());
            }
        } else {
            // Open the edit dialog of the item.
            if (activeDialog != null) {
                activeDialog.dismiss();
            }
            // getIndex selects the dialog: 2 edits an app by component and user, 1 a folder by
            // folderId, 3 a shortcut by itemId; any other value opens nothing. The shortcut dialog
            // uses the same fragment tag as in onPostResume.
            if (loadItem.getIndex() == 2) {
                activeDialog = new AppEditDialogFragment();

                Bundle arguments = new Bundle();
                arguments.putParcelable("APPLICATION", loadItem.getComponentName());
                arguments.putParcelable("USER_HANDLE", loadItem.getUser());
                activeDialog.setArguments(arguments);
                activeDialog.show(getSupportFragmentManager(), AppEditDialogFragment.class.getName());
            } else if (loadItem.getIndex() == 1) {
                activeDialog = new FolderDialog();

                Bundle arguments = new Bundle();
                arguments.putInt("FOLDER", ((FolderEntry) loadItem).folderId);
                activeDialog.setArguments(arguments);
                activeDialog.show(getSupportFragmentManager(), FolderDialog.class.getName());
            } else if (loadItem.getIndex() == 3) {
                activeDialog = new ShortcutEditDialog();

                Bundle arguments = new Bundle();
                arguments.putLong("SHORTCUT", ((ShortcutEntry) loadItem).itemId);
                activeDialog.setArguments(arguments);
                activeDialog.show(getSupportFragmentManager(), ShortcutEntry.class.getName());
            }
        }
    }

    /**
     * Main-thread half of the empty folder report, posted from reportEmptyFolder.
     */
    private void showFolderErrorReport(StringBuilder builder) {
        showErrorReport(builder.toString(), false);
    }

    // Collects diagnostic data about an empty folder and shows it as an error report.
    private void reportEmptyFolder(FolderEntry folder, SQLiteDatabase database) {
        // Runs on the database passed by runWithDatabase from openFolder: the report lists folder
        // id, work mode state, the folder's stored rows and its debug log, each line indented by
        // two spaces. The flag is set before posting, so later empty folders only toast.
        StringBuilder builder = new StringBuilder();
        builder.append("Empty folder error\n");
        builder.append("Folder ID: ");
        builder.append(folder.folderId);
        builder.append("\n");
        builder.append("Work Mode: ");
        builder.append(controller.isWorkModeEnabled());
        builder.append(" Active: ");
        builder.append(controller.isWorkProfileActive());
        builder.append("\nFolder Data: \n");
        for (String line : FolderTable.dump(this, database, folder.folderId, controller.getAppList())) {
            builder.append("  ");
            builder.append(line);
            builder.append("\n");
        }
        builder.append("\nFolder History: \n");
        for (Object line : folder.debugLog) {
            builder.append("  ");
            builder.append(line);
            builder.append("\n");
        }
        folderErrorShown = true;
        AppExecutors.runOnMainThread(() -> showFolderErrorReport(builder));
    }

    // Detects locale and country / carrier changes.
    private boolean localeChanged() {
        // Compares the current primary locale and mobile country and network codes with the stored
        // "locale|mcc|mnc" string and stores the new value when they differ.
        Configuration newConfig = getResources().getConfiguration();

        String newLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newLocale = newConfig.getLocales().get(0).toString();
        } else {
            newLocale = newConfig.locale.toString();
        }
        int newMcc = newConfig.mcc;
        int newMnc = newConfig.mnc;

        // The default splits into three single-space parts, so on a first run any real locale
        // string differs and counts as a change.
        String storedLocale = " | | ";
        String[] fromSettings = SettingsStore.getString("app_locale", storedLocale).split("\\|");

        // A code of 0 means undefined in Configuration and is never compared. Example: stored
        // "de_DE|262|1" with new locale de_DE, mcc 262 and mnc 2 reports a change because the
        // network part differs.
        boolean isUpdated =
                !newLocale.equals(fromSettings[0])
                        || (newMcc != 0 && !String.valueOf(newMcc).equals(fromSettings[1]))
                        || (newMnc != 0 && !String.valueOf(newMnc).equals(fromSettings[2]));

        // The new triple is saved at once; setupHome then rebuilds the search index and passes the
        // result to controller.initialize.
        if (isUpdated) {
            storedLocale = newLocale + "|" + newMcc + "|" + newMnc;
            SettingsStore.putString("app_locale", storedLocale, 0L);
            SettingsStore.save(this);
        }

        return isUpdated;
    }

    /**
     * Called once from setupHome. Registers profile receivers, the package callback, the contacts
     * observer and the billing listener; onDestroy undoes each of them.
     */
    void registerListeners() {
        // Work profile availability, unlock, add and remove broadcasts exist from API 24.
        if (FeatureFlags.atLeastN) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
            intentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);

            profileReceiver = new UserProfileReceiver(this);
            registerReceiver(profileReceiver, intentFilter);
        }
        // The private space sends the profile broadcasts from API 35 on.
        if (FeatureFlags.atLeastV) {
            IntentFilter privateFilter = new IntentFilter();
            for (String action : new String[] {Intent.ACTION_PROFILE_AVAILABLE, Intent.ACTION_PROFILE_UNAVAILABLE,
                    Intent.ACTION_PROFILE_ACCESSIBLE, Intent.ACTION_PROFILE_INACCESSIBLE, Intent.ACTION_PROFILE_ADDED,
                    Intent.ACTION_PROFILE_REMOVED}) {
                privateFilter.addAction(action);
            }
            privateProfileReceiver = new PrivateProfileReceiver(this);
            ApiCompat.registerSettingsReceiver(this, privateProfileReceiver, privateFilter);
        }

        packageCallback = new LauncherAppsCallback(this);
        LauncherAppsCallback.log("OnCreate: Registering callback: " + packageCallback.hashCode());
        // The callback's hash is logged here and again in onDestroy, so registrations and
        // unregistrations can be paired in the log.
        launcherApps.registerCallback(packageCallback);

        contactObserver = new HomeContentObserver(this);
        // Registers only if READ_CONTACTS is already granted; later grants register from the
        // permission handlers.
        registerContactObserver();
        // The billing listener is also registered on each initialized resume and unregistered when
        // settings are opened and in onDestroy.
        BillingManager.getInstance(this).register(this);
    }

    // Registers contact observer.
    public void registerContactObserver() {
        // Observes the contacts URI and its descendants through the application context's
        // resolver; without READ_CONTACTS it does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    contactObserver);
        }
    }

    /**
     * Reapplies background dim and the wallpaper background, each only when its change mark is
     * set. Dim 0 makes the background transparent, 1 uses theme drawable 66, any other value a
     * plain color whose default, Integer.MIN_VALUE or 0x80000000, is black at about half alpha.
     */
    private void applyBackground() {
        // Set background and dim value.
        if (SettingsStore.isChanged(2L)) {
            int dimValue;
            // Without user settings the dim and color settings are ignored and theme drawable 66
            // is used.
            if (SettingsStore.hasUserSettings()) {
                dimValue = SettingsStore.getInt("dim_background", 1);
            } else {
                dimValue = 1;
            }

            if (dimValue == 0) {
                background.setBackgroundColor(Color.TRANSPARENT);
            } else if (dimValue == 1) {
                background.setBackground(ThemeManager.getInstance(this).getDrawable(this, 66));
            } else {
                int dimColor;
                if (SettingsStore.hasUserSettings()) {
                    dimColor = SettingsStore.getInt("dim_background_color", Integer.MIN_VALUE);
                } else {
                    dimColor = Integer.MIN_VALUE;
                }
                background.setBackground(new ColorDrawable(dimColor));
            }
        }

        // Set dynamic wallpaper background value
        if (SettingsStore.isChanged(8796094070922L)) {
            // Only a real change of the setting applies or clears the wallpaper background, and
            // blurWallpaper follows it.
            boolean enableBlurWallpaper = SettingsStore.isWallpaperBackgroundEnabled();

            if (enableBlurWallpaper != blurWallpaper) {
                blurWallpaper = enableBlurWallpaper;

                if (blurWallpaper) {
                    WallpaperBackground.apply(this, background);
                } else {
                    WallpaperBackground.clear();
                    background.setWallpaper(null);
                }
            }
        }
    }

    /*
     * Set the system wallpaper offset depending on the wallpaper scroll setting.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Window window = getWindow();
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

        if (wallpaperManager == null) {
            return;
        }

        // Posted to mainLayout, so it runs on a later main-thread pass rather than inside the
        // attach call. With scrolling on, the wallpaper moves in half steps and starts centered
        // (0.5, 0.5); otherwise it stays at the left edge (0.0), vertically centered. Errors are
        // only logged.
        mainLayout.post(() -> {
            try {
                if (SettingsStore.getBoolean("scroll_wallpaper", false)) {
                    wallpaperManager.setWallpaperOffsetSteps(0.5f, 0.5f);
                    wallpaperManager.setWallpaperOffsets(window.getDecorView().getWindowToken(),
                            0.5f, 0.5f);
                } else {
                    wallpaperManager.setWallpaperOffsets(window.getDecorView().getWindowToken(),
                            0.0f, 0.5f);
                }
            } catch (Exception exception) {
                Log.e("Lynx Launcher", "Error changing wallpaper offset");
            }
        });
    }

    /*
     * If back is pressed, close the open dialog or popup, otherwise let the layout handle it.
     */
    @Override
    public void onBackPressed() {
        // While the welcome pager is showing, the default back handling runs before the checks
        // below.
        if (welcomeShowing) {
            super.onBackPressed();
        }

        // Close dialog
        Fragment fragment = activeDialog;
        // Priority: tracked dialog, then an open folder popup, then the coordinator's own back
        // handling; the tracked dialog is cleared in every case.
        if (fragment != null && fragment.isAdded()) {
            activeDialog.dismiss();
        } else if (folderPopup.isOpen()) {
            folderPopup.close(true);
        } else {
            coordinator.handleBack();
        }
        activeDialog = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newOrientation = newConfig.orientation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // DisplayUtils is refreshed before isPortraitOnly is read below.
        DisplayUtils.update(this);

        // Check for night mode changes
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // setNightMode returning true marks the change mask and reloads the home screen for the
        // new mode.
        if (ThemeManager.getInstance(this).setNightMode(this, nightMode == Configuration.UI_MODE_NIGHT_YES)) {
            SettingsStore.markChanged(88175712406035L);
            reloadHome();
        }

        // Screen is always portrait on some devices.
        if (DisplayUtils.isPortraitOnly()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (coordinator.isInitialized()) {
                    coordinator.updateOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
                if (pendingHost != null) {
                    pendingHost.log("Conf. Phone orientation 1");
                }
            } else {
                if (pendingHost != null) {
                    pendingHost.log("Conf. Phone orientation 2");
                }
            }

            if (this.controller != null) {
                this.controller.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }

            applyWindowColors(false);
        } else {
            // Only an actual orientation change closes the folder, popups, gesture menu and
            // dialogs and clears their fields, since their layouts depend on orientation.
            if (lastOrientation != newOrientation) {
                if (pendingHost != null) {
                    pendingHost.log("Conf. Orientation changed");
                }
                lastOrientation = newOrientation;
                if (coordinator.isInitialized()) {
                    coordinator.updateOrientation(newOrientation);
                }

                if (this.controller != null) {
                    this.controller.setOrientation(newOrientation);
                }

                // Change orientation. Close all popups and dialogs.
                if (folderPopup.isOpen()) {
                    folderPopup.close(false);
                }

                if (shortcutPopup != null && shortcutPopup.isShowing()) {
                    shortcutPopup.dismiss(false);
                    shortcutPopup = null;
                }

                if (gestureMenu != null && gestureMenu.isShowing()) {
                    gestureMenu.dismiss(false);
                    gestureMenu = null;
                }

                if (colorPickerDialog != null && colorPickerDialog.getDialog() != null
                        && colorPickerDialog.getDialog().isShowing()) {
                    colorPickerDialog.dismiss();
                }

                if (activeDialog != null && activeDialog.getDialog() != null
                        && activeDialog.getDialog().isShowing()) {
                    activeDialog.dismiss();
                }

                activeDialog = null;
                colorPickerDialog = null;

                applyWindowColors(false);
            } else {
                if (pendingHost != null) {
                    pendingHost.log("Conf. Orientation same");
                }
            }

            // The controller is synced from the current resources on every non-portrait-only
            // configuration change, even when the orientation did not change.
            if (this.controller != null) {
                this.controller.setOrientation(this.getResources().getConfiguration().orientation);
            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: display info before the orientation request, views bound before anything
        // uses them, controller and settings before setupHome reads them.
        super.onCreate(savedInstanceState);
        // Guards onResume and the callbacks until setupHome sets it to true.
        initialized = false;

        // Set display and base layer
        DisplayUtils.update(this);
        // Portrait-only devices are locked to portrait; others start unspecified and setupHome
        // applies the stored setting.
        int rotation = DisplayUtils.isPortraitOnly() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        setRequestedOrientation(rotation);
        setContentView(R.layout.activity_home);

        // Get views
        bindViews();

        // The start log entry reads package info, so it runs on a background thread.
        AppExecutors.runInBackground(this::logLauncherStart);

        // A transparent wait view blocks the home screen until setupHome calls hideWaitView.
        showWaitView(false);

        // Disable contrast enforcement.
        if (FeatureFlags.atLeastQ) {
            // Navigation bar contrast enforcement exists from API 29.
            getWindow().setNavigationBarContrastEnforced(false);
        }

        initController();
        setupHome();
    }

    // Log the launcher start
    private void logLauncherStart() {
        // Initializes the log with the application context and records the version name, or a
        // plain message if the package info cannot be read.
        FeatureFlags.initLog(this.getApplicationContext());

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            FeatureFlags.log("---Launcher started " + packageInfo.versionName + "---");
        } catch (PackageManager.NameNotFoundException exception) {
            FeatureFlags.log("---Launcher started!---");
        }
    }

    @SuppressLint("WrongThread")
    private void initController() {
        // Load settings to cache.
        if (!SettingsStore.isLoaded()) {
            // Preferences are loaded into SettingsStore once per process; a later activity in the
            // same process reuses them.
            SettingsStore.load(PreferenceManager.getDefaultSharedPreferences(this).getAll());
        }
        // A home created again in the same process applies every setting to its new views.
        SettingsStore.markChanged(-1L);

        // The controller gets this activity as callback target and the current orientation before
        // any data is loaded.
        controller = AppComponents.getInstance(this);
        controller.start();
        controller.setCallbacks(this);
        controller.setOrientation(getResources().getConfiguration().orientation);

        launcherApps = controller.getLauncherApps();
        // A new SearchOrderHolder per activity, reporting to this activity and shared with the
        // controller.
        searchManager = new SearchOrderHolder(this, this);
        controller.setSearchManager(searchManager);
        NotificationListener.setCallback(controller);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void setupHome() {
        // Stored setting 1 forces portrait and 2 landscape; 0 keeps the unspecified orientation
        // requested in onCreate.
        if (!DisplayUtils.isPortraitOnly()) {
            int rotation = SettingsStore.getInt("screen_orientation", 0);

            if (rotation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (rotation == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // Initialized from the setting, so applyBackground only acts on later changes.
        blurWallpaper = SettingsStore.isWallpaperBackgroundEnabled();
        long lastVersion = SettingsStore.getLong("app_version", 0L);

        // Show welcome if first start or policies not accepted.
        if (lastVersion != 0 && SettingsStore.getBoolean("policies_accepted", false)) {
            // Existing installs migrate and update from the stored version, then get window colors
            // and bar icons; a first start or missing policy acceptance shows the welcome pager
            // instead, which sets colors when it fades out.
            AppUpdateManager.migrate(this, lastVersion);
            AppUpdateManager.applyUpdates(this, lastVersion);
            applyWindowColors(true);
        } else {
            AppUpdateManager.setupFirstStart(this);
            showWelcome();
        }

        // Views are set up after the welcome pager has been added, so the pager stays on top.
        setupLauncherViews();
        mainLayout.setup(this);
        background.initialize();

        WallpaperBackground.apply(this, background);

        // Keyboard tracking for the folder popup; the flag tells onDestroy to remove it.
        coordinator.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        receiversRegistered = true;

        // Show tutorial if needed.
        if (SettingsStore.getBoolean("app_show_tutorial", false)) {
            startTutorial();
            SettingsStore.putBoolean("app_show_tutorial", false, 0L);
            SettingsStore.save(this);
        }

        registerListeners();

        // A locale or carrier change rebuilds the search index on the database and is passed on to
        // the controller.
        boolean settingsUpdated = localeChanged();
        if (settingsUpdated) {
            AppComponents.runWithDatabase(this, SearchIndex::rebuild);
        }

        // Set just before controller.initialize, whose completion callback reloads only if
        // settings still require it.
        initialized = true;

        controller.initialize(this, settingsUpdated, this::reloadIfSettingsChanged);

        HomeUtils.runStartupChecks(this);

        // Removes the wait view shown in onCreate and enables the home screen.
        hideWaitView();
    }

    /**
     * Completion callback of controller.initialize; uses the same condition as onResume.
     */
    private void reloadIfSettingsChanged() {
        if (SettingsStore.isReloadRequired() || SettingsStore.hasPendingChanges()) {
            reloadHome();
        }
    }

    /**
     * Sets status and navigation bar colors and, when refreshIcons is true, bar icon brightness
     * and the fullscreen flag. Custom colors need user settings with custom_status_bar_color on;
     * their defaults of 0 are fully transparent. Otherwise theme colors 53 and 52 are used.
     */
    private void applyWindowColors(boolean refreshIcons) {
        final Window window = getWindow();
        final ThemeManager themeManager = ThemeManager.getInstance(this);
        int statusBarColor;
        int navBarColor;

        if (SettingsStore.hasUserSettings() && SettingsStore.getBoolean("custom_status_bar_color", false)) {
            statusBarColor = SettingsStore.getInt("status_bar_color", 0);
            navBarColor = SettingsStore.getInt("navigation_bar_color", 0);
        } else {
            statusBarColor = themeManager.getColor(53);
            navBarColor = themeManager.getColor(52);
        }

        // Force a solid color nav bar when navigation buttons are shown.
        if (DisplayUtils.hasButtonNavigation(getResources())) {
            // With button navigation the bar is made opaque: a fully transparent color is replaced
            // by theme color 47, any other keeps its RGB with full alpha, e.g. 0x80123456 becomes
            // 0xFF123456.
            if ((navBarColor & 0xFF000000) == 0) {
                navBarColor = themeManager.getColor(47);
            } else {
                navBarColor = navBarColor | 0xFF000000;
            }
        }

        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navBarColor);

        // Icon setting 2 forces light bars with dark icons, 0 follows the theme's isLight for that
        // bar, and any other value gives light icons.
        if (refreshIcons) {
            int statusIcons = SettingsStore.getInt("use_dark_status_bar_icons", 0);
            int navigationIcons = SettingsStore.getInt("use_dark_navigation_bar_icons", 0);
            boolean useStatusBarIcons = statusIcons == 2;
            boolean useNavigationBarIcons = navigationIcons == 2;

            if (statusIcons == 0) {
                useStatusBarIcons = themeManager.isLight(3);
            }
            if (navigationIcons == 0) {
                useNavigationBarIcons = themeManager.isLight(2);
            }

            // With the status bar hidden the window goes fullscreen and the status color becomes a
            // half-transparent white or black matching the icon choice.
            if (SettingsStore.getBoolean("hide_status_bar", false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setStatusBarColor(useStatusBarIcons ? 0x80FFFFFF : 0x80000000);
            } else {
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            applySystemBars(window, useStatusBarIcons, useNavigationBarIcons);
        }
    }

    /**
     * Sets the decor view's light bar flags by API level: the light navigation bar flag needs API
     * 26, the light status bar flag API 23. Each call replaces the whole visibility bitmask, so
     * other visibility flags on the decor view are cleared.
     */
    private void applySystemBars(Window window, boolean lightStatusBar, boolean lightNavBar) {
        if (lightNavBar && lightStatusBar) {
            if (Build.VERSION.SDK_INT >= 26) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else if (Build.VERSION.SDK_INT >= 23) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        } else if (lightNavBar) {
            if (Build.VERSION.SDK_INT >= 26) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        } else if (lightStatusBar) {
            if (Build.VERSION.SDK_INT >= 23) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(0);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(0);
        }
    }

    private void setupLauncherViews() {
        // mainLayout reports drag starts here and lays out behind the status and navigation bars.
        mainLayout.setDragStartedListener(this);
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        int dimValue;
        if (SettingsStore.hasUserSettings()) {
            dimValue = SettingsStore.getInt("dim_background", 1);
        } else {
            dimValue = 1;
        }

        // Dim 1 uses theme drawable 66 and 2 the stored color; 0 leaves the background as inflated
        // here, and applyBackground sets it to transparent on the next change.
        if (dimValue == 1) {
            background.setBackground(ThemeManager.getInstance(this).getDrawable(this, 66));
        } else if (dimValue == 2) {
            int dimColor = SettingsStore.getInt("dim_background_color", Integer.MIN_VALUE);
            background.setBackground(new ColorDrawable(dimColor));
        }

        // The folder popup gets this activity as listener and the main layout and background it is
        // drawn against.
        folderPopup.setup(this, this, mainLayout, background);
        DragAreaSwitch switchScreenArea = (DragAreaSwitch) findViewById(R.id.switch_screen_area);
        switchScreenArea.init();

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        FullScreenFrameLayout dockLayout = (FullScreenFrameLayout) findViewById(R.id.dock_layout);
        Dock dock = (Dock) findViewById(R.id.dock);

        // The coordinator receives the screen views and this activity as listener; the dock from
        // it is registered with the controller and the screen manager attached last.
        coordinator.init(background, searchView, switchScreenArea, dock, dockLayout, this, this);
        coordinator.getDock().setOnItemClickListener(this);
        controller.setDock(coordinator.getDock());

        controller.getScreenManager().attach(coordinator);
        // Runs the signing check once the views are set up.
        checkAppSignature(this);
    }

    private void refreshLayoutIfNeeded() {
        // Main layout.
        if (SettingsStore.isChanged(1L)) {
            applyWindowColors(true);
            mainLayout.requestLayout();
        }
    }

    /**
     * Marks the parts a theme changed and reloads the home screen. Entries 0 to 3 mark the same
     * masks onSelectionMade stores for the main, dock, search bar and folder themes.
     */
    public void setDisplayFlags(boolean[] typesSet) {
        if (typesSet[0]) {
            SettingsStore.markChanged(70583492806675L);
        }

        if (typesSet[1]) {
            SettingsStore.markChanged(17592186044416L);
        }

        if (typesSet[2]) {
            SettingsStore.markChanged(77343227904L);
        }

        if (typesSet[3]) {
            SettingsStore.markChanged(512L);
        }

        // Reload desktop so the new settings will become active.
        reloadHome();
    }

    private void bindViews() {
        // Must run before any other method touches these four views.
        mainLayout = (DragContainerFrameLayout) findViewById(R.id.main_layout);
        background = (BackgroundView) findViewById(R.id.background);
        folderPopup = (PopupFolderView) findViewById(R.id.folder_overlay);
        coordinator = (CoordinateLayout) findViewById(R.id.coordinator_layout);
    }

    @Override
    public void openFolderIconDialog(int folderId, SearchListener callback) {
        if (iconPickerDialog != null && iconPickerDialog.getDialog() != null
                && iconPickerDialog.getDialog().isShowing()) {
            iconPickerDialog.dismiss();
        }
        iconPickerDialog = new IconPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("FOLDER", folderId);
        iconPickerDialog.setListener(callback);
        iconPickerDialog.setArguments(arguments);
        iconPickerDialog.show(getSupportFragmentManager(), IconPickerDialog.class.getName());
    }

    /**
     * Completion callback for the full controller reload started in reloadHome: removes the wait
     * view and loads the launcher data again.
     */
    private void finishWelcome() {
        hideWaitView();
        AppComponents.runWithDatabase(this, this::initLauncherData);
    }

    // Shows the wait view while the launcher is (re)loading.
    private void showWaitView(boolean useBackground) {
        // The home screen stays disabled until hideWaitView.
        coordinator.setHomeEnabled(false);

        // An existing wait view is reused, in which case the useBackground choice is not applied
        // again.
        View waitView = findViewById(R.id.reloadWaitView);
        if (waitView != null) {
            waitView.setVisibility(View.VISIBLE);
        } else {
            View view = getLayoutInflater().inflate(R.layout.wait_layout, mainLayout, false);

            // Set background transparent if no need to reload background.
            if (!useBackground) {
                view.setBackgroundColor(Color.TRANSPARENT);
                TextView text = view.findViewById(R.id.text);
                text.setTextColor(0xF0FFFFFF);
            }

            RelativeLayout newMainLayout = (DragContainerFrameLayout) findViewById(R.id.main_layout);
            RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Stretched to the main layout's top and bottom, covering the home screen.
            mainParams.addRule(RelativeLayout.ALIGN_TOP, R.id.main_layout);
            mainParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.main_layout);
            view.setLayoutParams(mainParams);

            newMainLayout.addView(view);
            mainLayout.requestLayout();
        }
    }

    // Hide the wait view.
    private void hideWaitView() {
        // Removes the wait view if present and enables the home screen in either case.
        RelativeLayout newMainLayout = (DragContainerFrameLayout) findViewById(R.id.main_layout);
        View v = findViewById(R.id.reloadWaitView);
        if (v != null) {
            newMainLayout.removeView(v);
        }

        coordinator.setHomeEnabled(true);
    }

    // Shows the welcome screen for upgrade or first time start.
    private void showWelcome() {
        // Inflates the welcome pager over the whole main layout. When the user finishes, the
        // permission choices are applied and the pager fades and grows out before it is removed.
        DragContainerFrameLayout newMainLayout = (DragContainerFrameLayout) findViewById(R.id.main_layout);
        WelcomeViewPager viewPager = (WelcomeViewPager) View.inflate(this,
                R.layout.activity_welcome, null);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewParams.alignWithParent = true;
        viewPager.setLayoutParams(viewParams);

        // Add the view and get the animation instance.
        newMainLayout.addView(viewPager);
        // Runs from 1 to 0: alpha follows the value, scale is 1.5 - 0.5 * value, and both bars get
        // black with the value as alpha. Example: at 0.5 the pager is half transparent at scale
        // 1.25.
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.addUpdateListener((animation) -> {
            float currentValue = (Float) animation.getAnimatedValue();

            int currentColor = ColorUtils.withAlpha(Color.BLACK, currentValue);

            viewPager.setAlpha(currentValue);

            float scale = 0.5f - (currentValue * 0.5f) + 1;
            viewPager.setScaleX(scale);
            viewPager.setScaleY(scale);
            getWindow().setStatusBarColor(currentColor);
            getWindow().setNavigationBarColor(currentColor);
        });
        // End and cancel both remove the pager and restore the normal window colors and icons.
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                newMainLayout.removeView(viewPager);
                applyWindowColors(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                newMainLayout.removeView(viewPager);
                applyWindowColors(true);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        WelcomePagerAdapter adapter = new WelcomePagerAdapter((commandView) -> {
            // Each pager button carries its command in a view tag.
            String command = (String) commandView.getTag(R.id.tag_welcome_command);
            switch (command) {
                case "SHOW_PRIVACY_POLICY":
                case "SHOW_EULA":
                    DialogFragment currentDialog = activeDialog;
                    if (currentDialog != null && currentDialog.getDialog() != null && currentDialog.getDialog().isShowing()) {
                        currentDialog.dismiss();
                    }

                    // Create new dialog
                    Bundle args = new Bundle();
                    // Agreement type 1 for the privacy policy and 2 for the license terms; any
                    // tracked dialog is closed first.
                    args.putInt("AGREEMENT_TYPE", "SHOW_PRIVACY_POLICY".equals(command) ? 1 : 2);
                    activeDialog = new PolicyDialog();
                    activeDialog.setArguments(args);
                    activeDialog.show(getSupportFragmentManager(), PolicyDialog.class.getName());
                    break;
                case "PERMISSIONS":
                    // The permission page stores the three choices as Boolean tags on the button
                    // view.
                    boolean storage = (boolean) commandView.getTag(R.id.tag_permission_storage);
                    boolean contacts = (boolean) commandView.getTag(R.id.tag_permission_contacts);
                    boolean badges = (boolean) commandView.getTag(R.id.tag_permission_notifications);
                    applyPermissionChoices(storage, contacts, badges);
                    // The fade starts and welcomeShowing turns false at once, so back presses and
                    // new intents work normally during the fade.
                    va.start();
                    welcomeShowing = false;

                    // Accept the version update
                    SettingsStore.putLong("app_version", FeatureFlags.getVersionCode(this.getPackageManager(), this),
                            0L);
                    // The policy page let the user on only with its agree box checked.
                    SettingsStore.putBoolean("policies_accepted", true, 0L);
                    break;
                case "NEXT":
                    viewPager.showNextPage();
                    break;
            }
        }, DisplayUtils.getInsets(this));
        viewPager.setAdapter(adapter);
        // Clears the light bar flags while the welcome pager is shown.
        applySystemBars(this.getWindow(), false, false);

        welcomeShowing = true;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void applyOrientation() {
        // Set display orientation.
        if (SettingsStore.isChanged(4L) && !DisplayUtils.isPortraitOnly()) {
            try {
                int rotation = SettingsStore.getInt("screen_orientation", 0);
                if (rotation == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else if (rotation == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } catch (Exception ignored) {
                // Orientation change not available.
            }
        }
    }

    // Handle permission choices.
    private void applyPermissionChoices(boolean externalStorageAccess, boolean contactsAccess,
                                        boolean badgesAccess) {
        // The contact choice turns search in contacts and both favorites contact settings on or
        // off together; the badge choice sets badge_show.
        SettingsStore.putBoolean("search_in_contacts", contactsAccess, 0L);
        SettingsStore.putBoolean("favorites_show_contact", contactsAccess, 0L);
        SettingsStore.putBoolean("work_favorites_show_contacts", contactsAccess, 0L);

        SettingsStore.putBoolean("badge_show", badgesAccess, 0L);

        // Only storage and contacts need runtime permissions. Example: both chosen gives
        // permission codes [3, 2] requested with request code 124.
        if (externalStorageAccess || contactsAccess) {
            List<Integer> permissionCodes = new ArrayList<>();

            if (externalStorageAccess) {
                permissionCodes.add(3);
            }

            if (contactsAccess) {
                permissionCodes.add(2);
            }

            int[] permissions = new int[permissionCodes.size()];
            for (int i = 0; i < permissionCodes.size(); i++) {
                permissions[i] = permissionCodes.get(i);
            }

            int[] r = SecurityUtils.requestAll(this, permissions, 124);

            boolean notGrantedPermissions = false;
            for (int result : r) {
                // Any result equal to 1 defers the tutorial to onRequestPermissionsResult,
                // carrying the badge choice in pendingNotificationAccess.
                notGrantedPermissions |= result == 1;
            }

            // The tutorial is started after the permission result.
            if (notGrantedPermissions) {
                pendingNotificationAccess = badgesAccess;
                // app_show_tutorial also lets setupHome start the tutorial if the activity is
                // created again before a result arrives.
                SettingsStore.putBoolean("app_show_tutorial", true, 0L);
                tutorialPending = true;
                return;
            }
        }

        // When the notification listener settings open, the tutorial waits for their result
        // (request 126 in onActivityResult).
        if (badgesAccess && SecurityUtils.openNotificationListenerSettings(this)) {
            SettingsStore.putBoolean("app_show_tutorial", true, 0L);
            tutorialPending = true;
            return;
        }

        // No permission needed, show the tutorial directly.
        startTutorial();
    }

    private void startTutorial() {
        // Blocks the home screen and clears both tutorial flags.
        coordinator.setHomeEnabled(false);
        tutorialPending = false;
        SettingsStore.putBoolean("app_show_tutorial", false, 0L);

        RelativeLayout newMainLayout = (DragContainerFrameLayout) findViewById(R.id.main_layout);
        TutorialView tutorialView = new TutorialView(this);

        tutorialView.setLayout(coordinator);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewParams.alignWithParent = true;
        tutorialView.setLayoutParams(viewParams);
        int[] insets = DisplayUtils.getInsets(this);
        // Padded by the system insets, so its buttons stay clear of the bars.
        tutorialView.setPadding(insets[0], insets[1], insets[2], insets[3]);

        newMainLayout.addView(tutorialView);

        // Fades out from 1 to 0; end and cancel both finish the tutorial, remove it, enable home
        // and restore the bar colors.
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.addUpdateListener((animation) -> {
            float currentValue = (Float) animation.getAnimatedValue();
            tutorialView.setAlpha(currentValue);
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tutorialView.finish();
                newMainLayout.removeView(tutorialView);
                coordinator.setHomeEnabled(true);
                applyWindowColors(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                tutorialView.finish();
                newMainLayout.removeView(tutorialView);
                coordinator.setHomeEnabled(true);
                applyWindowColors(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        Button closeButton = (Button) tutorialView.findViewById(R.id.button_close);
        Button nextButton = (Button) tutorialView.findViewById(R.id.button_next);

        // Close fades out at once; next fades out only when nextPage returns true.
        closeButton.setOnClickListener((view) -> va.start());

        nextButton.setOnClickListener((view) -> {
            if (tutorialView.nextPage()) {
                va.start();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        coordinator.onStart();
        controller.onStart();
    }

    @Override
    public void onStop() {
        // Set before the rest of onStop, so the next onResume treats the return as a fresh visit.
        resumedFromStop = true;
        super.onStop();
        coordinator.onStop();
        controller.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove all listeners and receivers.
        if (receiversRegistered) {
            coordinator.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            receiversRegistered = false;
        }

        if (contactObserver != null) {
            getContentResolver().unregisterContentObserver(contactObserver);
        }

        if (profileReceiver != null) {
            unregisterReceiver(profileReceiver);
        }
        if (privateProfileReceiver != null) {
            unregisterReceiver(privateProfileReceiver);
        }

        if (packageCallback != null) {
            LauncherAppsCallback.log("OnDestroy: Unregistering callback: " + packageCallback.hashCode());
            launcherApps.unregisterCallback(packageCallback);
        }

        if (controller != null) {
            controller.destroy(this, coordinator);
        }

        // BillingManager is only touched when settings were loaded.
        if (SettingsStore.isLoaded()) {
            BillingManager.getInstance(this).unregister(this);
        }

        folderPopup.detachAnimatorListener();
        initialized = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismissed Dialog is matched by identity against the three tracked fragments, and
        // only the matching field is cleared.
        if (activeDialog != null && dialog == activeDialog.getDialog()) {
            activeDialog = null;
        }
        if (iconPickerDialog != null && dialog == iconPickerDialog.getDialog()) {
            iconPickerDialog = null;
        }
        if (colorPickerDialog != null && dialog == colorPickerDialog.getDialog()) {
            colorPickerDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With debug logging on, the log is flushed on a background thread at every pause.
        if (DebugState.logEnabled) {
            AppExecutors.runInBackground(this::flushLog);
        }

        // Every open dialog and popup is closed; pausedByDialog records that one was showing,
        // except for the color picker, which closes without setting it.
        if (activeDialog != null && activeDialog.getDialog() != null
                && activeDialog.getDialog().isShowing()) {
            activeDialog.dismiss();
            pausedByDialog = true;
        }
        activeDialog = null;
        if (colorPickerDialog != null && colorPickerDialog.getDialog() != null
                && colorPickerDialog.getDialog().isShowing()) {
            colorPickerDialog.dismiss();
        }
        colorPickerDialog = null;
        if (folderPopup != null && folderPopup.isOpen()) {
            folderPopup.close(true);
            pausedByDialog = true;
        }
        if (iconPickerDialog != null && iconPickerDialog.getDialog() != null
                && iconPickerDialog.getDialog().isShowing()) {
            iconPickerDialog.dismiss();
            pausedByDialog = true;
        }
        iconPickerDialog = null;

        if (shortcutPopup != null && shortcutPopup.isShowing()) {
            shortcutPopup.dismiss(false);
            shortcutPopup = null;
            pausedByDialog = true;
        }

        if (gestureMenu != null && gestureMenu.isShowing()) {
            gestureMenu.dismiss(false);
            gestureMenu = null;
            pausedByDialog = true;
        }

        // The coordinator is paused and settings saved on every pause.
        coordinator.onPause();
        SettingsStore.save(this);
        resumed = false;
    }

    private void flushLog() {
        FeatureFlags.flushLog(this);
    }

    /**
     * Reopens the edit dialog that was open before an icon selection.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // At most one pending target is reopened per resume, checked in the order app, folder,
        // shortcut; the others stay set for a later resume.
        if (pendingComponentKey != null) {
            activeDialog = new AppEditDialogFragment();

            Bundle arguments = new Bundle();
            arguments.putParcelable("APPLICATION", pendingComponentKey.componentName);
            arguments.putParcelable("USER_HANDLE", pendingComponentKey.userHandle);
            activeDialog.setArguments(arguments);
            activeDialog.show(getSupportFragmentManager(), AppEditDialogFragment.class.getName());
            pendingComponentKey = null;
        } else if (pendingFolderId != -1) {
            activeDialog = new FolderDialog();

            Bundle arguments = new Bundle();
            arguments.putInt("FOLDER", pendingFolderId);
            activeDialog.setArguments(arguments);
            activeDialog.show(getSupportFragmentManager(), FolderDialog.class.getName());
            pendingFolderId = -1;
        } else if (pendingShortcutId != -1) {
            activeDialog = new ShortcutEditDialog();

            Bundle arguments = new Bundle();
            arguments.putLong("SHORTCUT", pendingShortcutId);
            activeDialog.setArguments(arguments);
            activeDialog.show(getSupportFragmentManager(), ShortcutEntry.class.getName());
            pendingShortcutId = -1;
        }

        // Shows a purchase failure that arrived while the activity was not resumed.
        if (pendingPurchaseDialog) {
            onPurchaseResult(5);
            pendingPurchaseDialog = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before setupHome has finished, resume only updates the flags at the end.
        if (initialized) {
            coordinator.onResume();
            // Registered again because opening settings unregisters it.
            BillingManager.getInstance(this).register(this);

            controller.onResume(this);

            // Back from a stop or an app launch: the wallpaper background is reapplied and the
            // start screen shown without animation, the work screen (5) instead of 1 when a pin
            // request asked for it.
            if (resumedFromStop) {
                if (blurWallpaper) {
                    WallpaperBackground.apply(this, background);
                }

                coordinator.showScreen(openWorkScreen ? 5 : 1, false);
            }

            // A theme update check runs first, then the same reload condition as
            // reloadIfSettingsChanged.
            ThemeManager.getInstance(this).checkForUpdate(this);
            if (SettingsStore.isReloadRequired() || SettingsStore.hasPendingChanges()) {
                reloadHome();
            }

            // Show a requested theme or icon pack confirmation.
            if (pendingThemeAction != null && !pendingThemeAction.isEmpty()) {
                // Example: "@t/Night|p.q|true|false" becomes showThemeDialog("p.q", "Night", true,
                // false). The field is cleared before the dialog is shown.
                if (pendingThemeAction.startsWith("@t/")) {
                    pendingThemeAction = pendingThemeAction.substring(3);
                    String[] themeData = pendingThemeAction.split("\\|");
                    pendingThemeAction = null;
                    showThemeDialog(themeData[1], themeData[0], Boolean.parseBoolean(themeData[2]),
                            Boolean.parseBoolean(themeData[3]));
                } else if (pendingThemeAction.startsWith("@i/")) {
                    String iconPackName = pendingThemeAction.substring(3);
                    pendingThemeAction = null;
                    showIconThemeDialog(iconPackName);
                }
            }

            // Items or badges queued in PendingQueue while the activity was away are shown now.
            if (PendingQueue.hasPendingItem()) {
                coordinator.showPendingItem();
            }

            if (PendingQueue.hasPendingBadge()) {
                coordinator.showPendingBadge();
            }

            // Try to show voice capture again.
            if (voiceRequested) {
                startVoiceSearch();
            }
        }

        // Runs whether or not initialized, so the flags are reset even on early resumes.
        if (resumedFromStop) {
            openWorkScreen = false;
            resumedFromStop = false;
        }

        pausedByDialog = false;
        resumed = true;
    }

    /**
     * Looks up the theme pack by package and asks for confirmation (id 38941) only if it registers
     * the theme name. The first package match ends the search either way; an unknown package or
     * theme shows nothing.
     */
    private void showThemeDialog(String packageName, String themeName, boolean setIcons, boolean setWallpaper) {
        List<IconThemeLoader> packs = ThemeManager.getInstance(this).getThemePacks();

        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).getPackageName().equals(packageName)) {
                // Get the registered themes
                if (packs.get(i).getThemeNames().contains(themeName)) {
                    pendingThemeName = themeName;
                    pendingPackage = packageName;
                    applyToApps = setIcons;
                    themeHasWallpaper = setWallpaper;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    ConfirmApplyThemeDialog confirmName = new ConfirmApplyThemeDialog();
                    Bundle args = new Bundle();
                    args.putString("TITLE", getString(R.string.settings_appearance_theme_apply));
                    args.putString("MESSAGE",
                            getString(R.string.apply_theme_question, themeName, packs.get(i).getName()));
                    args.putString("NAME", pendingThemeName);
                    args.putString("PACKAGE", pendingPackage);
                    args.putInt("CONFIRM_ID", 38941);

                    confirmName.setArguments(args);
                    confirmName.show(fragmentManager, ConfirmDialogFragment.class.getName());
                }

                return;
            }
        }
    }

    /**
     * Asks for confirmation (id 38944) for the first icon pack with the given package; an unknown
     * package shows nothing.
     */
    private void showIconThemeDialog(String packageName) {
        List<IconPack> packs = ShortcutHelper.getInstance(this).getIconPacks();

        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).getPackageName().equals(packageName)) {
                pendingPackage = packageName;
                FragmentManager fragmentManager = getSupportFragmentManager();
                ConfirmApplyThemeDialog confirmName = new ConfirmApplyThemeDialog();
                Bundle args = new Bundle();

                args.putString("TITLE", getString(R.string.settings_appearance_theme_apply));
                args.putString("MESSAGE",
                        getString(R.string.apply_icon_theme_question, packs.get(i).getName()));
                args.putString("NAME", "");
                args.putString("PACKAGE", pendingPackage);
                args.putInt("CONFIRM_ID", 38944);

                confirmName.setArguments(args);
                confirmName.show(fragmentManager, ConfirmDialogFragment.class.getName());
                return;
            }
        }
    }

    @Override
    public void onUserAdded(UserHandle userHandle) {
        // Profile changes are forwarded only after the coordinator has been initialized.
        if (coordinator.isInitialized()) {
            coordinator.onUserAdded(userHandle);
        }
    }

    @Override
    public void onUserRemoved(UserHandle userHandle) {
        if (coordinator.isInitialized()) {
            coordinator.onUserRemoved(userHandle);
        }
    }

    @Override
    public void onUserStateChanged(UserHandle userHandle, boolean available) {
        if (coordinator.isInitialized()) {
            coordinator.onUserAvailabilityChanged(userHandle, available);
        }
    }

    @Override
    public void onRecentsChanged(boolean isRequired) {
        if (!isRequired) {
            if (shortcutPopup != null && shortcutPopup.isShowing()) {
                shortcutPopup.update();
            }
        }
        coordinator.updateRecents();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called if a user resumes an already started activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a home intent: first any pinned item passed through PinEntryActivity, then
        // closing popups and dialogs and, if the home screen was already in front, returning to
        // its start.
        super.onNewIntent(intent);
        // Check for pending entries.
        if ("android.intent.action.MAIN".equals(intent.getAction())
                && intent.hasExtra("org.n277.lynxlauncher.ACTION.pinEntry")) {
            // Item pinned from another app.
            Bitmap screenshot = PinEntryActivity.pinIcon;
            PinEntryActivity.pinIcon = null;
            Rect bounds = intent.getParcelableExtra("LynxLauncherAddLocation");
            Parcelable data = intent.getParcelableExtra("LynxLauncherAddData");
            // Defaults to true when the extra is missing.
            boolean forwardProfile = intent.getBooleanExtra("LynxLauncherAddTarget", true);

            // Handle a pin request.
            if (FeatureFlags.atLeastO && data instanceof LauncherApps.PinItemRequest) {
                this.handlePinRequest((LauncherApps.PinItemRequest) data, bounds, screenshot, forwardProfile);
            }
        }

        // Don't continue if welcome is shown.
        if (welcomeShowing) {
            return;
        }

        if (shortcutPopup != null && shortcutPopup.isShowing()) {
            shortcutPopup.dismiss(false);
            shortcutPopup = null;
        }

        if (folderPopup != null && folderPopup.isOpen()) {
            folderPopup.close(true);
        }

        if (activeDialog != null && activeDialog.getDialog() != null
                && activeDialog.getDialog().isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = null;
        if (iconPickerDialog != null && iconPickerDialog.getDialog() != null
                && iconPickerDialog.getDialog().isShowing()) {
            iconPickerDialog.dismiss();
        }
        iconPickerDialog = null;

        // Reset screen if focus was available.
        if (!resumedFromStop && !pausedByDialog && this.hasWindowFocus()) {
            coordinator.goHome();
        }
    }

    private void handlePinRequest(LauncherApps.PinItemRequest pinRequest, Rect bounds, Bitmap screenshot,
                                  boolean forwardProfile) {
        if (pinRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT) {
            ShortcutInfo shortcutInfo = pinRequest.getShortcutInfo();
            if (shortcutInfo != null) {
                ShortcutEntry shortcutItem = controller.getShortcutManager().fromPinRequest(this, shortcutInfo, pinRequest);
                if (shortcutItem != null) {
                    controller.setPendingItem(shortcutItem);
                    mainLayout.showDragItem(shortcutItem, new BitmapDrawable(getResources(), screenshot), bounds, true);
                }
            }
        } else if (pinRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET) {
            // A widget that does not target the forwarding profile makes the next resume open the
            // work screen.
            if (!forwardProfile) {
                openWorkScreen = true;
            }

            AppWidgetProviderInfo providerInfo = pinRequest.getAppWidgetProviderInfo(this);
            if (providerInfo != null) {
                WidgetEntry widgetItem = controller.getWidgetManager().createWidget(this, providerInfo);
                controller.setPendingItem(widgetItem);
                mainLayout.showDragItem(widgetItem, new BitmapDrawable(getResources(), screenshot), bounds, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Dispatches results by request code: 1736 a confirmed picker drag, 2511 and 2046 the
        // pending item, 2047 a widget configuration, 126 the deferred tutorial.
        super.onActivityResult(request, result, data);

        if (request == 1736) {
            // The drag only resumes on API 25 and later with RESULT_OK.
            if (result == Activity.RESULT_OK && FeatureFlags.atLeastNMr1) {
                Rect bounds = data.getParcelableExtra("LynxLauncherAddLocation");

                // PendingQueue holds the drag as a pair: the view to start from and the DragObject
                // being dragged.
                Pair pendingDrag = PendingQueue.take();
                Object second = pendingDrag.second;
                LauncherEntry launchItem = null;
                ClipData dragData = null;
                if (second instanceof AppIconDrawable) {
                    // This is a shortcut drag.
                    AppIconDrawable shortcutDragItem = (AppIconDrawable) second;
                    launchItem = controller.getShortcutManager().fromDragInfo(this, shortcutDragItem.activityInfo, controller);
                    ClipData.Item dragContent = new ClipData.Item("LYNX_LAUNCHER_SHORTCUT");
                    dragData = new ClipData("LYNX_LAUNCHER_SHORTCUT", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, dragContent);
                } else if (second instanceof WidgetInfoDrawable) {
                    // This is a widget drag.
                    WidgetInfoDrawable widgetDragItem = (WidgetInfoDrawable) second;
                    launchItem = controller.getWidgetManager().createWidget(this, widgetDragItem.widgetInfo);

                    ClipData.Item dragContent = new ClipData.Item("LYNX_LAUNCHER_WIDGET");
                    dragData = new ClipData("LYNX_LAUNCHER_WIDGET", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, dragContent);
                }

                // Start the drag.
                if (dragData != null) {
                    if (FeatureFlags.atLeastN) {
                        ((View) pendingDrag.first).startDragAndDrop(dragData, new NoShadowDragBuilder(), null,
                                View.DRAG_FLAG_GLOBAL);
                    } else {
                        ((View) pendingDrag.first).startDrag(dragData, new NoShadowDragBuilder(), null, 0);
                    }

                    mainLayout.showDragItem(launchItem, ((DragObject) pendingDrag.second).getIcon(), bounds, true);
                }
            } else {
                // Don't pin it.
                PendingQueue.take();
            }
        } else if (request == 2511) {
            if (pendingItem != null && pendingHost != null) {
                if (result == Activity.RESULT_OK) {
                    if (pendingItem instanceof ShortcutEntry) {
                        // A shortcut whose configuration does not finish, a non-shortcut item and
                        // a canceled result all make the host undo the item through onItemChanged.
                        boolean didPin = ShortcutManager.finishConfiguration(
                                this, (ShortcutEntry) pendingItem, data);
                        if (!didPin) {
                            pendingHost.log("Home, invalid shortcut 1");
                            pendingHost.onItemChanged(pendingItem);
                        }
                    } else {
                        pendingHost.log("Home, invalid shortcut 2");
                        pendingHost.onItemChanged(pendingItem);
                    }
                } else {
                    pendingHost.log("Home, invalid shortcut 3: " + pendingHost.getClass().toString());
                    pendingHost.onItemChanged(pendingItem);
                }
                // The pending pair is cleared whichever branch ran.
                pendingHost = null;
                pendingItem = null;
            }
        } else if (request == 2046) {
            // Without a pending item and host there is nothing to finish; both fields are reset.
            if (pendingItem == null || pendingHost == null) {
                if (pendingHost != null) {
                    pendingHost.log("Pending entry is NULL");
                }
                pendingItem = null;
                pendingHost = null;
                return;
            }

            // A widget was configured.
            if (result == Activity.RESULT_OK) {
                // On success an already created host view is updated and the widget added;
                // otherwise the widget is deleted.
                WidgetEntry widgetItem = (WidgetEntry) pendingItem;
                if (widgetItem.getHostView() != null) {
                    controller.getWidgetManager().updateWidget(this, widgetItem);
                }
                controller.getWidgetManager().addWidget(this, widgetItem);
            } else {
                controller.getWidgetManager().deleteWidget(this, (WidgetEntry) pendingItem);
            }

            // Hosts that implement ItemRemovalListener learn whether the widget was added or
            // removed; other hosts only undo the item on failure.
            if (pendingHost instanceof ItemRemovalListener) {
                if (result == Activity.RESULT_OK) {
                    ((ItemRemovalListener) pendingHost).onItemAdded((WidgetEntry) pendingItem);
                } else {
                    ((ItemRemovalListener) pendingHost).onItemRemoved((WidgetEntry) pendingItem);
                }
            } else if (result != Activity.RESULT_OK) {
                pendingHost.log("Invalid host but result NOT OK");
                pendingHost.onItemChanged(pendingItem);
            } else {
                pendingHost.log("Invalid host but result OK");
            }
            pendingHost = null;
            pendingItem = null;
        } else if (request == 2047) {
            // 2047 returns from a widget's configuration activity: when it is done, the widget is
            // stored as configured. A canceled one stays unconfigured.
            WidgetEntry widgetItem = controller.getWidgetManager().configuringWidget;
            if (widgetItem != null) {
                widgetItem.configuring = false;
                if (result == Activity.RESULT_OK) {
                    widgetItem.configured = true;
                    controller.getWidgetManager().updateWidget(this, widgetItem);
                }
            }
        } else if (request == 126 && tutorialPending) {
            startTutorial();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 124 comes from applyPermissionChoices and 125 from startVoiceSearch; other codes
        // go to the default handler.
        boolean reducedFunctionality = true;
        if (requestCode != 124) {
            if (requestCode != 125) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if (permissions.length > 0 && grantResults.length > 0) {
                // Only the first result is read for 125. A grant makes the next resume retry voice
                // search; a denial without rationale is remembered in deniedVoicePermission.
                if (permissions[0].equals("android.permission.RECORD_AUDIO")) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        voiceRequested = true;
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, SecurityUtils.getPermissionForRequest(4))) {
                        SettingsStore.putBoolean("deniedVoicePermission", true, 0L);
                    }
                }
            } else {
                // Empty arrays for 125 mean the request was interrupted, which is reported as a
                // missing permission.
                Toast.makeText(this, R.string.permission_missing, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (permissions.length != 0 && grantResults.length != 0) {
                // Assumes full functionality once results arrive, then any denied contact or
                // storage permission turns it back.
                reducedFunctionality = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals("android.permission.READ_CONTACTS")) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            controller.reloadContacts(this);
                            registerContactObserver();
                        } else {
                            reducedFunctionality = true;
                        }
                    }
                    if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED && blurWallpaper) {
                            // Granted storage reapplies the wallpaper background when that setting
                            // is on.
                            WallpaperBackground.apply(this, background);
                        } else {
                            reducedFunctionality = true;
                        }
                    }
                }
            }
            if (reducedFunctionality) {
                Toast.makeText(this, R.string.permission_reduced_functionality, Toast.LENGTH_SHORT).show();
            }
            // The notification settings are opened after the runtime permissions; if they open,
            // the tutorial keeps waiting for their result.
            if (pendingNotificationAccess) {
                pendingNotificationAccess = false;
                if (SecurityUtils.openNotificationListenerSettings(this)) {
                    return;
                }
            }
            if (tutorialPending) {
                startTutorial();
                tutorialPending = false;
            }
        }
    }

    @Override
    public void onWidgetMoved(View v, LauncherEntry widgetItem, boolean inOverlay, int newScreen, Point location) {
        // The controller's pending item is cleared before mainLayout completes the drop.
        controller.setPendingItem(null);
        mainLayout.dropItem(v,
                widgetItem, inOverlay,
                newScreen, location);
    }

    @Override
    public void onWidgetMovedSimple(boolean inOverlay, LauncherEntry widgetItem) {
    }

    private void showSearchSuggestion(String suggestion, boolean isLast) {
        // Main-thread helpers the search callbacks post to; each hands its part of the results to
        // the search screen.
        coordinator.getSearchScreen().setSuggestion(suggestion, isLast);
    }

    private void showSearchApps(List<AppEntry> apps, boolean isLast) {
        coordinator.getSearchScreen().setApps(apps, isLast);
    }

    private void showSearchContacts(List<ContactEntry> contacts, boolean isLast) {
        coordinator.getSearchScreen().setContacts(contacts, isLast);
    }

    private void showSearchWebEntries(List<WebItem> entries, boolean isLast) {
        coordinator.getSearchScreen().setWebEntries(entries, isLast);
    }

    private void showSearchShortcuts(List<ShortcutEntry> shortcuts, boolean isLast) {
        coordinator.getSearchScreen().setShortcuts(shortcuts, isLast);
    }

    private void showResultGroups(SearchOrderHolder.ResultGroup first, SearchOrderHolder.ResultGroup second,
                                  SearchOrderHolder.ResultGroup third, boolean isLast) {
        coordinator.getSearchScreen().setResultGroups(first, second, third, isLast);
    }

    private void showSearchFinished(boolean isLast) {
        coordinator.getSearchScreen().setFinished(isLast);
    }

    @Override
    public synchronized void startSearch(String key) {
        // The query is recorded before the search starts, so its callbacks match searchQuery.
        searchQuery = key;
        searchManager.search(key, this);
    }

    @Override
    public synchronized void onSearchQueryChanged(String key) {
        // Updates the search field text only after the coordinator has been initialized.
        searchQuery = key;
        if (coordinator.isInitialized()) {
            coordinator.getSearchView().setSearchText(key);
        }
    }

    @Override
    public synchronized void onSuggestionFound(String key, String suggestion, boolean isLast) {
        // Drops results for a query that has since changed. Example: typing "ma" then "map" leaves
        // searchQuery at "map", so late results keyed "ma" are discarded.
        if (coordinator.isInitialized() && key.equals(searchQuery)) {
            runOnUiThread(() -> showSearchSuggestion(suggestion, isLast));
        }
    }

    @Override
    public synchronized void onAppsFound(String key, List<AppEntry> apps, boolean isLast) {
        if (coordinator.isInitialized() && key.equals(searchQuery)) {
            runOnUiThread(() -> showSearchApps(apps, isLast));
        }
    }

    @Override
    public synchronized void onContactsFound(String key, List<ContactEntry> contacts, boolean isLast) {
        if (coordinator.isInitialized() && key.equals(searchQuery)) {
            runOnUiThread(() -> showSearchContacts(contacts, isLast));
        }
    }

    @Override
    public synchronized void onWebEntriesFound(String key, List<WebItem> entries, boolean isLast) {
        if (coordinator.isInitialized() && key.equals(searchQuery)) {
            runOnUiThread(() -> showSearchWebEntries(entries, isLast));
        }
    }

    @Override
    public void onShortcutsFound(String key, List<ShortcutEntry> shortcutItems, boolean isLast) {
        if (coordinator.isInitialized() && key.equals(searchQuery)) {
            runOnUiThread(() -> showSearchShortcuts(shortcutItems, isLast));
        }
    }

    @Override
    public synchronized void onResultGroupsFound(String key, SearchOrderHolder.ResultGroup first,
                                                 SearchOrderHolder.ResultGroup second,
                                                 SearchOrderHolder.ResultGroup third, boolean isLast) {
        if (coordinator.isInitialized() && key.equals(searchQuery)) {
            runOnUiThread(() -> showResultGroups(first, second, third, isLast));
        }
    }

    @Override
    public synchronized void onSearchCleared() {
        // Clearing empties the query first, so late results of the cancelled search no longer
        // match.
        searchQuery = "";
        searchManager.cancel();

        if (coordinator.isInitialized()) {
            coordinator.getSearchScreen().reset();
        }
    }

    @Override
    public synchronized void onSearchFinished(String key, boolean isLast) {
        SearchOrderHolder.log("Search finished");

        if (coordinator.isInitialized() && key.equals(searchQuery)) {
            runOnUiThread(() -> showSearchFinished(isLast));
        }
    }

    @Override
    public void clearSearchResults() {
        if (coordinator.isInitialized()) {
            coordinator.getSearchScreen().clearResults();
        }
    }

    @Override
    public boolean closeSearchIfOpen() {
        // Returns true when an open search screen was reset, so the caller can treat the event as
        // handled.
        if (coordinator.isInitialized() && coordinator.isSearchOpen()) {
            coordinator.getSearchScreen().reset();
            return true;
        }

        return false;
    }

    @Override
    public void openSearch(String text) {
        // Closes the app popup and folder before showing the search screen with the given text.
        if (shortcutPopup != null && shortcutPopup.isShowing()) {
            shortcutPopup.dismiss(true);
            shortcutPopup = null;
        }
        folderPopup.close(false);
        coordinator.showSearchScreen(text);
    }

    @Override
    public void openSearchScreen() {
        if (coordinator.isInitialized()) {
            // Screen 3 is shown with animation once the coordinator is ready.
            coordinator.showScreen(3, true);
        }
    }

    /**
     * Shows the permission explanation dialog for the given feature.
     *
     * @param feature The feature that needs the permission.
     */
    @Override
    public void requestPermissionDialog(int feature) {
        // Make sure dialog is dismissed.
        if (activeDialog != null && activeDialog.getDialog() != null
                && activeDialog.getDialog().isShowing()) {
            // The tracked dialog closes now; the new one is posted to mainLayout, so it is built
            // on a later main-thread pass.
            activeDialog.dismiss();
        }

        mainLayout.post(() -> showPermissionDialog(feature));
    }

    private void showPermissionDialog(int feature) {
        // Return immediately if the launcher is not in the foreground.
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }

        activeDialog = new ConfirmDialogFragment();
        Bundle arguments = new Bundle();

        // Features 0 and 1 ask for accessibility (confirm 987), 2 for device admin (988), 3 for
        // system settings (989); declines go to 990, 991 or 992, which onMessageConfirmed maps to
        // gesture resets.
        if (feature == 0) {
            arguments.putString("TITLE", getString(R.string.settings_notification_badges_enable));
            arguments.putString("MESSAGE", getString(R.string.question_accessibility));
            arguments.putInt("DECLINE_ID", 990);
            arguments.putInt("CONFIRM_ID", 987);
        } else if (feature == 1) {
            arguments.putString("TITLE", getString(R.string.gesture_target_lock));
            arguments.putString("MESSAGE", getString(R.string.question_accessibility));
            arguments.putInt("CONFIRM_ID", 987);
            arguments.putInt("DECLINE_ID", 991);
        } else if (feature == 2) {
            arguments.putString("TITLE", getString(R.string.gesture_target_lock));
            arguments.putString("MESSAGE", getString(R.string.question_system_admin));
            arguments.putInt("CONFIRM_ID", 988);
            arguments.putInt("DECLINE_ID", 991);
        } else if (feature == 3) {
            arguments.putString("TITLE", getString(R.string.gesture_target_lock_soft));
            arguments.putString("MESSAGE", getString(R.string.question_system_settings));
            arguments.putInt("CONFIRM_ID", 989);
            arguments.putInt("DECLINE_ID", 992);
        }

        arguments.putBoolean("YES_NO", true);
        activeDialog.setArguments(arguments);
        activeDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
    }

    /**
     * Handles the confirm and decline results of message dialogs.
     */
    @Override
    public void onMessageConfirmed(int id) {
        // Handles confirm and decline ids from the confirmation dialogs this activity opens;
        // unknown ids do nothing.
        if (id == 200) {
            SettingsStore.putLong("app_version",
                    FeatureFlags.getVersionCode(this.getPackageManager(), this), 0L);
        } else if (id == 38941) {
            // Start the theme dialog.
            ConfirmThemeDialog themeConfirm = new ConfirmThemeDialog();
            Bundle args = new Bundle();
            args.putInt("DIALOG_ID", 38942);
            args.putString("THEME_NAME", pendingThemeName);
            args.putString("THEME_PACKAGE", pendingPackage);
            // The second theme dialog also learns whether enhanced features are available and
            // whether the theme brings a wallpaper.
            args.putBoolean("THEME_ENHANCED", BillingManager.getInstance(this).isEnhanced());
            args.putBoolean("THEME_WALLPAPER", themeHasWallpaper);

            themeConfirm.setArguments(args);
            themeConfirm.show(getSupportFragmentManager(), ConfirmThemeDialog.class.getName());
        } else if (id == 987) {
            // A false result from the request helpers means nothing could be opened, shown as a
            // missing permission.
            if (!SecurityUtils.requestAccessibility(this)) {
                Toast.makeText(this, R.string.permission_missing, Toast.LENGTH_SHORT).show();
            }
        } else if (id == 988) {
            if (!SecurityUtils.requestDeviceAdmin(this)) {
                Toast.makeText(this, R.string.permission_missing, Toast.LENGTH_SHORT).show();
            }
        } else if (id == 989) {
            if (!SecurityUtils.requestWriteSettings(this)) {
                Toast.makeText(this, R.string.permission_missing, Toast.LENGTH_SHORT).show();
            }
        } else if (id == 990) {
            // A declined request resets the gesture settings given to resetGestureSettings,
            // refreshes gestures and saves.
            GestureTargetHelper.resetGestureSettings(6);
            coordinator.updateGestures();
            SettingsStore.save(this);
        } else if (id == 991) {
            GestureTargetHelper.resetGestureSettings(8);
            coordinator.updateGestures();
            SettingsStore.save(this);
        } else if (id == 992) {
            GestureTargetHelper.resetGestureSettings(9);
            coordinator.updateGestures();
            SettingsStore.save(this);
        } else if (id == 38944) {
            // With custom icons present, the user chooses between overwriting them (38945) and
            // keeping them (38946); both store the icon pack with change mask 32 and reload.
            if (ShortcutHelper.getInstance(this).hasCustomIcons()) {
                if (getFragmentManager() != null) {
                    // Ask whether the custom icons should be overwritten.
                    ConfirmDialogFragment userConfirm = new ConfirmDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("TITLE", getString(R.string.settings_appearance_confirm_overwrite_custom_icons));
                    args.putBoolean("YES_NO", true);
                    args.putInt("CONFIRM_ID", 38945);
                    args.putInt("DECLINE_ID", 38946);

                    userConfirm.setArguments(args);
                    userConfirm.show(getSupportFragmentManager(), IconThemeDialogFragment.class.getName());
                }
            } else {
                SettingsStore.putString("icon_pack", pendingPackage, 32L);
                pendingPackage = null;
                reloadHome();
            }
        } else if (id == 38945) {
            // Overwrite customized icons.
            SettingsStore.putBoolean("icon_overwrite_custom", true, 0L);
            SettingsStore.putString("icon_pack", pendingPackage, 32L);
            pendingPackage = null;
            reloadHome();
        } else if (id == 38946) {
            // Keep customized icons.
            SettingsStore.putString("icon_pack", pendingPackage, 32L);
            pendingPackage = null;
            reloadHome();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden, AppEntry updateItem) {
        // Visibility changes are written on the database through saveHiddenApp.
        AppComponents.runWithDatabase(this, db -> saveHiddenApp(updateItem, isHidden, db));
    }

    private void saveHiddenApp(AppEntry updateItem, boolean isHidden, SQLiteDatabase db) {
        // Updates the in-memory app list, then the hidden flag and the app's custom data rows.
        controller.getAppList().updateApp(updateItem, this);
        HiddenAppTable.save(db, updateItem, isHidden);
        CustomAppTable.save(db, updateItem);
    }

    @Override
    public void saveVisibility(boolean showPopup, AppEntry updateItem) {
        // The boolean is passed on as isHidden: true inserts the app's favorites row, false
        // deletes it.
        AppComponents.runWithDatabase(this, db -> saveAppVisibility(updateItem, showPopup, db));
    }

    private void saveAppVisibility(AppEntry appItem, boolean isHidden, SQLiteDatabase db) {
        controller.getFavorites().refreshItem(appItem, getApplicationContext(), false);

        // The inserted row uses the app's user serial; deletion matches the same key and serial.
        if (isHidden) {
            FavoritesTable.insert(db, appItem, 0, 0L, null,
                    (short) 2, (short) 0, appItem.getUserSerial());
        } else {
            FavoritesTable.delete(db, appItem.getKey(),
                    appItem.getUserSerial());
        }
    }

    @Override
    public void onEditLocked(int screenState) {
        showLockOverlay(screenState);
    }

    @Override
    public void onWidgetChanged(WidgetEntry updateItem) {
        // Write the updated widget to the database.
        controller.getWidgetManager().updateWidget(this, updateItem);
        // The in-memory widget is updated at once, the database row on the database thread.
        AppComponents.runWithDatabase(this, db -> persistWidget(updateItem, db));
    }

    private static void persistWidget(WidgetEntry updateItem, SQLiteDatabase db) {
        WidgetTable.save(db, updateItem);
    }

    @Override
    public void onDesktopGesture(int screen, int gesture, int x, int y) {
        // Ignores gestures before setup; any open gesture menu closes first.
        if (!initialized) {
            return;
        }

        if (gestureMenu != null && gestureMenu.isShowing()) {
            gestureMenu.dismiss(false);
            gestureMenu = null;
        }

        // Gestures are ignored while the coordinator animates. Gesture 33 opens the gesture menu
        // at x, y; 123 and 124 send a tap or secondary tap there to the wallpaper.
        if (coordinator.isInitialized() && !coordinator.isAnimating()) {
            if (gesture == 33) {
                gestureMenu = new GestureMenuPopup(this, this.controller, screen == 1);
                gestureMenu.setOnSelectListener(this::onGestureAction);
                coordinator.hideOverlays();
                gestureMenu.show(mainLayout, x, y);
            } else if (gesture == 123 || gesture == 124) {
                WallpaperManager wm = this.controller.getWallpaperManager();
                if (wm != null) {
                    wm.sendWallpaperCommand(coordinator.getWindowToken(),
                            gesture == 123 ? WallpaperManager.COMMAND_TAP : WallpaperManager.COMMAND_SECONDARY_TAP,
                            x, y, 0, null);
                }
            }
        }
    }

    private void onGestureAction(int resultAction) {
        // Action 13 opens the upgrade, 253 the widget screen (6), 384 settings, 494 the system
        // wallpaper picker.
        if (resultAction == 13) {
            HomeUtils.openUpgrade(this);
        } else if (resultAction == 253) {
            if (DisplayUtils.isSafeMode(this)) {
                Toast.makeText(this, R.string.safemode_widget_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (coordinator.isEditLocked()) {
                // An edit-locked home shows the lock overlay with state 7 on screen 1 and 5
                // elsewhere instead of opening the widget screen.
                showLockOverlay(coordinator.getScreen() == 1 ? 7 : 5);
            } else {
                coordinator.showScreen(6, true);
            }
        } else if (resultAction == 384) {
            startActivity(new Intent(this, SettingsActivity.class));
            // Opening settings unregisters the billing listener; onResume registers it again.
            BillingManager.getInstance(this).unregister(this);
        } else if (resultAction == 494) {
            try {
                startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
            } catch (SecurityException exception) {
                Toast.makeText(this, R.string.action_not_possible, Toast.LENGTH_SHORT).show();
            }
        }

        // The menu closes after the chosen action, except in safe mode, where the method returns
        // early.
        gestureMenu.dismiss(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showLockOverlay(int screenState) {
        // State 2 selects the dock messages. A toast is shown on every call, the overlay only when
        // none is attached.
        boolean dockLocked = screenState == 2;

        Toast.makeText(this, dockLocked ? R.string.lock_changes_dock :
                R.string.lock_changes_locked, Toast.LENGTH_SHORT).show();
        if (lockOverlay == null) {
            // Load the overlay.
            View.inflate(this, R.layout.screen_desktop_lock, mainLayout);
            // Inflating into mainLayout appends the overlay as its last child, which is taken as
            // the new view.
            lockOverlay = mainLayout.getChildAt(mainLayout.getChildCount() - 1);
            lockOverlay.setAlpha(0);

            lockOverlay.setBackgroundTintList(ColorStateList.valueOf(
                    ThemeManager.getInstance(this).getColor(54)));

            // Timing: 300 ms fade in, then scheduleLockHide waits 2000 ms and fades out over 300
            // ms before removing it, about 2.6 s in total.
            lockOverlay.animate()
                    .alpha(1)
                    .setDuration(300L)
                    .withEndAction(this::scheduleLockHide)
                    .start();

            // This is the unlock button.
            TextView lockButton = (TextView) lockOverlay.findViewById(R.id.lock_button);
            ThemeManager.applyStyle(lockButton, 62, false, false);
            lockButton.setTextColor(ThemeManager.getInstance(this).getColor(51));

            lockButton.setOnLongClickListener((View v) -> onLockLongClick(screenState, dockLocked, v));
            // Pressing cancels the fade and switches the button to theme color 50; releasing
            // restores color 51 and restarts the delayed fade. Returning false lets the long click
            // still fire.
            lockButton.setOnTouchListener((View v, MotionEvent event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Cancel the fade animation.
                    lockOverlay.animate().cancel();
                    lockButton.setTextColor(ThemeManager.getInstance(HomeActivity.this).getColor(50));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_UP) {
                    lockButton.setTextColor(ThemeManager.getInstance(HomeActivity.this).getColor(51));

                    fadeLockOverlay(2000, 300);
                }

                return false;
            });
        }
    }

    private void scheduleLockHide() {
        fadeLockOverlay(2000, 300);
    }

    private void fadeLockOverlay(int startAfterMills, int duration) {
        // Reads the field into a local variable, so the null check holds when the animation is
        // built.
        View overlay = lockOverlay;
        if (overlay != null) {
            // Fade the overlay.
            overlay.animate()
                    .setStartDelay(startAfterMills)
                    .setDuration(duration)
                    .alpha(0.0f)
                    .withEndAction(this::removeLockOverlay)
                    .start();
        }
    }

    private void removeLockOverlay() {
        // End action of the fade; clearing the field lets the next showLockOverlay create a fresh
        // overlay.
        mainLayout.removeView(lockOverlay);
        lockOverlay = null;
    }

    private boolean onLockLongClick(int screenState, boolean dockLocked, View v) {
        // Stop the fade animation.
        lockOverlay.animate().cancel();

        // A long press fades the overlay over 100 ms with no delay, unlocks the screen and returns
        // true to consume the click.
        fadeLockOverlay(0, 100);
        coordinator.unlock(screenState);

        Toast.makeText(this, dockLocked ? R.string.lock_changes_dock_unlocked :
                R.string.lock_changes_unlocked, Toast.LENGTH_SHORT).show();

        return true;
    }

    @Override
    public void postMessage(int type, Object data, String searchTerm) {
        searchManager.handleAction(type, data, searchTerm, this);
    }

    @Override
    public boolean onWidgetBindRequest(DragSource host, WidgetEntry widgetItem, Bundle bindOptions) {
        // An immediate bind updates the widget's host view if there is one. Otherwise, when the
        // bind permission request is started, the pending pair is stored for the 2046 result
        // handler. The return value only says whether the bind succeeded right away.
        boolean allowed = controller.getWidgetManager().bindWidget(widgetItem, bindOptions);
        if (allowed) {
            if (widgetItem.getHostView() != null) {
                controller.getWidgetManager().updateWidget(this, widgetItem);
            }
        } else if (WidgetUtils.requestBindAppWidget(this, widgetItem.getWidgetId(),
                widgetItem.getComponentName(), widgetItem.getProviderInfo().getProfile(), bindOptions)) {
            // Request permission.
            pendingHost = host;
            pendingItem = widgetItem;
        }

        return allowed;
    }

    @Override
    public void onColorPickerRequested(int settingId, ColorPickerDialogFragment.ColorSelectListener trigger,
                                       int value, int defaultColor) {
        // CUSTOM_COLOR is true whenever the current value differs from the default; alpha can
        // always be chosen.
        colorPickerDialog = new ColorPickerDialogFragment();
        Bundle extras = new Bundle();
        extras.putInt("DEFAULT", defaultColor);
        extras.putInt("COLOR", value);
        extras.putInt("SETTING_ID", settingId);
        extras.putBoolean("CUSTOM_COLOR", value != defaultColor);
        extras.putBoolean("SHOW_ALPHA", true);
        colorPickerDialog.setArguments(extras);
        colorPickerDialog.setColorListener(trigger);
        colorPickerDialog.show(getSupportFragmentManager(), ColorPickerDialogFragment.class.getName());
    }

    @Override
    public void openAppIconDialog(AppEntry appItem, SearchListener callback) {
        // Replaces any open icon picker with one for the app's component and user.
        if (iconPickerDialog != null && iconPickerDialog.getDialog() != null
                && iconPickerDialog.getDialog().isShowing()) {
            iconPickerDialog.dismiss();
        }

        iconPickerDialog = new IconPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("APPLICATION_NAME", appItem.getComponentName());
        arguments.putParcelable("USER", appItem.getUser());
        iconPickerDialog.setListener(callback);
        iconPickerDialog.setArguments(arguments);
        iconPickerDialog.show(getSupportFragmentManager(), IconPickerDialog.class.getName());
    }

    @Override
    public void onContactsRequested() {
        // Add a new favorites contact.
        Fragment usedDialog = activeDialog;
        // Contacts can only be picked after setup and with at least one loaded contact; otherwise
        // a toast says there are none.
        if (usedDialog != null && usedDialog.isAdded()) {
            activeDialog.dismiss();
        }

        if (initialized && controller.getContacts().getContacts().size() > 0) {
            DialogFragment contactDialog = new FavoriteContactDialog();
            contactDialog.show(getSupportFragmentManager(), FavoriteContactDialog.class.getName());
            activeDialog = contactDialog;
        } else {
            Toast.makeText(this, R.string.favorites_no_contacts_all, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFavoriteContactsChanged(Set<ContactEntry> added, Set<ContactEntry> removed) {
        controller.getFavorites().updateContacts(added, this, removed);
    }

    @Override
    public void openContact(long contactId) {
        // Opens the contact by appending its id to the contacts URI; a missing viewer is only
        // logged.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("LynxLauncher", "Cannot open contact dialog. Maybe contact has changed");
        }
    }

    @Override
    public void onSearchOpened(String clickAction) {
        // Any failure to open the link shows a no-browser toast.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickAction));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.search_no_browser, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void dialNumber(String number) {
        // Dials only when some activity resolves the intent; otherwise nothing happens.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void sendSms(String number) {
        Uri uri = Uri.parse(String.format("smsto:%s", number));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onHomeReset(boolean startFavorites) {
        // Shows the favorites screen with animation or scrolls to the start, then cancels and
        // resets the search.
        if (coordinator.isInitialized()) {
            if (startFavorites) {
                coordinator.showScreen(1, true);
            } else {
                coordinator.scrollToStart();
            }
        }

        searchManager.cancel();
        searchManager.reset(this);
    }

    @Override
    public void onItemSelected(String actionDescription) {
        // Start an activity.
        try {
            // The action string is used as an intent action; any failure shows a toast.
            Intent intent = new Intent(actionDescription, null);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_setting_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseResult(int result) {
        // Only result 5 shows a dialog, immediately when resumed or deferred to onPostResume.
        if (result == 5) {
            if (resumed) {
                MessageDialogFragment infoDialog = new MessageDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("TITLE", getString(R.string.pro_version_name));
                arguments.putString("MESSAGE", getString(R.string.purchase_not_successful));
                infoDialog.setArguments(arguments);
                infoDialog.show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
            } else {
                pendingPurchaseDialog = true;
            }
        }
    }

    @Override
    public void startVoiceSearch() {
        // Ignored before setup. Permission code 4 is checked; without it a request is made under
        // code 125, and a return of 2 shows a toast.
        if (!initialized) {
            return;
        }

        if (activeDialog != null && activeDialog.getDialog() != null
                && activeDialog.getDialog().isShowing()) {
            activeDialog.dismiss();
        }

        if (SecurityUtils.isPermissionGranted(this, 4)) {
            VoiceSearchDialog voiceDialog = new VoiceSearchDialog();
            voiceDialog.show(getSupportFragmentManager(), VoiceSearchDialog.class.getName());
            voiceDialog.startListening();
            activeDialog = voiceDialog;
        } else if (SecurityUtils.requestPermission(this, 4, 125) == 2) {
            Toast.makeText(this, R.string.permission_missing, Toast.LENGTH_SHORT).show();
        }
        // Cleared on every call, so onResume retries at most once per grant.
        voiceRequested = false;
    }

    @Override
    public void launchApp(AppEntry appItem) {
        // Any failure ends in the not-available toast; only a successful start returns early.
        if (appItem != null && appItem.isLaunchable()) {
            try {
                if (appItem.isNew()) {
                    appItem.setNew(false);
                }
                // Launches are counted for favorites only for enabled, visible apps without flag
                // 256, the flag that onSelectionMade adds for id 33534.
                if (appItem.isEnabled() && !appItem.isHidden() && !appItem.hasFlag(256)) {
                    controller.getFavorites().addLaunch(appItem, coordinator.getDock());
                }
                // Apps of the current user start with a plain launcher intent; apps of other
                // profiles go through LauncherApps.
                if (FeatureFlags.isCurrentUser(appItem.getUser())) {
                    startActivity(new Intent(Intent.ACTION_MAIN).setComponent(appItem.getComponentName())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addCategory(Intent.CATEGORY_LAUNCHER));
                } else {
                    launcherApps.startMainActivity(appItem.getComponentName(), appItem.getUser(), null, null);
                }
                // Marks the launch like a stop, so returning to home shows the start screen.
                resumedFromStop = true;
                return;
            } catch (SecurityException e) {
                // A SecurityException means the app is gone; other exceptions are ignored and both
                // end in the toast.
                packageCallback.onPackageRemoved(appItem.getComponentName().getPackageName(), appItem.getUser());
            } catch (Exception ignored) {
            }
        }
        Toast.makeText(this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
    }

    @Override
    public AppEntry findApp(ComponentName name, UserHandle user) {
        return controller.appFilter.findApp(name, user);
    }

    @Override
    public void onAppLongClick(View itemView, AppEntry appItem, DropTarget source) {
        // Builds the long-press popup for an app: its app shortcuts with icon-only actions, or
        // labeled actions when there are none, then prepares a drag from the item.
        if (appItem != null) {
            boolean locked = source.isLocked();
            if (appItem.isNew()) {
                appItem.setNew(false);
            }
            List<ShortcutInfo> shortcuts = null;
            if (shortcutPopup != null && shortcutPopup.isShowing()) {
                shortcutPopup.dismiss(false);
                shortcutPopup = null;
            }
            // The popup's second argument is true for source 2, otherwise it follows the
            // isLandscape resource.
            if (source.getSource() == 2) {
                shortcutPopup = new PopupMenuWindow(this, true);
            } else {
                shortcutPopup = new PopupMenuWindow(this, getResources().getBoolean(R.bool.isLandscape));
            }
            shortcutPopup.setListener(new PopupMenuWindow.Listener() {
                @Override
                public void onShortcutDrag(View view, ShortcutInfo info, Rect rect) {
                    // On API 26 and later with shortcut host permission a dragged shortcut becomes
                    // a launcher shortcut; otherwise the shortcut just starts.
                    if (FeatureFlags.atLeastO && controller.getLauncherApps().hasShortcutHostPermission()) {
                        handleShortcutDrop(view, info, rect);
                        return;
                    }
                    onShortcutClicked(info);
                }

                @Override
                public void onItemClicked(LauncherEntry item, int actionId) {
                    showPopupAction(item, actionId, source, itemView);
                }

                @Override
                public void onShortcutClicked(ShortcutInfo info) {
                    ShortcutManager.startShortcut(HomeActivity.this, launcherApps, info);
                }

                @Override
                public void onContactAction(ContactEntry contact, String action) {
                }
            });

            // Labeled actions are used when no app shortcuts are shown.
            boolean useLabeledActions;
            if (FeatureFlags.atLeastNMr1 && launcherApps.hasShortcutHostPermission()) {
                ShortcutHelper iconCache = ShortcutHelper.getInstance(this);
                LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
                query.setActivity(appItem.getComponentName());
                // 9 combines the dynamic (1) and manifest (8) shortcut match flags of the query.
                query.setQueryFlags(9);
                // Disabled apps and a SecurityException both leave the list null, which switches
                // to labeled actions.
                if (appItem.isEnabled()) {
                    try {
                        shortcuts = launcherApps.getShortcuts(query, appItem.getUser());
                    } catch (SecurityException ignored) {
                    }
                }
                if (shortcuts != null && shortcuts.size() > 0) {
                    // Shortcuts are sorted and each icon is turned into a bitmap; a shortcut whose
                    // icon fails is skipped.
                    shortcuts.sort(new FeatureFlags.ShortcutComparator());
                    for (ShortcutInfo info : shortcuts) {
                        try {
                            Drawable shortcutIcon = launcherApps.getShortcutIconDrawable(info,
                                    getResources().getDisplayMetrics().densityDpi);
                            Bitmap bitmap = iconCache.createBitmap(getApplicationContext(), shortcutIcon);
                            shortcutPopup.addShortcut(this, info, new BitmapDrawable(getResources(), bitmap));
                        } catch (Exception ignored) {
                        }
                    }
                    useLabeledActions = false;
                } else {
                    useLabeledActions = true;
                }
            } else {
                useLabeledActions = true;
            }

            // Edit and info are always offered, pin or unpin only in source 1, remove outside
            // sources 3 and 4, and uninstall only in source 3 when the package can be uninstalled.
            // Example: an uninstallable app in source 3 gets edit, info and uninstall.
            if (useLabeledActions) {
                Resources resources = getResources();
                ThemeManager themeManager = ThemeManager.getInstance(this);
                shortcutPopup.addItem(this, resources.getString(R.string.action_edit), 218,
                        themeManager.getIcon(this, IconKey.EDIT), appItem);
                shortcutPopup.addItem(this, resources.getString(R.string.action_info), 12,
                        themeManager.getIcon(this, IconKey.INFO), appItem);
                if (source.getSource() == 1) {
                    if (controller.getFavorites().isPinned(appItem)) {
                        shortcutPopup.addItem(this, resources.getString(R.string.action_unpin), 3463,
                                themeManager.getIcon(this, IconKey.UNPIN), appItem);
                    } else {
                        shortcutPopup.addItem(this, resources.getString(R.string.action_pin), 87654,
                                themeManager.getIcon(this, IconKey.PIN), appItem);
                    }
                }
                if (source.getSource() != 3 && source.getSource() != 4) {
                    shortcutPopup.addItem(this, resources.getString(R.string.action_remove), 924,
                            themeManager.getIcon(this, IconKey.REMOVE), appItem);
                }
                if (source.getSource() == 3
                        && FeatureFlags.isUninstallable(getPackageManager(), appItem.getComponentName().getPackageName())) {
                    shortcutPopup.addItem(this, resources.getString(R.string.action_uninstall), 210,
                            themeManager.getIcon(this, IconKey.DELETE), appItem);
                }
            } else {
                // Same action ids as the labeled list, shown as icons in the popup's bar.
                shortcutPopup.addBarItem(this, null, IconKey.EDIT, 218, appItem);
                shortcutPopup.addBarItem(this, null, IconKey.INFO, 12, appItem);
                if (source.getSource() == 1) {
                    if (controller.getFavorites().isPinned(appItem)) {
                        shortcutPopup.addBarItem(this, null, IconKey.UNPIN, 3463, appItem);
                    } else {
                        shortcutPopup.addBarItem(this, null, IconKey.PIN, 87654, appItem);
                    }
                }
                if (source.getSource() != 3 && source.getSource() != 4) {
                    shortcutPopup.addBarItem(this, null, IconKey.REMOVE, 924, appItem);
                }
                if (source.getSource() == 3
                        && FeatureFlags.isUninstallable(getPackageManager(), appItem.getComponentName().getPackageName())) {
                    shortcutPopup.addBarItem(this, null, IconKey.DELETE, 210, appItem);
                }
            }

            ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_APPLICATION");
            ClipData data = new ClipData("LYNX_LAUNCHER_APPLICATION", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, item);
            // Entry views prepare a drag, passing true for sources 3 and 1, and anchor the popup
            // on the item. Source 4 anchors on the icon child instead; other sources show no
            // anchored popup.
            if (itemView instanceof EntryView) {
                mainLayout.prepareDrag(itemView, data, appItem, source.getSource() == 3 || source.getSource() == 1, locked);
                coordinator.getSearchView().hideKeyboard();
                shortcutPopup.showAtAnchor(itemView);
            } else {
                if (source.getSource() == 4) {
                    View iconView = itemView.findViewById(R.id.icon);
                    coordinator.getSearchView().hideKeyboard();
                    shortcutPopup.showAtAnchor(iconView);
                }
                shortcutPopup.update();
            }
        }
    }

    @Override
    public void onWidgetLongClick(View itemView, WidgetEntry widgetItem, DropTarget source) {
        // Widgets get resize, refresh and remove actions; only widget entry views prepare a drag
        // and anchor the popup on the inner widget view.
        if (widgetItem != null) {
            if (shortcutPopup != null && shortcutPopup.isShowing()) {
                shortcutPopup.dismiss(false);
                shortcutPopup = null;
            }
            shortcutPopup = new PopupMenuWindow(this, false);
            shortcutPopup.setListener(new PopupMenuWindow.Listener() {
                @Override
                public void onItemClicked(LauncherEntry item, int actionId) {
                    showPopupAction(item, actionId, source, itemView);
                }

                @Override
                public void onShortcutDrag(View view, ShortcutInfo info, Rect rect) {
                }

                @Override
                public void onContactAction(ContactEntry contact, String action) {
                }

                @Override
                public void onShortcutClicked(ShortcutInfo info) {
                }
            });
            Resources resources = getResources();
            ThemeManager themeManager = ThemeManager.getInstance(this);
            shortcutPopup.addItem(this, resources.getString(R.string.action_resize), 897,
                    themeManager.getIcon(this, IconKey.SCALE), widgetItem);
            shortcutPopup.addItem(this, resources.getString(R.string.action_widget_refresh), 55594,
                    themeManager.getIcon(this, IconKey.REFRESH), widgetItem);
            shortcutPopup.addItem(this, resources.getString(R.string.action_remove), 924,
                    themeManager.getIcon(this, IconKey.REMOVE), widgetItem);
            if (itemView instanceof WidgetEntryView) {
                ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_WIDGET");
                ClipData data = new ClipData("LYNX_LAUNCHER_WIDGET", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, item);
                mainLayout.prepareDrag(itemView, data, widgetItem, source.getSource() == 3, source.isLocked());
                coordinator.getSearchView().hideKeyboard();
                View widgetView = ((WidgetEntryView) itemView).getWidgetView();
                shortcutPopup.showAtAnchor(widgetView);
            }
        }
    }

    @Override
    public void onShortcutLongClick(View itemView, ShortcutEntry shortcutItem, DropTarget source) {
        // Shortcuts get edit and remove actions; the drag is prepared only for entry views.
        if (shortcutItem != null) {
            ThemeManager themeManager = ThemeManager.getInstance(this);
            if (shortcutPopup != null && shortcutPopup.isShowing()) {
                shortcutPopup.dismiss(false);
                shortcutPopup = null;
            }
            if (source.getSource() == 2) {
                shortcutPopup = new PopupMenuWindow(this, true);
            } else {
                shortcutPopup = new PopupMenuWindow(this, getResources().getBoolean(R.bool.isLandscape));
            }
            shortcutPopup.setListener(new PopupMenuWindow.Listener() {
                @Override
                public void onItemClicked(LauncherEntry item, int actionId) {
                    showPopupAction(item, actionId, source, itemView);
                }

                @Override
                public void onShortcutDrag(View view, ShortcutInfo info, Rect rect) {
                }

                @Override
                public void onContactAction(ContactEntry contact, String action) {
                }

                @Override
                public void onShortcutClicked(ShortcutInfo info) {
                }
            });
            Resources resources = getResources();
            shortcutPopup.addItem(this, resources.getString(R.string.action_edit), 218,
                    themeManager.getIcon(this, IconKey.EDIT), shortcutItem);
            shortcutPopup.addItem(this, resources.getString(R.string.action_remove), 924,
                    themeManager.getIcon(this, IconKey.REMOVE), shortcutItem);
            if (itemView instanceof EntryView) {
                ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_SHORTCUT");
                ClipData data = new ClipData("LYNX_LAUNCHER_SHORTCUT", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, item);
                mainLayout.prepareDrag(itemView, data, shortcutItem, source.getSource() == 3, source.isLocked());
                coordinator.getSearchView().hideKeyboard();
                shortcutPopup.showAtAnchor(itemView);
            }
        }
    }

    @Override
    public void onFolderLongClick(View itemView, FolderEntry folder, DropTarget source) {
        // Folders always get edit; remove is offered only for sources 2, 5 and 7, and the drag is
        // always prepared.
        if (shortcutPopup != null && shortcutPopup.isShowing()) {
            shortcutPopup.dismiss(false);
            shortcutPopup = null;
        }
        if (source.getSource() == 2) {
            shortcutPopup = new PopupMenuWindow(this, true);
        } else {
            shortcutPopup = new PopupMenuWindow(this, getResources().getBoolean(R.bool.isLandscape));
        }
        shortcutPopup.setListener(new PopupMenuWindow.Listener() {
            @Override
            public void onItemClicked(LauncherEntry item, int actionId) {
                showPopupAction(item, actionId, source, itemView);
            }

            @Override
            public void onShortcutDrag(View view, ShortcutInfo info, Rect rect) {
            }

            @Override
            public void onContactAction(ContactEntry contact, String action) {
            }

            @Override
            public void onShortcutClicked(ShortcutInfo info) {
            }
        });
        ThemeManager themeManager = ThemeManager.getInstance(this);
        Resources resources = getResources();
        shortcutPopup.addItem(this, resources.getString(R.string.action_edit), 218,
                themeManager.getIcon(this, IconKey.EDIT), folder);
        if (source.getSource() == 2 || source.getSource() == 5 || source.getSource() == 7) {
            shortcutPopup.addItem(this, resources.getString(R.string.action_remove), 924,
                    themeManager.getIcon(this, IconKey.REMOVE), folder);
        }
        ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_FOLDER");
        ClipData data = new ClipData("LYNX_LAUNCHER_FOLDER", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, item);
        mainLayout.prepareDrag(itemView, data, folder, source.getSource() == 3, source.isLocked());
        shortcutPopup.showAtAnchor(itemView);
    }

    @Override
    public void showContactOptions(View view, ContactEntry contact, List<String> options, boolean isCall,
                                   ContactActionHandler handler) {
        // A single option shows no popup. Chosen options are reported through onContactAction with
        // the isCall flag; the ids 3842 and 3843 only tag the entries.
        if (options.size() > 1) {
            if (shortcutPopup != null && shortcutPopup.isShowing()) {
                shortcutPopup.dismiss(false);
                shortcutPopup = null;
            }
            shortcutPopup = new PopupMenuWindow(this, false);
            shortcutPopup.setListener(new PopupMenuWindow.Listener() {
                @Override
                public void onContactAction(ContactEntry selectedContact, String option) {
                    handler.onContactOptionSelected(selectedContact, option, isCall);
                }

                @Override
                public void onShortcutDrag(View view, ShortcutInfo info, Rect rect) {
                }

                @Override
                public void onItemClicked(LauncherEntry item, int actionId) {
                }

                @Override
                public void onShortcutClicked(ShortcutInfo info) {
                }
            });
            for (String option : options) {
                shortcutPopup.addItem(this, option, isCall ? 3842 : 3843, null, contact);
            }
            coordinator.getSearchView().hideKeyboard();
            shortcutPopup.showAtAnchor(view);
            shortcutPopup.update();
        }
    }

    @Override
    public void openFolder(View view, FolderEntry folder, boolean fromDock) {
        // An empty folder never opens: the first one triggers a diagnostic report on the database
        // thread, later ones a toast.
        if (folder != null) {
            if (folder.items.size() == 0) {
                if (!folderErrorShown) {
                    AppComponents.runWithDatabase(this, db -> reportEmptyFolder(folder, db));
                } else {
                    Toast.makeText(this, R.string.folder_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                // The folder is bound with the dock position, then opened from the tapped view.
                folderPopup.bindFolder(this, folder, fromDock, coordinator.getDock().getPosition());
                folderPopup.openFrom(view);
            }
        }
    }

    @Override
    public void configureShortcut(DragSource host, ShortcutEntry shortcutItem) {
        // The pending pair is stored before the configuration activity starts; if it cannot start,
        // the host undoes the item at once and the pair is cleared.
        pendingItem = shortcutItem;
        pendingHost = host;
        if (!ShortcutManager.startAppActivity(this, launcherApps, (LauncherActivityInfo) shortcutItem.getActivityInfo())) {
            pendingHost.log("Home, shortcut not configured");
            pendingHost.onItemChanged(pendingItem);
            pendingItem = null;
            pendingHost = null;
        }
    }

    @Override
    public void onShortcutDragStart(View view, ShortcutEntry shortcutItem, Rect bounds) {
        // Drags from screens other than 1 and 5 switch to screen 1 first, then the drag starts and
        // any open folder closes.
        int screen = coordinator.getScreen();
        if (screen != 5 && screen != 1) {
            coordinator.showScreen(1, true);
        }
        ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_SHORTCUT");
        ClipData data = new ClipData("LYNX_LAUNCHER_SHORTCUT", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, item);
        mainLayout.showDragItem(shortcutItem, shortcutItem.getIconDrawable(this), bounds, true);
        view.startDragAndDrop(data, new NoShadowDragBuilder(), null,
                View.DRAG_FLAG_GLOBAL);
        if (folderPopup.isOpen()) {
            folderPopup.close(true);
        }
    }

    @Override
    public void selectShortcutIcon(String packageName, ShortcutEntry shortcutItem) {
        Intent selectionIntent;

        // An empty package name picks the icon of another app; otherwise the icon comes from the
        // named pack.
        if (packageName.isEmpty()) {
            // Select the icon of another app.
            selectionIntent = new Intent(this, AppIconSelectionActivity.class);
        } else {
            selectionIntent = new Intent(this, IconSelectionActivity.class);
            selectionIntent.putExtra("ICON_PACK", packageName);
        }

        // No APPLICATION_NAME is sent here, so a result carrying these extras goes to the shortcut
        // branch of onItemIconResult.
        selectionIntent.putExtra("SHORTCUT_ID", shortcutItem.itemId);
        selectionIntent.putExtra("USER_ID", shortcutItem.getUser());

        itemIconLauncher.launch(selectionIntent);
    }

    @Override
    public void selectAppIcon(String packageName, ComponentName name, UserHandle user) {
        // Sends APPLICATION_NAME and USER_ID, the pair onItemIconResult checks for its app branch.
        Intent selectionIntent = new Intent(this, IconSelectionActivity.class);
        selectionIntent.putExtra("ICON_PACK", packageName);
        selectionIntent.putExtra("APPLICATION_NAME", name);
        selectionIntent.putExtra("USER_ID", user);
        itemIconLauncher.launch(selectionIntent);
    }

    @Override
    public void openShortcutEditor(ShortcutEntry shortcutItem, SearchListener callback) {
        // Replaces any open icon picker with one for the shortcut id and user.
        if (iconPickerDialog != null && iconPickerDialog.getDialog() != null
                && iconPickerDialog.getDialog().isShowing()) {
            iconPickerDialog.dismiss();
        }

        iconPickerDialog = new IconPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putLong("SHORTCUT", shortcutItem.itemId);
        arguments.putParcelable("USER", shortcutItem.getUser());
        iconPickerDialog.setListener(callback);
        iconPickerDialog.setArguments(arguments);
        iconPickerDialog.show(getSupportFragmentManager(), IconPickerDialog.class.getName());
    }

    @Override
    public void openFolderIconPicker(FolderEntry folder, String packageName) {
        Intent folderIntent;

        // Same choice as selectShortcutIcon: an empty package name picks another app's icon,
        // otherwise a pack icon; the folder id comes back in the result.
        if (packageName.isEmpty()) {
            // Select the icon of another app.
            folderIntent = new Intent(this, AppIconSelectionActivity.class);
        } else {
            folderIntent = new Intent(this, IconSelectionActivity.class);
            folderIntent.putExtra("ICON_PACK", packageName);
        }

        folderIntent.putExtra("FOLDER_ID", folder.folderId);
        folderIconLauncher.launch(folderIntent);
    }

    @Override
    public void launchShortcut(ShortcutEntry shortcutItem) {
        ShortcutManager.launch(this, launcherApps, shortcutItem);
    }

    public void showErrorReport(String message, boolean crash) {
        // Appends version, manufacturer, model and SDK level; if package info cannot be read, the
        // message is shown as it was given.
        try {
            message = message + "\nApp Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\n";
            message = message + "Device: " + Build.MANUFACTURER + ": " + Build.MODEL + "\n";
            message = message + "Android: " + Build.VERSION.SDK_INT + "\n";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Showing a fragment after the state is saved throws IllegalStateException; the report is
        // then skipped.
        try {
            ErrorReportDialog reportDialog = new ErrorReportDialog();
            Bundle arguments = new Bundle();
            arguments.putString("MESSAGE", message);
            arguments.putBoolean("CRASH", crash);
            reportDialog.setArguments(arguments);
            reportDialog.show(getSupportFragmentManager(), ErrorReportDialog.class.getName());
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Applies the theme selected in the theme dialog, or hides an app from the favorites.
     */
    @SuppressLint("WrongThread")
    @Override
    public void onSelectionMade(Object result, int messageId) {
        // Id 38942 carries the theme dialog's result: theme name, package and a flag string.
        // Example: flags "5" is 1 | 4, so only the main and search bar themes are stored as
        // "name;package" and flagsSet[0] and [2] are set.
        if (messageId == 38942) {
            if (result instanceof String[]) {
                String[] packName = (String[]) result;
                String packageName = packName[1];
                String themeName = packName[0];
                if (packageName == null || themeName == null) {
                    Toast.makeText(this, R.string.search_unknown_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A non-numeric flag string throws NumberFormatException here.
                int flags = Integer.parseInt(packName[2]);
                boolean[] flagsSet = new boolean[6];

                // Check which parts are applied.
                if ((flags & 1) > 0) {
                    SettingsStore.putString("theme_main", themeName + ";" + packageName, 70583492806675L);
                    flagsSet[0] = true;
                }

                if ((flags & 2) > 0) {
                    SettingsStore.putString("theme_dock", themeName + ";" + packageName, 17592186044416L);
                    flagsSet[1] = true;
                }

                if ((flags & 4) > 0) {
                    SettingsStore.putString("theme_search_bar", themeName + ";" + packageName, 77343227904L);
                    flagsSet[2] = true;
                }

                if ((flags & 8) > 0) {
                    SettingsStore.putString("theme_folder", themeName + ";" + packageName, 512L);
                    flagsSet[3] = true;
                }

                if ((flags & 0x10) > 0) {
                    SettingsStore.putString("theme_menus", themeName + ";" + packageName, 0L);
                    flagsSet[4] = true;
                }

                // Bit 0x20 also applies the theme's icon pack; bit 0x10 stores the menu theme
                // without a change mask or flagsSet entry being read later.
                boolean iconPackIncluded = (flags & 0x20) > 0;

                ThemeManager themeManager = ThemeManager.getInstance(this);
                themeManager.applyTheme(this, flags, packageName, themeName, true);

                // Also set the icon pack if included.
                if (iconPackIncluded) {
                    themeManager.applyIconPack(this, packageName, themeName);
                }

                if (applyToApps) {
                    List<AppEntry> list = null;

                    // Uses the app list of the first profile that has one for pendingPackage, then
                    // hides each of those apps and saves them.
                    for (UserHandle profile : controller.getUserManager().getUserProfiles()) {
                        list = controller.getAppList().getAppsForKey(new CacheKey(pendingPackage, profile));
                        if (list != null) {
                            break;
                        }
                    }

                    if (list != null) {
                        for (AppEntry item : list) {
                            item.setHidden(true);
                            onHiddenChanged(true, item);
                        }
                    }

                    applyToApps = false;
                }
                // Theme state is cleared before setDisplayFlags reloads the home screen.
                pendingPackage = null;
                pendingThemeName = null;
                setDisplayFlags(flagsSet);
            }
        } else if (messageId == 33534 && result instanceof AppEntry) {
            AppEntry appToHide = (AppEntry) result;
            appToHide.addFlag(256);
            saveVisibility(true, appToHide);
        }
    }
}
