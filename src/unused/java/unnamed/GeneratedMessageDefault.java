/*
 * Protobuf-lite message class whose default instance is created and registered in the static
 * block, and whose dispatch answers the runtime's numbered requests.
 */
package unnamed;

public final class GeneratedMessageDefault extends GeneratedMessageLite {
    private static final GeneratedMessageDefault DEFAULT_INSTANCE;
    private int firstField_;
    private int secondField_;

    static {
        GeneratedMessageDefault generatedMessageDefault = new GeneratedMessageDefault();
        DEFAULT_INSTANCE = generatedMessageDefault;
        GeneratedMessageLite.registerDefaultInstance(GeneratedMessageDefault.class, generatedMessageDefault);
    }

    @Override
    public final Object dispatch(int i) {
        // Subtracting one maps inputs 1, 3, 4, 5 and 6 to the byte 1, the message info, a new
        // instance, a Builder and the default instance; any other input throws
        // NullPointerException through throw null.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new Builder(DEFAULT_INSTANCE);
                }
                return new GeneratedMessageDefault();
            }
            Object[] objArr = {"", "", FieldInfo.DEFAULT};
            GeneratedMessageDefault generatedMessageDefault = DEFAULT_INSTANCE;
            return new RawMessageInfo(generatedMessageDefault, "", objArr);
        }
        return (byte) 1;
    }
}
