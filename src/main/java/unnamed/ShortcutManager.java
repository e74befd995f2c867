/*
 * Keeps the launcher's list of ShortcutEntry objects and the operations around it. These include
 * lookup by id and refreshing or binding each entry's ShortcutInfo through LauncherApps. They also
 * keep the system's pinned set for a package equal to the shortcuts still listed, and create and
 * launch shortcuts. Static helpers start shortcuts and configuration activities, turning failures
 * into toasts instead of exceptions. A shortcut made through a configuration activity goes from
 * startAppActivity, using request 2511, to finishConfiguration once the result arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.os.UserHandle;
import android.os.UserManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;

public final class ShortcutManager {

    /** Implemented by the home activity, which pins shortcuts through this manager. */
    public interface PinCallback {
    }

    public HomeActivity homeActivity;
    /**
     * A mutable list of ShortcutEntry; entries is the same object, so a change through either name
     * shows in both.
     */
    public final ArrayList shortcuts;
    /** The shortcuts list under the registry's name. */
    public final ArrayList entries;
    public boolean enabled;

    public ShortcutManager() {
        this.shortcuts = new ArrayList();
        this.entries = this.shortcuts;
        this.enabled = true;
    }

    public static boolean matchesShortcut(ShortcutEntry shortcut, AppEntry appEntry) {
        ComponentName componentName = shortcut.getComponentName();
        UserHandle userHandle = shortcut.userHandle;
        // A shortcut with no component never matches.
        if (componentName == null) {
            return false;
        }
        if (componentName.equals(appEntry.componentName)) {
            // A shortcut without a user matches the app under any user.
            if (userHandle == null) {
                return true;
            }
            return appEntry.user.equals(userHandle);
        }
        return false;
    }

    /**
     * Reads an icon from a legacy shortcut intent. A bitmap extra wins, then an icon resource
     * looked up in its owning package, and otherwise the empty-shortcut drawable.
     */
    public static Bitmap loadShortcutIcon(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        Parcelable parcelableExtra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
        if (parcelableExtra instanceof Bitmap) {
            return (Bitmap) parcelableExtra;
        }

        Parcelable parcelableExtraIcon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
        if (parcelableExtraIcon instanceof Intent.ShortcutIconResource) {
            Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) parcelableExtraIcon;
            try {
                Resources resourcesForApplication = packageManager.getResourcesForApplication(iconResource.packageName);
                // With null type and package, the resource name must be fully qualified, such as
                // "pkg:drawable/icon". An unknown name gives 0, and getDrawable then throws, which
                // leads to the fallback below.
                int identifier = resourcesForApplication.getIdentifier(iconResource.resourceName, null, null);
                Drawable drawable = ResourcesCompat.getDrawable(resourcesForApplication, identifier, null);
                if (drawable != null) {
                    return ShortcutHelper.drawableToBitmap(drawable);
                }
            } catch (Exception ignored) {
            }
        }
        Drawable emptyIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_empty_shortcut);
        return ShortcutHelper.drawableToBitmap(emptyIconDrawable);
    }

    /**
     * Failures never propagate: a missing activity and a SecurityException each show their own
     * toast.
     */
    public static void startShortcut(Context context, LauncherApps launcherApps, ShortcutInfo shortcutInfo) {
        try {
            launcherApps.startShortcut(shortcutInfo.getPackage(), shortcutInfo.getId(), null, null, shortcutInfo.getUserHandle());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, (int) R.string.activity_not_available, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(context, (int) R.string.permission_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a shortcut configuration activity for a result, or falls back to the app's main
     * activity. Returns true when either one was started.
     */
    public static boolean startAppActivity(Activity context, LauncherApps launcherApps, LauncherActivityInfo activityInfo) {
        IntentSender intentSender;
        boolean success = false;
        if (FeatureFlags.shortcutConfigSupported) {
            try {
                intentSender = launcherApps.getShortcutConfigActivityIntent(activityInfo);
            } catch (SecurityException exception) {
                Toast.makeText(context, (int) R.string.error_create_shortcut, Toast.LENGTH_SHORT).show();
                return false;
            }

            try {
                // Request code 2511 marks the result for finishConfiguration. 268435456 is
                // FLAG_ACTIVITY_NEW_TASK, given as both mask and value so the flag is set.
                context.startIntentSenderForResult(intentSender, 2511, null, 268435456, 268435456, 0);
                success = true;
            } catch (IntentSender.SendIntentException intentSendException) {
                // A send failure shows a toast and still tries the main activity below.
                Toast.makeText(context, (int) R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        // fall back to launching the activity itself
        if (!success) {
            try {
                launcherApps.startMainActivity(activityInfo.getComponentName(), activityInfo.getUser(), null, null);
                success = true;
            } catch (ActivityNotFoundException notFound) {
                Toast.makeText(context, (int) R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            } catch (SecurityException ignored) {
            }
        }

        return success;
    }

    /**
     * Linear search by database id, returning the first match or null, the same as getShortcut.
     */
    public final ShortcutEntry findById(long id) {
        ArrayList shortcuts = this.shortcuts;
        for (Object object : shortcuts) {
            ShortcutEntry entry = (ShortcutEntry) object;
            if (entry.itemId == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Brings the bound shortcuts of one package and user up to date from a fresh list supplied by
     * the system.
     */
    public final void refreshShortcuts(HomeActivity activity, String packageName, List shortcutInfos, UserHandle userHandle) {
        ArrayList shortcuts = this.shortcuts;
        // Iterating a copy keeps the loop valid even if the shortcuts list changes meanwhile.
        ArrayList snapshot = new ArrayList(shortcuts);

        ShortcutHelper helper = ShortcutHelper.getInstance(activity);
        AppComponents components = AppComponents.getOrCreate(activity);
        LauncherApps launcherApps = components.launcherApps;

        Iterator iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            ShortcutEntry entry = (ShortcutEntry) object;
            ShortcutInfo existingInfo = entry.shortcutInfo;
            // Entries without a ShortcutInfo, or for another package or user, are left alone.
            if (existingInfo != null && existingInfo.getPackage().equals(packageName) && existingInfo.getUserHandle().equals(userHandle)) {
                Iterator candidates = shortcutInfos.iterator();
                ShortcutInfo updated = null;
                while (candidates.hasNext()) {
                    Object candidate = candidates.next();
                    ShortcutInfo candidateInfo = (ShortcutInfo) candidate;
                    if (existingInfo.getId().equals(candidateInfo.getId())) {
                        updated = candidateInfo;
                        break;
                    }
                }

                // Only a strictly newer change time triggers a reload: stored 100 and candidate
                // 150 reload, while equal times are skipped.
                if (updated != null && updated.getLastChangedTimestamp() > existingInfo.getLastChangedTimestamp()) {
                    ArrayList queryIds = new ArrayList(1);
                    queryIds.add(existingInfo.getId());

                    LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
                    // Query flag 2 is FLAG_MATCH_PINNED, so only the pinned shortcut with this id
                    // is fetched.
                    query.setQueryFlags(2);
                    query.setShortcutIds(queryIds);
                    query.setPackage(packageName);

                    List results = launcherApps.getShortcuts(query, userHandle);
                    if (results != null && !results.isEmpty()) {
                        ShortcutInfo result = (ShortcutInfo) results.get(0);
                        // Rebinding comes first so the icon below is loaded for the new
                        // ShortcutInfo.
                        entry.bindShortcutInfo(result);
                        Bitmap icon = helper.getShortcutIcon(activity, entry, launcherApps, components.appFilter);
                        entry.setIcon(activity, icon);
                    }
                }
            }
        }
    }

    /** A new entry for the dragged shortcut configuration activity; it is set up on drop. */
    public final ShortcutEntry fromDragInfo(Context context, LauncherActivityInfo activityInfo, AppComponents components) {
        // The entry keeps the serial number of the activity's user.
        return new ShortcutEntry(this, activityInfo, components.userManager.getSerialNumberForUser(activityInfo.getUser()));
    }

    /** A new entry for the shortcut an app asks to pin; it is accepted on drop. */
    public final ShortcutEntry fromPinRequest(Context context, ShortcutInfo shortcutInfo, LauncherApps.PinItemRequest request) {
        return new ShortcutEntry(this, request);
    }

    /** A new entry for the dragged shortcut; null without a user manager. */
    public final ShortcutEntry fromShortcutInfo(Context context, ShortcutInfo shortcutInfo) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return null;
        }
        return new ShortcutEntry(this, shortcutInfo, userManager.getSerialNumberForUser(shortcutInfo.getUserHandle()));
    }

    /** Starts the shortcut: through LauncherApps when it has a ShortcutInfo, else its intent. */
    public static void launch(Context context, LauncherApps launcherApps, ShortcutEntry shortcut) {
        if (shortcut.shortcutInfo != null) {
            startShortcut(context, launcherApps, shortcut.shortcutInfo);
        } else if (shortcut.intent != null) {
            try {
                // The intent is copied before NEW_TASK is added, so the stored intent is
                // unchanged; NEW_TASK lets a non-activity context start it.
                context.startActivity(new Intent(shortcut.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(context, (int) R.string.activity_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the shortcut a configuration activity returned (request 2511): accepts its pin
     * request and binds the entry to it. False when the result holds no shortcut.
     */
    public static boolean finishConfiguration(Context context, ShortcutEntry shortcut, Intent data) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (data == null || launcherApps == null) {
            return false;
        }
        LauncherApps.PinItemRequest request = launcherApps.getPinItemRequest(data);
        // accept() runs only when the request holds a shortcut; if accepting fails, the entry
        // stays unbound.
        if (request == null || request.getShortcutInfo() == null || !request.accept()) {
            return false;
        }
        shortcut.bindShortcutInfo(request.getShortcutInfo());
        shortcut.itemType = 0;
        return true;
    }

    /** The shortcut with the given database id, null when none has it. */
    public final ShortcutEntry getShortcut(long itemId) {
        for (Object object : shortcuts) {
            ShortcutEntry entry = (ShortcutEntry) object;
            if (entry.itemId == itemId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Drops a shortcut that no observer still uses, re-pins what remains for its package, and
     * saves the removal.
     */
    public final void removeShortcut(ShortcutEntry shortcut, Context context) {
        // A null shortcut, or one with observers left, leaves everything unchanged.
        if (shortcut != null && shortcut.observers.isEmpty()) {
            shortcuts.remove(shortcut);
            if (FeatureFlags.shortcutsSupported) {
                ShortcutInfo info = shortcut.shortcutInfo;
                if (info != null) {
                    // Runs after the removal, so the pinned set sent to the system no longer holds
                    // this shortcut's id unless another entry still uses it.
                    pinShortcut(context, info);
                }
            }

            SaveShortcutTask task = new SaveShortcutTask(context, shortcut, 2);
            AppComponents.runTask(context, task);
        }
    }

    /**
     * Sends the system the ids of every listed shortcut with the same package and user as
     * shortcutInfo. LauncherApps.pinShortcuts replaces the package's pinned set, so any id left
     * out is unpinned.
     */
    public final void pinShortcut(Context context, ShortcutInfo shortcutInfo) {
        ArrayList shortcutIds = new ArrayList();
        ArrayList shortcuts = this.shortcuts;
        for (Object object : shortcuts) {
            ShortcutEntry entry = (ShortcutEntry) object;
            ShortcutInfo existing = entry.shortcutInfo;
            if (existing != null
                    && existing.getPackage().equals(shortcutInfo.getPackage())
                    && shortcutInfo.getUserHandle().equals(entry.userHandle)) {
                String shortcutId = entry.shortcutInfo.getId();
                shortcutIds.add(shortcutId);
            }
        }

        LauncherApps launcherApps = (LauncherApps) context.getSystemService("launcherapps");
        // Only a launcher with shortcut host permission may pin; otherwise nothing is sent.
        if (launcherApps != null && launcherApps.hasShortcutHostPermission()) {
            launcherApps.pinShortcuts(shortcutInfo.getPackage(), shortcutIds, shortcutInfo.getUserHandle());
        }
    }

    /**
     * Sets or clears the flags bits on every entry of the package and user. Shortcut-backed
     * entries that lack a ShortcutInfo are rebound when allowed. Any entry whose enabled state
     * flipped is reported.
     */
    public final void updateFlags(LauncherApps launcherApps, String packageName, UserHandle userHandle, int flags, boolean add) {
        ArrayList shortcuts = this.shortcuts;
        Iterator iterator = shortcuts.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            ShortcutEntry entry = (ShortcutEntry) object;
            String entryPackage = entry.getPackageName();
            if (!packageName.equals(entryPackage) || !userHandle.equals(entry.userHandle)) {
                continue;
            }
            boolean wasNew = !entry.isEnabled();
            if (add) {
                entry.addFlag(flags);
            } else {
                int bits = entry.flags;
                // Clearing with flags 0b0110 from 0b0111 leaves 0b0001.
                entry.flags = bits & ~flags;
            }
            if (entry.isShortcutBacked() && entry.shortcutInfo == null) {
                int bits = entry.flags;
                bits &= 0x20;
                // Rebinding is tried only while bits 0x20 and 8 are both clear; an AND result is
                // never negative here, so "<= 0" means zero.
                if (bits <= 0) {
                    bits = entry.flags;
                    bits &= 8;
                    if (bits <= 0 && FeatureFlags.shortcutsSupported) {
                        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
                        query.setQueryFlags(2);
                        LinkedList ids = new LinkedList();
                        ids.add(entry.shortcutId);
                        query.setShortcutIds(ids);
                        query.setPackage(entry.getPackageName());

                        List results = launcherApps.getShortcuts(query, entry.userHandle);
                        if (results != null && !results.isEmpty()) {
                            ShortcutInfo result = (ShortcutInfo) results.get(0);
                            entry.bindShortcutInfo(result);
                            // Bit 2 is cleared once the ShortcutInfo is bound again.
                            entry.flags &= ~2;
                        }
                    }
                }
            }

            boolean nowNew = entry.isEnabled();
            // wasNew holds the negated old state, so equality means the state changed. Enabled
            // before and disabled after gives false == false and a notification.
            if (nowNew == wasNew) {
                // Listeners are notified on the main thread.
                AppExecutors.runOnMainThread(entry::notifyEnabledChanged);
            }
        }
    }

    /** True when the shortcut belongs to the app (same package and user). */
    public static boolean matchesItem(ShortcutEntry shortcut, AppEntry app) {
        return shortcut.matchesPackage(app.componentName.getPackageName(), app.user);
    }
}
