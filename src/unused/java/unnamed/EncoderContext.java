/*
 * Sink that receives a record's fields one at a time, each named by a FieldSpec.
 */
package unnamed;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext addObject(FieldSpec fieldSpec, Object obj) throws IOException;

    EncoderContext addLong(FieldSpec fieldSpec, long j) throws IOException;
}
