/*
 * Keeps two class-keyed adapter maps. The constructor puts built-in String, Boolean and Date
 * adapters into deserializers, and registerTypeAdapter puts a caller's adapter into serializers.
 * Each insertion removes the same class from the other map, so a class sits in at most one of
 * them.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class TypeAdapterRegistry implements AdapterRegistry {
    public static final NullAdapter NULL_ADAPTER = new NullAdapter(0);

    public static final SimpleAdapter STRING_ADAPTER = new SimpleAdapter(0);
    public static final SimpleAdapter BOOLEAN_ADAPTER = new SimpleAdapter(1);
    public static final DateAdapter DATE_ADAPTER = new DateAdapter();

    public final HashMap serializers = new HashMap();
    public final HashMap deserializers = new HashMap();
    public final NullAdapter nullAdapter = NULL_ADAPTER;

    /**
     * Starts false; no code in this class sets it to true.
     */
    public boolean serializeNulls;

    public TypeAdapterRegistry() {

        deserializers.put(String.class, STRING_ADAPTER);
        serializers.remove(String.class);

        deserializers.put(Boolean.class, BOOLEAN_ADAPTER);
        serializers.remove(Boolean.class);

        deserializers.put(Date.class, DATE_ADAPTER);
        serializers.remove(Date.class);

        serializeNulls = false;
    }

    public final AdapterRegistry registerTypeAdapter(Class cls,
            MetricsEncoderSpec adapter
    ) {
        serializers.put(cls, adapter);
        deserializers.remove(cls);

        // Returns this registry so calls can be chained.
        return (AdapterRegistry) this;
    }
}
