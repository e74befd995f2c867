/*
 * Appends a millisecond duration to a StringBuilder as days, hours, minutes, seconds and remaining
 * milliseconds. Each non-zero part is written with its suffix literal. Negative values get a
 * leading sign and their magnitude is formatted. Two date formats and a shared builder are also
 * created as static fields.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class TimeFormat {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("", Locale.ROOT);

    static {
        new SimpleDateFormat("", Locale.ROOT);
    }

    public static final StringBuilder BUILDER = new StringBuilder(33);

    public static void appendDuration(long duration, StringBuilder result) {
        // Zero writes only the literal and returns, with no sign or parts.
        if (duration == 0) {
            result.append("");
            return;
        } else {
            // Reserves room for the sign and all parts up front, so the appends do not regrow the
            // buffer.
            result.ensureCapacity(result.length() + 27);
            boolean isMinValue = false;
            if (duration < 0) {
                result.append("-");
                // Negating Long.MIN_VALUE would overflow back to itself, so it is clamped to
                // MAX_VALUE and flagged instead.
                if (duration != Long.MIN_VALUE) {
                    duration = -duration;
                } else {
                    duration = Long.MAX_VALUE;
                    isMinValue = true;
                }
            }
            // MAX_VALUE and the magnitude of MIN_VALUE share the day count 106751991167; only
            // their remainders differ, 25975807 against 25975808.
            if (duration >= 86400000) {
                result.append(duration / 86400000);
                result.append("");
                duration %= 86400000;
            }
            // Long.MIN_VALUE cannot be negated; use its exact remainder below one day
            if (isMinValue) {
                duration = 25975808;
            }
            // Example: 90061001 leaves 3661001 after one day, giving 1 hour, 1 minute, 1 second
            // and 1 millisecond.
            if (duration >= 3600000) {
                result.append(duration / 3600000);
                result.append("");
                duration %= 3600000;
            }
            if (duration >= 60000) {
                result.append(duration / 60000);
                result.append("");
                duration %= 60000;
            }
            if (duration >= 1000) {
                result.append(duration / 1000);
                result.append("");
                duration %= 1000;
            }
            // A zero millisecond remainder writes nothing, so 60000 produces only the minute part.
            if (duration > 0) {
                result.append(duration);
                result.append("");
            }
        }
    }
}
