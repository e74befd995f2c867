/*
 * Forwards a click on the welcome screen's permission control to the owner's listener. Before
 * forwarding, it records on the clicked view, as tags, the checked state of the storage, contacts
 * and notifications switches and the command "PERMISSIONS", so all of this travels with the view.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.n277.lynxlauncher.R;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionSwitchListener implements View.OnClickListener {
    public final SwitchCompat storageSwitch;
    public final SwitchCompat contactsSwitch;
    public final SwitchCompat notificationsSwitch;
    public final WelcomePagerAdapter owner;

    public PermissionSwitchListener(SwitchCompat storageSwitch, SwitchCompat contactsSwitch, SwitchCompat notificationsSwitch, WelcomePagerAdapter welcomePagerAdapter) {
        this.storageSwitch = storageSwitch;
        this.contactsSwitch = contactsSwitch;
        this.notificationsSwitch = notificationsSwitch;
        this.owner = welcomePagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        // getClass throws NullPointerException for a null view before any tag is set.
        view.getClass();
        view.setTag(R.id.tag_permission_storage, Boolean.valueOf(this.storageSwitch.isChecked()));
        view.setTag(R.id.tag_permission_contacts, Boolean.valueOf(this.contactsSwitch.isChecked()));
        view.setTag(R.id.tag_permission_notifications, Boolean.valueOf(this.notificationsSwitch.isChecked()));
        view.setTag(R.id.tag_welcome_command, "PERMISSIONS");
        // The owner's listener must be set before any click; if it is still null, an
        // UninitializedPropertyAccessException naming "mListener" is thrown.
        View.OnClickListener permissionResultListener = this.owner.listener;
        if (permissionResultListener != null) {
            permissionResultListener.onClick(view);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mListener");
            throw null;
        }
    }
}
