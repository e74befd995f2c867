/*
 * Entry set over an immutable map. Membership is answered by looking up the map, while size comes
 * from the stored count and iteration and array copies go through the list that createAsList
 * builds over this set.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Immutable set of the entries of an {@link ImmutableMapBase}.
 */
public final class ImmutableEntrySet extends ImmutableSetBase {

  public final transient Object[] entries;

  public final transient ImmutableMapBase map;

  /**
   * Entry count reported by size().
   */
  public final transient int in;


  public ImmutableEntrySet(ImmutableMapBase map, Object[] entries, int in) {
    this.map = map;
    this.entries = entries;
    this.in = in;
  }

  @Override
  public final boolean contains(Object o) {
    if (o instanceof Map.Entry) {
      Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
      Object key = entry.getKey();
      Object value = entry.getValue();
      // An entry matches only if its value is non-null and equals the map's value for its key, so
      // an entry with a null value is never reported as contained.
      if (value != null && value.equals(map.get(key))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int size() {
    return in;
  }

  @Override
  public final Iterator iterator() {
    return asList().listIterator(0);
  }

  @Override
  public final int copyIntoArray(Object[] dst) {
    return asList().copyIntoArray(dst);
  }

  @Override
  public final ImmutableListBase createAsList() {
    return new ImmutableMapEntries(this);
  }

}
