/*
 * Declares filtering, chaining, keyed subscription and folding over a stream.
 */
package unnamed;

public interface Stream
{
    Stream filter(Key key);

    Stream then(Stream stream);

    KeyedItem subscribe(Key key);

    Object fold(Object initialValue, SuspendFunction operation);
}
