/*
 * Encodes a StartEndTimestamp as two long fields, startMs then endMs, through an
 * ObjectEncoderContext; the singleton and both field descriptors are built once in the static
 * block.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StartEndMsEncoder implements ObjectEncoder {
    public static final StartEndMsEncoder INSTANCE;
    public static final FieldDescriptor START_MS_DESCRIPTOR;
    public static final FieldDescriptor END_MS_DESCRIPTOR;

    static {
        INSTANCE = new StartEndMsEncoder();

        // Each descriptor gets a property map from LogEvent.class to an IntegerEncoder built with
        // 1 or 2; the map is copied and wrapped unmodifiable, so later changes to the local map
        // cannot reach it.
        IntegerEncoder integerEncoder = new IntegerEncoder(1);
        HashMap map = new HashMap<>();
        map.put(LogEvent.class, integerEncoder);
        START_MS_DESCRIPTOR = new FieldDescriptor("startMs", Collections.unmodifiableMap(new HashMap<>(map)));

        IntegerEncoder integerEncoder2 = new IntegerEncoder(2);
        HashMap map2 = new HashMap<>();
        map2.put(LogEvent.class, integerEncoder2);
        END_MS_DESCRIPTOR = new FieldDescriptor("endMs", Collections.unmodifiableMap(new HashMap<>(map2)));
    }

    @Override
    public void encode(Object value, Object context) throws IOException {
        // A value or context of another type makes the cast throw ClassCastException.
        StartEndTimestamp startEndTimestamp = (StartEndTimestamp) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        objectEncoderContext.addLong(START_MS_DESCRIPTOR, startEndTimestamp.startMs);
        objectEncoderContext.addLong(END_MS_DESCRIPTOR, startEndTimestamp.endMs);
    }
}
