/*
 * Encoder that writes a CacheStats object's current and maximum cache sizes into an
 * ObjectEncoderContext. Its two field descriptors are built once at class load. Each descriptor
 * carries a FieldProperty keyed by ProtoTag, valued 1 for the current size and 2 for the maximum.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheStatsEncoder implements ObjectEncoder {
    public static final CacheStatsEncoder INSTANCE = new CacheStatsEncoder();
    public static final FieldDescriptor CURRENT_CACHE_SIZE_DESCRIPTOR;
    public static final FieldDescriptor MAX_CACHE_SIZE_DESCRIPTOR;

    static {
        FieldProperty currentProperty = new FieldProperty(1);
        HashMap currentProperties = new HashMap<>();
        currentProperties.put(ProtoTag.class, currentProperty);
        // The map is copied and wrapped as unmodifiable, so later changes to the local map cannot
        // reach the descriptor.
        CURRENT_CACHE_SIZE_DESCRIPTOR = new FieldDescriptor("currentCacheSizeBytes", Collections.unmodifiableMap(new HashMap<>(currentProperties)));
        FieldProperty maxProperty = new FieldProperty(2);
        HashMap maxProperties = new HashMap<>();
        maxProperties.put(ProtoTag.class, maxProperty);
        MAX_CACHE_SIZE_DESCRIPTOR = new FieldDescriptor("maxCacheSizeBytes", Collections.unmodifiableMap(new HashMap<>(maxProperties)));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts throw ClassCastException when called with other types.
        CacheStats cacheStats = (CacheStats) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        objectEncoderContext.add(CURRENT_CACHE_SIZE_DESCRIPTOR, cacheStats.currentCacheSizeBytes);
        objectEncoderContext.add(MAX_CACHE_SIZE_DESCRIPTOR, cacheStats.maxCacheSizeBytes);
    }
}
