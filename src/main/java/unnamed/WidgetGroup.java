/*
 * Groups one app's items for the widget picker: a fixed app identity (label, icon, component,
 * profile) plus a list of entries that addInfo appends in call order, with no duplicate check.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.ArrayList;

/**
 * One app's row in the widget picker: the app's label and icon and its widgets and shortcut
 * configuration activities (LabelledInfo entries).
 */
public final class WidgetGroup {
    public final String label;
    public final Drawable icon;
    public final ComponentName component;
    public final UserHandle user;
    public final ArrayList<LabelledInfo> entries = new ArrayList<>();

    public WidgetGroup(String label, Drawable icon, ComponentName component, UserHandle user) {
        this.label = label;
        this.icon = icon;
        this.component = component;
        this.user = user;
    }

    public void addInfo(LabelledInfo info) {
        entries.add(info);
    }
}
