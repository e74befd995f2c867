/*
 * Immutable value holding one log record: wall-clock and uptime timestamps, an optional event
 * code, a source extension as raw bytes and as JSON text, a timezone offset and network connection
 * info. equals, hashCode and toString each cover all seven fields, so two events with the same
 * contents count as the same value.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends LogEventBase {
    public final long eventTimeMs;
    public final java.lang.Integer eventCode;
    public final long eventUptimeMs;
    public final byte[] sourceExtension;
    public final java.lang.String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    public LogEvent(long eventTimeMs, java.lang.Integer eventCode, long eventUptimeMs, byte[] sourceExtension,
            java.lang.String sourceExtensionJsonProto3, long timezoneOffsetSeconds,
            NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof LogEventBase) {
            LogEvent event = (LogEvent) object;
            if (this.eventTimeMs == event.eventTimeMs) {
                java.lang.Object value;
                boolean isEqual;

                value = this.eventCode;
                // Reference fields are compared null-safely: two nulls are equal, while a null and
                // a non-null are not.
                isEqual = value == null ? event.eventCode == null 
                        : value.equals(event.eventCode);

                if (isEqual) {
                    if (this.eventUptimeMs == event.eventUptimeMs) {
                        value = (object instanceof LogEvent) 
                                ? ((LogEvent) object).sourceExtension : event.sourceExtension;

                        // Byte arrays are compared by content, so two distinct arrays with equal
                        // bytes, or two nulls, match.
                        if (Arrays.equals(this.sourceExtension, (byte[]) value)) {
                            java.lang.String json = this.sourceExtensionJsonProto3;
                            isEqual = (json == null) ? event.sourceExtensionJsonProto3 == null
                                    : json.equals(event.sourceExtensionJsonProto3);

                            if ((isEqual) && this.timezoneOffsetSeconds == event.timezoneOffsetSeconds) {
                                value = this.networkConnectionInfo;
                                isEqual = (value == null) ? event.networkConnectionInfo == null 
                                        : value.equals(event.networkConnectionInfo);

                                if (isEqual) return true;
                            }
                        }
                    }
                }
            }
        } 
        return false;
    }

    @Override
    public final int hashCode() {
        final long timeMs = this.eventTimeMs;
        final java.lang.Integer code = this.eventCode;
        // Fields are mixed in declaration order: each step XORs in the next field and multiplies
        // by 1000003. A long is folded to an int by XORing its halves; for example, 0x100000002
        // gives low half 2 XOR high half 1, which is 3. Null fields add 0.
        final int i = (((int) (timeMs ^ timeMs >>> 32) ^ 0xF4243) * 1000003
                ^ (code == null ? 0 : code.hashCode())) * 1000003;
        final long uptimeMs = this.eventUptimeMs;
        final int j = ((i ^ (int) (uptimeMs ^ uptimeMs >>> 32)) * 1000003
                ^ Arrays.hashCode(this.sourceExtension)) * 1000003;
        final java.lang.String json = this.sourceExtensionJsonProto3;
        final int k = (j ^ (json == null ? 0 : json.hashCode())) * 1000003;
        final long offsetSeconds = this.timezoneOffsetSeconds;
        final NetworkConnectionInfo connectionInfo = this.networkConnectionInfo;

        // Uses exactly the fields equals compares, with Arrays.hashCode for the bytes, so equal
        // events hash equally.
        return (k ^ (int) (offsetSeconds ^ offsetSeconds >>> 32)) * 1000003
                ^ (connectionInfo != null ? connectionInfo.hashCode() : 0);
    }

    @Override
    public final java.lang.String toString() {
        // The byte array is printed element by element through Arrays.toString rather than as an
        // array reference.
        return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode +
                ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" +
                Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + "}";
    }
}
