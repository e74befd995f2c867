/*
 * Writes a ConfigHolder's settings as a single field named "storageMetrics" through a p90 writer,
 * using a shared singleton. The static initialiser builds the field descriptor once, storing a
 * FieldEncoderFactory(1) under the gd0 key in an unmodifiable map.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsEncoder implements MetricsEncoderSpec {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    public static final vs STORAGE_METRICS_DESCRIPTOR;

    static {
        HashMap<Class<?>, FieldEncoderFactory> placeholder = new HashMap<>();
        FieldEncoderFactory factory = new FieldEncoderFactory(1);
        placeholder.put(gd0.class,  factory);
        vs fieldDesc = new vs("storageMetrics", Collections.unmodifiableMap(new HashMap<>(placeholder)));
        STORAGE_METRICS_DESCRIPTOR = fieldDesc;
    }

    @Override
    public final void a(Object message, Object writer) throws IOException {
        p90 buffer = (p90) writer;
        // Both arguments are cast without checks, so any other types throw ClassCastException.
        buffer.a(STORAGE_METRICS_DESCRIPTOR, ((ConfigHolder) message).settings);
    }
}
