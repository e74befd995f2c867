/*
 * Callback interface with a single method that receives a permission result, including whether it
 * was granted.
 */
package unnamed;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Told when a permission check of a settings row has finished.
 */
public interface SettingChangeListener {
    void onPermissionResult(ResolvableApiException state, boolean granted);
}
