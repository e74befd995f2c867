/*
 * Writes a DroppedEventsRecord into an EncoderContext as two fields, a long eventsDroppedCount and
 * an object reason. Each field is described by a FieldSpec built once in the static block. The
 * shared INSTANCE holds no per-record state.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class LogEventEncoder implements RecordEncoder {
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final FieldSpec EVENTS_DROPPED_COUNT_DESCRIPTOR;
    public static final FieldSpec REASON_DESCRIPTOR;

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        DroppedEventsRecord droppedEventsRecord = (DroppedEventsRecord) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        encoderContext.addLong(EVENTS_DROPPED_COUNT_DESCRIPTOR, droppedEventsRecord.droppedCount);
        encoderContext.addObject(REASON_DESCRIPTOR, droppedEventsRecord.reason);
    }

    static {
        // Each descriptor maps FieldTag.class to an IntegerEncoder, 1 for the count and 3 for the
        // reason, copied into an unmodifiable map so later changes to the builder map cannot reach
        // it.
        IntegerEncoder integerEncoder = new IntegerEncoder(1);
        HashMap hashMap = new HashMap();
        hashMap.put(FieldTag.class, integerEncoder);
        EVENTS_DROPPED_COUNT_DESCRIPTOR = new FieldSpec("eventsDroppedCount", Collections.unmodifiableMap(new HashMap(hashMap)));
        IntegerEncoder integerEncoder2 = new IntegerEncoder(3);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(FieldTag.class, integerEncoder2);
        REASON_DESCRIPTOR = new FieldSpec("reason", Collections.unmodifiableMap(new HashMap(hashMap2)));
    }
}
