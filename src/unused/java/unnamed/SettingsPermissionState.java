/*
 * An ApiException subtype built from a Google Play services Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class SettingsPermissionState extends ApiException {

    public SettingsPermissionState(Status status) {
        super(status);
    }
}
