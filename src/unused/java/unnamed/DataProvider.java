/*
 * Exposes a Store through getDataSource, and implementers decide which one.
 */
package unnamed;

public interface DataProvider {
    Store getDataSource();
}
