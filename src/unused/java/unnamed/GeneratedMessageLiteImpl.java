/*
 * Message type whose single default instance is created when the class loads and passed to
 * GeneratedMessageLite.l.
 */
package unnamed;

public final class GeneratedMessageLiteImpl extends GeneratedMessageLite {
    private static final GeneratedMessageLiteImpl DEFAULT_INSTANCE;
    private int bitField;
    private boolean flagA;
    private boolean flagB;

    @Override
    public final Object d(int i) {
        // d works on i - 1: index 0 gives the byte 1, 2 gives message info, 3 a new instance, 4 a
        // builder and 5 the default instance. For example, d(5) yields a Builder.
        int index = i - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", "", ""};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
        } else if (index == 3) {
            return new GeneratedMessageLiteImpl();
        } else {
            if (index == 4) {
                return new Builder(DEFAULT_INSTANCE);
            }
            if (index != 5) {
                throw null;
            }
            return DEFAULT_INSTANCE;
        }
    }

    static {
        GeneratedMessageLiteImpl generatedMessageLite = new GeneratedMessageLiteImpl();
        DEFAULT_INSTANCE = generatedMessageLite;
        GeneratedMessageLite.l(GeneratedMessageLiteImpl.class, generatedMessageLite);
    }
}
