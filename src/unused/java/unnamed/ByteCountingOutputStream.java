/*
 * Output stream that discards all data and only adds up how many bytes were written.
 */
package unnamed;

import java.io.OutputStream;

public final class ByteCountingOutputStream extends OutputStream {
    public long count;

    @Override // java.io.OutputStream
    public final void write(int b) {
        count++;
    }

    @Override // java.io.OutputStream
    public final void write(byte[] b) {
        count += b.length;
    }

    @Override // java.io.OutputStream
    public final void write(byte[] b, int off, int len) {
        // The check off + len < 0 catches int overflow: off 1 with len Integer.MAX_VALUE wraps to
        // a negative sum and is rejected.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }
}
