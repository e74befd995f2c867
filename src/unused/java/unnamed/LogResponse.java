/*
 * Reads a JSON object from a reader and keeps its nextRequestWaitMillis value, skipping every
 * other field; the first matching field wins and parsing stops there. The value may arrive as a
 * JSON number or as a numeric string. A missing field raises IOException, and the finally block
 * closes the JsonReader on every path. Equality and hashing use only that one value.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public static LogResponse parseFromReader(BufferedReader source) throws IOException {
        JsonReader reader = new JsonReader(source);
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("nextRequestWaitMillis")) {
                    // Quoted values go through Long.parseLong, so non-numeric text throws
                    // NumberFormatException.
                    if (reader.peek() == JsonToken.STRING) {
                        return new LogResponse(Long.parseLong(reader.nextString()));
                    }

                    return new LogResponse(reader.nextLong());
                }

                reader.skipValue();
            }

            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            reader.close();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LogResponse)) {
            return false;
        } else {
            LogResponse other = (LogResponse) obj;
            return this.nextRequestWaitMillis == other.nextRequestWaitMillis;
        }
    }

    @Override
    public final int hashCode() {
        long value = this.nextRequestWaitMillis;
        // Folds the 64-bit value into 32 bits the way Long.hashCode does, then XORs the result
        // with 1000003.
        int hash = (int) (value ^ value >>> 32);
        return hash ^ 1000003;
    }

    @Override
    public final String toString() {
        return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
