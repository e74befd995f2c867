/*
 * An abstract base that joins BaseResource with the Closeable contract and adds no members.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableBase extends BaseResource implements Closeable, AutoCloseable {

}
