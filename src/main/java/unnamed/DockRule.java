/*
 * Filter for dock settings rows. matchesKey says which setting keys the rule listens to. matches
 * first copies the given row's state into the cached fields through update, then tests the enabled
 * checks against the cached state of every watched row.
 */
package unnamed;

/**
 * Condition of a dock settings row on the dock's state: shown, hiding automatically, its position
 * and full width. Only the parts whose check flag is set count; each row the rule watches updates
 * the part it holds.
 */
public final class DockRule implements Filter {
    public final int kind;
    public boolean checkShown;
    public boolean checkAutoHide;
    public boolean checkPosition;
    public boolean checkFullWidth;

    /**
     * These defaults stand until update has seen the matching row.
     */
    public boolean shown = true;
    public boolean autoHide = false;
    // dock_position: 0 left, 1 right, 2 bottom
    public int position = 2;
    public boolean fullWidth = false;

    public DockRule() {
        this(0);
    }

    public DockRule(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean matchesKey(String key) {
        return (checkShown && "dock_hide".equals(key))
                || (checkAutoHide && "dock_auto_hide".equals(key))
                || (checkPosition && "dock_position".equals(key))
                || (checkFullWidth && "dock_full_width".equals(key));
    }

    @Override
    public boolean matches(BaseSettingEntry entry) {
        // Updating before testing means the row that just changed is judged on its new value.
        // checkPosition adds no condition of its own; it only narrows the full-width test.
        // Example: with checkFullWidth and checkPosition set, fullWidth true and position 0
        // (left), the inner test is false, so the row matches. Position 2 makes it fail. Without
        // checkPosition, any full-width dock fails.
        update(entry);
        // full width only applies to a dock at the bottom
        return (!checkShown || shown)
                && (!checkAutoHide || autoHide)
                && (!checkFullWidth || !(fullWidth && (!checkPosition || position == 2)));
    }

    /**
     * True while the dock sits at the bottom, where it runs from left to right.
     */
    public boolean isHorizontal(BaseSettingEntry entry) {
        update(entry);
        return position == 2;
    }

    public void update(BaseSettingEntry entry) {
        // Keys not listed leave the cached state unchanged. A null key makes the string switch
        // throw NullPointerException.
        switch (entry.key) {
            case "dock_hide":
                // the switch shows the dock, the setting hides it
                shown = ((SwitchPreferenceChange) entry).toggle.isChecked();
                break;
            case "dock_auto_hide":
                // Any selection past index 0 turns auto-hide on.
                autoHide = ((BaseListItem) entry).selectedIndex > 0;
                break;
            case "dock_position":
                position = ((BaseListItem) entry).selectedIndex;
                break;
            case "dock_full_width":
                fullWidth = ((SwitchPreferenceChange) entry).toggle.isChecked();
                break;
        }
    }
}
