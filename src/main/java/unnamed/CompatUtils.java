/*
 * Thin static wrappers that forward directly to Android framework calls: font variation settings
 * on a TextPaint, accepting launcher pin requests with or without extras, registering broadcast
 * receivers with flags, turning on autofill for a text input layout, and asking LauncherApps for
 * shortcut config activities or application info for a user. Each method makes one call and keeps
 * no state, so they can be called in any order.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextPaint;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public abstract class CompatUtils {
    public static void setFontVariation(TextPaint paint, String settings) {
        paint.setFontVariationSettings(settings);
    }

    public static void acceptPinItem(LauncherApps.PinItemRequest pinItemRequest) {
        pinItemRequest.accept();
    }

    public static void acceptPinRequest(LauncherApps.PinItemRequest pinItemRequest) {
        pinItemRequest.accept();
    }

    public static void acceptPinRequestWithExtras(LauncherApps.PinItemRequest pinItemRequest, Bundle extras) {
        pinItemRequest.accept(extras);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, int flag) {
        context.registerReceiver(receiver, intentFilter, flag);
    }

    public static void registerPermissionReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, int flag) {
        // Only senders holding the named permission can reach this receiver, and the null
        // scheduler means delivery on the main thread.
        context.registerReceiver(receiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flag);
    }

    public static void enableAutofill(TextInputLayout textInputLayout) {
        // The value 1 is View.IMPORTANT_FOR_AUTOFILL_YES.
        textInputLayout.setImportantForAutofill(1);
    }

    public static List getShortcutConfigActivities(LauncherApps launcherApps, UserHandle userHandle) {
        // A null package name asks for config activities from every package for that user.
        return launcherApps.getShortcutConfigActivityList(null, userHandle);
    }

    public static ApplicationInfo getApplicationInfo(
        LauncherApps launcherApps, String packageName, UserHandle userHandle
    ) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for no extra metadata, and a package missing for that user throws
        // NameNotFoundException.
        return launcherApps.getApplicationInfo(packageName, 0, userHandle);
    }
}
