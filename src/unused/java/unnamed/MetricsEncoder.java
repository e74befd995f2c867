/*
 * Shared singleton encoder that creates a clientMetrics field descriptor when the class loads and
 * throws ClassCastException for every value given to encode.
 */
package unnamed;

public final class MetricsEncoder implements ObjectEncoder {
    public static final MetricsEncoder INSTANCE = new MetricsEncoder();

    static {
        FieldDescriptor.of("clientMetrics");
    }

    @Override
    public final void encode(Object obj, Object encoderContext) {
        // No value is accepted by this encoder
        throw new ClassCastException();
    }
}
