/*
 * Schema for a protobuf-lite message type whose content lives in its unknown-field set. Size, hash
 * and equality all come from that set. newMessage makes fresh instances through the prototype's
 * dispatch, and mergeFrom delegates to SchemaUtil.
 */
package unnamed;

public final class MessageSchema implements MessageSchema2 {
    public final MessageFactory messageFactory;
    public final ProtoMessage message;

    public MessageSchema(MessageFactory messageFactory, ProtoMessage message) {
        ExtensionSupport defaultInstance = GeneratedMessageDefaults.INSTANCE;
        this.messageFactory = messageFactory;
        this.message = message;
    }

    @Override
    public final GeneratedMessageLite newMessage() {
        ProtoMessage protoMessage = this.message;
        if (protoMessage instanceof GeneratedMessageLite) {
            // dispatch(4) is the same request that GeneratedMessageDefault answers with a new
            // instance.
            return (GeneratedMessageLite) ((GeneratedMessageLite) protoMessage).dispatch(4);
        }
        ConfigurableBuilder configurableBuilder = (ConfigurableBuilder) ((GeneratedMessageLite) protoMessage).dispatch(5);
        if (!configurableBuilder.message.isMutable()) {
            return configurableBuilder.message;
        }
        configurableBuilder.message.makeImmutable();
        return configurableBuilder.message;
    }

    @Override
    public final void makeImmutable(Object obj) {
        this.messageFactory.getClass();
        UnknownFieldSetLite unknownFieldSetLite = ((GeneratedMessageLite) obj).unknownFields;
        if (unknownFieldSetLite.mutable) {
            unknownFieldSetLite.mutable = false;
        }
        ExtensionSupport extensionSupport = GeneratedMessageDefaults.INSTANCE;
        obj.getClass();
        throw new ClassCastException();
    }

    @Override
    public final int getSerializedSize(ProtoMessage protoMessage) {
        UnknownFieldSetLite unknownFieldSetLite = ((GeneratedMessageLite) protoMessage).unknownFields;
        // A memoizedSize of -1 means not yet computed; once set, the stored size is returned until
        // it is reset to -1.
        int i = unknownFieldSetLite.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < unknownFieldSetLite.count; i3++) {
            // Shifting out the low three bits of the tag leaves the field number, which is written
            // as the type id.
            int i4 = unknownFieldSetLite.tags[i3] >>> 3;
            FieldAccessor fieldAccessor = (FieldAccessor) unknownFieldSetLite.objects[i3];
            // each entry is written as a group holding a type id and a length-delimited payload
            int computeTagSize = VarintUtil.varintSize(8);
            // Tags 8, 16 and 24 are below 128, so each takes one varint byte. A type id of 300
            // takes two, since a varint carries 7 bits per byte, so that entry's fixed part is 1 +
            // 1 + 1 + 2 = 5 bytes plus the payload.
            int typeIdTagSize = VarintUtil.varintSize(16);
            int typeIdSize = VarintUtil.varintSize(i4) + typeIdTagSize;
            int payloadTagSize = VarintUtil.varintSize(24);
            int payloadSize = fieldAccessor.size();
            i2 += computeTagSize + computeTagSize + typeIdSize + SizeHelper.lengthDelimitedSize(payloadSize, payloadSize, payloadTagSize);
        }
        unknownFieldSetLite.memoizedSize = i2;
        return i2;
    }

    @Override
    public final void mergeFrom(Object obj, Object obj2) {
        SchemaUtil.mergeInto(obj, obj2);
    }

    @Override
    public final void parseFrom(Object obj, byte[] bArr, int i, int i2, ExtensionRegistryLite extensionRegistryLite) {
        GeneratedMessageLite generatedMessageLite = (GeneratedMessageLite) obj;
        // EMPTY is a shared instance, so a message still holding it gets its own set before
        // parsing could write into it.
        if (generatedMessageLite.unknownFields == UnknownFieldSetLite.EMPTY) {
            generatedMessageLite.unknownFields = UnknownFieldSetLite.newInstance();
        }
        obj.getClass();
        throw new ClassCastException();
    }

    @Override
    public final int hashCodeOf(GeneratedMessageLite generatedMessageLite) {
        // Hash and equality look only at unknown fields, so two messages are equal exactly when
        // those sets are equal.
        return generatedMessageLite.unknownFields.hashCode();
    }

    @Override
    public final boolean isInitialized(Object obj) {
        obj.getClass();
        throw new ClassCastException();
    }

    @Override
    public final void writeTo(Object obj, TaskAdapter taskAdapter) {
        obj.getClass();
        throw new ClassCastException();
    }

    @Override
    public final boolean equalsMessage(GeneratedMessageLite generatedMessageLite, GeneratedMessageLite generatedMessageLite2) {
        if (!generatedMessageLite.unknownFields.equals(generatedMessageLite2.unknownFields)) {
            return false;
        }
        return true;
    }
}
