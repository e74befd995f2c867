/*
 * Filter that accepts every settings entry and matches no key, so a row that uses it never depends
 * on another row's value. kind is fixed at construction and target is set afterwards.
 */
package unnamed;

/**
 * Condition of a settings row on the theme (kind 7): the row follows no other row and stays
 * enabled; target is the ThemeManager of the page.
 */
public final class baseCallback implements Filter {
    public final int kind;
    public Object target;

    public baseCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean matchesKey(String key) {
        return false;
    }

    @Override
    public boolean matches(BaseSettingEntry entry) {
        return true;
    }
}
