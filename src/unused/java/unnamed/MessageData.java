/*
 * A protobuf-lite message with text, two flags, a number, a list, a map and a nested message. Its
 * single dispatch method returns the schema, instances or a builder according to a numeric
 * operation code.
 */
package unnamed;

public final class MessageData extends GeneratedMessageLite {
    private static final MessageData DEFAULT_INSTANCE;
    private int bitField0_;
    private String text_ = "";
    private boolean visible_;
    private boolean enabled_;
    private int number_;
    private ListField stringList_;
    private h51 map_;
    private SubMessage nested_;

    static {
        // Registers the shared default instance when the class loads, so the protobuf runtime can
        // find it.
        GeneratedMessageLite.registerDefaultInstance(MessageData.class, DEFAULT_INSTANCE = new MessageData());
    }

    public MessageData() {
        // The list and map start as shared empty instances rather than fresh collections.
        this.stringList_ = EmptyList.EMPTY;
        this.map_ = EmptyMap.EMPTY;
    }

    @Override
    public final Object d(final int method) {
        // Method codes: 1 returns byte 1, 3 the schema info, 4 a new instance, 5 a builder, 6 the
        // default instance; 2 and any other code throw NullPointerException.
        final int index = method - 1;
        if (index != 0) {
            if (index == 2) {
                return new RawMessageInfo(MessageData.DEFAULT_INSTANCE, "", new Object[] { "", "", "", EnumVerifiers.NUMBER_VERIFIER, "", EnumVerifiers.LIST_VERIFIER, "", EntryMessage.class, "", "", "" });
            }
            if (index == 3) {
                return new MessageData();
            }
            if (index != 4) {
                if (index != 5) {
                    throw null;
                }
                return MessageData.DEFAULT_INSTANCE;
            }
            else {
                return new Builder(MessageData.DEFAULT_INSTANCE);
            }
        }
        else {
            return (byte)1;
        }
    }
}
