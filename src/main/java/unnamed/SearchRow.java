/*
 * Holds one search history entry as five immutable public fields set once by the constructor, with
 * no logic of its own; type, userSerial and date are copied as given.
 */
package unnamed;

/**
 * One row of the search history table (Search): the query typed, the key of the result picked
 * (component, contact lookup key, setting key or shortcut activity), its type, the user serial
 * and the date.
 */
public final class SearchRow {
    /**
     * The text that was typed for this search.
     */
    public final String query;
    /**
     * The key of the result picked; its form depends on type.
     */
    public final String key;
    public final int type;
    public final long userSerial;
    public final long date;

    public SearchRow(String query, String key, int type, long userSerial, long date) {
        this.query = query;
        this.key = key;
        this.type = type;
        this.userSerial = userSerial;
        this.date = date;
    }
}
