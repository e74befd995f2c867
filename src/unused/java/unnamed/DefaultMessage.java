package unnamed;

public final class DefaultMessage extends e51 {
    private static final DefaultMessage DEFAULT_INSTANCE;

    public static DefaultMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches the generated-message operation selected by method.
    @Override
    public final Object d(int method) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                DefaultMessage instance = DEFAULT_INSTANCE;
                return new y51(instance, "\u0004\u0000", null);
            case 3:
                return new DefaultMessage();
            case 4:
                return new r31(DefaultMessage.DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        DefaultMessage defaultInstance = new DefaultMessage();
        DEFAULT_INSTANCE = defaultInstance;
        l(DefaultMessage.class, defaultInstance);
    }
}
