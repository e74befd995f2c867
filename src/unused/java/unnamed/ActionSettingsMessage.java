/*
 * Holds one settings message in the protobuf-lite style: a single payload slot whose kind is
 * recorded in payloadCase, plus a settings field whose presence is tracked in bit 0 of bitFlags.
 * The static setters write straight into a given message, so setting one payload kind replaces
 * whatever payload was there before. dynamicMethod serves the runtime's requests for the default
 * instance, new instances, builders and field layout.
 */
package unnamed;

public final class ActionSettingsMessage extends GeneratedMessageLite {
    private int bitFlags;
    private Object payload;
    /**
     * Zero means no payload is set; the setters use 2, 3, 4, 7 and 8.
     */
    private int payloadCase = 0;
    private SettingsBlock settings;
    private GeneratedMessageLiteImpl extra;
    private static final ActionSettingsMessage DEFAULT_INSTANCE;

    static {
        // The default instance is created and registered once, when the class loads, and is shared
        // by newBuilder and dynamicMethod.
        ActionSettingsMessage defaultInstance = new ActionSettingsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ActionSettingsMessage.class, defaultInstance);
    }

    public static void setActionPayload(ActionSettingsMessage message, ActionPayload value) {
        message.payload = value;
        message.payloadCase = 2;
    }

    public static void setScreenPayload(ActionSettingsMessage message, ScreenPayload value) {
        message.payload = value;
        message.payloadCase = 3;
    }

    public static void setCountPayload(ActionSettingsMessage message, DefaultMessage value) {
        // Only this setter and setSettings touch the value first, so a null argument throws
        // NullPointerException before anything is stored; the other setters store it as given.
        value.getClass();
        message.payload = value;
        message.payloadCase = 7;
    }

    public static void setSettings(ActionSettingsMessage message, SettingsBlock value) {
        value.getClass();
        message.settings = value;
        // Sets the presence bit alongside the field; clearing the field would also need this bit
        // cleared.
        message.bitFlags |= 1;
    }

    public static void setItemPayload(ActionSettingsMessage message, ItemPayload value) {
        message.payload = value;
        message.payloadCase = 8;
    }

    public static void setGroupPayload(ActionSettingsMessage message, GroupPayload value) {
        message.payload = value;
        message.payloadCase = 4;
    }

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // Dispatches the generated message operations by their index.
    @Override
    public final Object dynamicMethod(int methodToInvoke) {
        // Traced by argument: 1 returns byte 1, 3 returns the field layout, 4 a new empty message,
        // 5 a new builder and 6 the shared default instance; 2 and any other value reach throw
        // null and raise NullPointerException.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[11];
                objects[0] = "";
                objects[1] = "";
                objects[2] = "";
                objects[3] = "";
                // The class entries name the message types that the payload slot and the other
                // message-typed fields can hold.
                objects[4] = ActionPayload.class;
                objects[5] = ScreenPayload.class;
                objects[6] = GroupPayload.class;
                objects[7] = MessageData.class;
                objects[8] = "";
                objects[9] = DefaultMessage.class;
                objects[10] = ItemPayload.class;
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ActionSettingsMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
