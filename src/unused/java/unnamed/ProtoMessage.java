/*
 * Serializes a message into a byte array whose size is taken from getSerializedSize. toByteArray
 * fills the array through the MessageSchema2 registered for the concrete class and checks that
 * exactly that many bytes were written.
 */
package unnamed;

import java.io.IOException;

public abstract class ProtoMessage {

    /**
     * A size field that subclasses can read and write.
     */
    protected int memoizedSize;

    public abstract int computeSerializedSize(MessageSchema2 schema);

    public final byte[] toByteArray() {
        try {
            LiteMessage message = (LiteMessage) this;
            int size = message.getSerializedSize();
            byte[] mData = new byte[size];
            VarintUtil mUtil = new VarintUtil(mData, size);
            MessageSchema2 schema = SchemaRegistry.instance.schemaFor(message.getClass());
            TaskAdapter writer = mUtil.writer;
            // Uses the writer already attached to the VarintUtil if there is one, otherwise wraps
            // the buffer in a new TaskAdapter.
            schema.writeTo(message, writer == null ? new TaskAdapter(mUtil) : writer);
            // A schema that writes fewer bytes than the size it reported leaves position short of
            // size, and this throws.
            if (size - mUtil.position != 0) {
                throw new IllegalStateException("Did not write as much data as expected.");
            }
            return mData;
        } catch (IOException ex) {
            throw new RuntimeException(Strings.format("Serializing ",
                    this.getClass().getName(), " to a byte array threw an" +
                            " IOException (should never happen)."), ex);
        }
    }
}
