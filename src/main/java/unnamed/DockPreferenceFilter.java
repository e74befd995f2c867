/*
 * Tracks three dock settings and passes only while dock hiding is on, the position list has index
 * 2 selected, and show-all-apps is on or not offered. matchesKey chooses which setting keys reach
 * matches; each matches call updates the flag for its own key and returns all three ANDed
 * together, so values from earlier calls carry over.
 */
package unnamed;

public final class DockPreferenceFilter implements Filter {
    public final boolean showAllAppsAllowed;

    public boolean dockHidden = true;
    public boolean dockPositionOk = true;
    public boolean showAllAppsInDock = true;

    public DockPreferenceFilter(boolean allowOption) {
        showAllAppsAllowed = allowOption;
    }

    @Override
    public final boolean matchesKey(String key) {
        return "dock_position".equals(key) |
                "dock_hide".equals(key) |
                (showAllAppsAllowed && "dock_show_all_apps".equals(key));
    }

    @Override
    public final boolean matches(BaseSettingEntry child) {
        switch (child.key) {
            case "dock_position":
                dockPositionOk = ((BaseListItem)child).selectedIndex == 2;
                break;
            case "dock_hide":
                dockHidden = ((SwitchPreferenceChange)child).toggle.isChecked();
                break;
            case "dock_show_all_apps":
                // When the option is not allowed this flag is forced to true, so it can never
                // block the result.
                showAllAppsInDock = (!showAllAppsAllowed) || ((SwitchPreferenceChange)child).toggle.isChecked();
        }
        return dockHidden & dockPositionOk & showAllAppsInDock;
    }
}
