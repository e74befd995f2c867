/*
 * Declares the per-message-type operations: equality, hashing, sizing, initialization checks,
 * creation, freezing, merging, parsing from a byte range with a DecodeState, and writing through a
 * TaskAdapter.
 */
package unnamed;

public interface MessageSchema2 {
    boolean equalsMessage(LiteMessage message, LiteMessage other);

    int getSerializedSize(ProtoMessage message);

    int hashCodeOf(LiteMessage message);

    boolean isInitialized(Object data);

    LiteMessage newMessage();

    void makeImmutable(Object message);

    void mergeFrom(Object message, Object other);


    /**
     * Reads length bytes starting at index in data and fills message.
     */
    void parseFrom(Object message, byte[] data, int index, int length, DecodeState state) throws ValidationException;

    void writeTo(Object message, TaskAdapter writer) throws SerializationException;
}
