/*
 * Reads one entry of a metadata list stored in a ByteBuffer table format, which locates fields
 * through relative int offsets and a vtable. getReader positions a per-thread reader at entry
 * index inside the list's vector. getCodepointAt and toString read this entry's fields through
 * that reader. Each thread has one shared reader, so every getReader call repositions the reader
 * returned earlier on that thread.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class EmojiMetadata {

    public final SearchCache metadataList;
    /**
     * Position of this entry within the list's vector.
     */
    public final int index;
    public volatile int cachedHash;

    public EmojiMetadata(SearchCache metadataList, int index) {
        this.cachedHash = 0;
        this.metadataList = metadataList;
        this.index = index;
    }

    // Points the per-thread reader at this entry's table inside the metadata list's vector.
    public final ViewWrapper getReader() {
        // The reader is shared by every instance on the same thread, so a caller must finish with
        // it before calling getReader again.
        ThreadLocal threadLocal = EmojiMetadata.reader;
        ViewWrapper wrapper = (ViewWrapper) threadLocal.get();
        if (wrapper == null) {
            wrapper = new ViewWrapper();
            threadLocal.set(wrapper);
        }
        AbstractView list = (PlaceholderView) this.metadataList.root;
        int offset = list.fieldOffset(6);
        if (offset != 0) {
            int vectorField = offset + list.position;
            // Follows the relative offset to the vector and skips its 4-byte length prefix. If the
            // int at vectorField 100 holds 20, elements start at 124.
            int elements = ((ByteBuffer) list.buffer).getInt(vectorField) + vectorField + 4;
            int element = this.index * 4 + elements;
            // Each element holds an offset relative to itself. In the example, index 2 reads at
            // 124 + 8 = 132; a stored 40 puts the table at 172.
            int tablePosition = ((ByteBuffer) list.buffer).getInt(element) + element;
            ByteBuffer buffer = (ByteBuffer) list.buffer;
            wrapper.buffer = buffer;
            if (buffer != null) {
                wrapper.position = tablePosition;
                // The table's first int is subtracted to find its vtable, whose leading short
                // gives the vtable size used by later field lookups.
                int vtableStart = wrapper.vtableStart = tablePosition - buffer.getInt(tablePosition);
                wrapper.vtableSize = ((ByteBuffer) wrapper.buffer).getShort(vtableStart);
                return wrapper;
            }
            wrapper.position = 0;
            wrapper.vtableStart = 0;
            wrapper.vtableSize = 0;
        }
        return wrapper;
    }

    public final int getCodepointAt(int index) {
        AbstractView item = this.getReader();
        // When the entry lacks this field, the result is 0 for every index.
        int offset = item.fieldOffset(16);
        if (offset != 0) {
            ByteBuffer buffer = ((ByteBuffer) item.buffer);
            offset += item.position;
            // Same vector layout as in getReader: element index sits 4 * index bytes after the
            // length prefix.
            return buffer.getInt(buffer.getInt(offset) + (offset + 4) + index * 4);
        }

        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        AbstractView item = this.getReader();
        // The id is printed in hex, and as 0 when the field is absent.
        int offset = item.fieldOffset(4);
        sb.append(Integer.toHexString((offset != 0 ? ((ByteBuffer) item.buffer)
                .getInt(offset + item.position) : 0)));
        sb.append(", codepoints:");
        item = this.getReader();
        offset = item.fieldOffset(16);
        int count;
        if (offset != 0) {
            int vectorField = offset + item.position;
            int vectorStart = ((ByteBuffer) item.buffer).getInt(vectorField) + vectorField;
            // The count is read before the loop because each getCodepointAt call repositions the
            // shared reader.
            count = ((ByteBuffer) item.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            sb.append(Integer.toHexString(this.getCodepointAt(i)));
            sb.append(" ");
        }

        return sb.toString();
    }

    public static final ThreadLocal reader;

    static {
        reader = new ThreadLocal();
    }
}
