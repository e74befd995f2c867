/*
 * Holder of a version number, a byte payload and a compressed flag; the array reference is stored
 * as given, without a copy.
 */
package unnamed;

public final class BlobRecord {

  public final int version;
  public final byte[] payload;
  public final boolean compressed;

  public BlobRecord(int version, byte[] payload, boolean compressed) {
    this.version = version;
    this.payload = payload;
    this.compressed = compressed;
  }

}
