/*
 * List item for a setting whose value text is either one of its option labels or, when option 2 is
 * selected, the label of an app named by shortcutSpec. createView() resolves that app through
 * AppComponents; if it cannot, it falls back to option 1 and persists that choice.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

public final class WidgetListItem extends BaseListItem {
    public String shortcutSpec;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = super.createView(inflater, parent);

        int state = this.selectedIndex;
        String[] labels = this.options;
        if (state == 2) {
            Context context = parent.getContext();
            String spec = this.shortcutSpec;
            AppComponents components = AppComponents.getOrCreate(context);

            String label = null;
            // Drops the two-character prefix and splits on "|": the first part is a flattened
            // component name and an optional second part a user serial number, e.g. "pkg/.Cls|10"
            // gives serial 10; without it the current process user is used.
            String[] parts = spec.substring(2).split("\\|");
            ComponentName name = ComponentName.unflattenFromString(parts[0]);
            if (name != null) {
                UserHandle userHandle;

                if (parts.length == 2) {
                    UserManager userManager = components.userManager;
                    long serialNumberForUser = Long.parseLong(parts[1]);
                    userHandle = userManager.getUserForSerialNumber(serialNumberForUser);
                } else {
                    userHandle = Process.myUserHandle();
                }
                AppEntry entry = components.appFilter.findApp(name, userHandle);
                if (entry != null) {
                    label = entry.getLabel();
                }
            }
            // An unparseable component or an app that is not found reverts to option 1, written
            // back with changeFlags so the stored value matches what is shown.
            if (label == null) {
                state = 1;
                this.selectedIndex = state;
                valueView.setText(labels[state]);
                long timestamp = this.changeFlags;
                SettingsStore.putInt(key, state, timestamp);
            } else {
                valueView.setText(label);
            }
        }

        state = this.selectedIndex;
        if (state < 2) {
            valueView.setText(labels[state]);
        }
        return view;
    }

    public WidgetListItem(boolean b, String s, String[] strings, FragmentManager fragmentHost, String s1, int i, SettingsHost settingsHost, int i1, boolean b2, long l, Filter filter) {
        super(b, s, strings, fragmentHost, s1, i, settingsHost, i1, b2, l, filter);
    }
}
