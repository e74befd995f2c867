package unnamed;

import java.util.Iterator;

/**
 * Key-set view backed by an ImmutableMap. Membership asks the map and size reads the map's size,
 * while iteration, list view and array copying go to the element list.
 */
public final class ImmutableKeySet extends ImmutableCollectionBase {
  public final transient ImmutableMap map;
  public final transient ImmutableElementList elements;

  public ImmutableKeySet(ImmutableMap map, ImmutableElementList elements) {
    this.map = map;
    this.elements = elements;
  }

  @Override public int copyIntoArray(Object[] dst) {
    return elements.copyIntoArray(dst);
  }

  @Override public boolean contains(Object target) {
    // A key counts as present only when the map returns a non-null value for it.
    return map.get(target) != null;
  }

  @Override public ImmutableList asList() {
    return elements;
  }

  @Override public Iterator iterator() {
    return elements.listIterator(0);
  }

  @Override public int size() {
    return map.size;
  }
}
