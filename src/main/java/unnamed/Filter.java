/*
 * A two-step test, key first and then entry, by which one settings row depends on another.
 */
package unnamed;

/**
 * Condition of a settings row on another row: the row is enabled while matches() holds for the
 * row whose key matchesKey() accepts.
 */
public interface Filter {
    boolean matchesKey(String key);

    boolean matches(BaseSettingEntry entry);
}
