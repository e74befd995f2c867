/*
 * Remembers the last state of two watched settings rows and decides from them whether a dependent
 * row applies. matchesKey chooses which changed rows reach this filter. Each matches call turns
 * the changed row into one boolean, stores it as first or second according to its key, and then
 * recomputes the condition from both stored values.
 */
package unnamed;

/**
 * Condition of a settings row on two rows of one screen part, picked by kind: 0 the app list
 * (continuous scrolling, shown as grid), 3 the notification badges (badges shown, colour style),
 * any other kind the clock (time or date shown). hasAlpha and isDefault turn the two checks of
 * kinds 0 and 3 on.
 */
public final class ColorSettingFilter implements Filter {
    public final int kind;
    public boolean hasAlpha;
    public boolean isDefault;

    /**
     * Both start true, so a row that has not changed yet never blocks the condition.
     */
    public boolean first = true;
    public boolean second = true;

    public ColorSettingFilter() {
        this(-1);
    }

    public ColorSettingFilter(int kind) {
        this.kind = kind;
    }

    public String firstKey() {
        switch (kind) {
            case 0:
                return "app_list_scrolling";
            case 3:
                return "badge_show";
            default:
                return "clock_show_time";
        }
    }

    public String secondKey() {
        switch (kind) {
            case 0:
                return "app_list_as_list";
            case 3:
                return "badge_style";
            default:
                return "clock_show_date";
        }
    }

    @Override
    public boolean matchesKey(String key) {
        return firstKey().equals(key) || secondKey().equals(key);
    }

    @Override
    public boolean matches(BaseSettingEntry entry) {
        boolean value;
        if (entry instanceof SwitchPreferenceChange) {
            value = ((SwitchPreferenceChange) entry).toggle.isChecked();
            // the app list index is offered for the grid only
            if (kind == 0) {
                value = !value;
            }
        } else {
            int index = ((BaseListItem) entry).selectedIndex;
            // continuous app list (0), badges with their own colour (2)
            value = kind == 0 ? index == 0 : index == 2;
        }
        // Any key other than firstKey is stored in second, so matches is only meaningful for
        // entries that matchesKey accepted.
        if (firstKey().equals(entry.key)) {
            first = value;
        } else {
            second = value;
        }
        // Example, kind 0 with isDefault set: checking the list switch stores second as false, so
        // the result is false whatever first holds, while hasAlpha left false skips the first
        // check.
        if (kind == 0 || kind == 3) {
            return (!hasAlpha || first) && (!isDefault || second);
        }
        // the clock's colour and size count while it shows the time or the date
        return first || second;
    }
}
