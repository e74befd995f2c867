/*
 * Plain holder of the last query and its three result lists, filled and read directly by the
 * search code, as it has no methods.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Results of the last search, kept for the next one: while the query only grows (the new query
 * starts with prefix), the apps, contacts and shortcuts found before are searched instead of all.
 */
public final class SearchCache {
    public String prefix;
    public ArrayList apps;
    public ArrayList contacts;
    public ArrayList shortcuts;
}
