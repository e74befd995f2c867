/*
 * Singleton that is both a KeyedItem and its own Key. fold applies the operation once with the
 * singleton, and subscribe returns it only for an equal key. filter yields EmptyStream.INSTANCE
 * when the key matches and the singleton otherwise, while then combines it with another stream
 * through LauncherState.plus.
 */
package unnamed;

// Context element that serves as its own key.
public final class EmptyContext implements KeyedItem, Key {

    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public Object fold(Object initial, SuspendFunction operation) {
        return operation.apply(initial, this);
    }

    @Override
    public KeyedItem subscribe(Key key) {
        if (!ObjectUtils.isEqual(this, key)) return null;
        return this;
    }

    @Override
    public Key getKey() {
        return this;
    }

    @Override
    public Stream then(Stream context) {
        return LauncherState.plus(this, context);
    }

    @Override
    public Stream filter(Key key) {
        if (!ObjectUtils.isEqual(this, key)) return this;
        return EmptyStream.INSTANCE;
    }
}
