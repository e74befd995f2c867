/*
 * Adapts the platform OnReceiveContentListener to a ContentReceiver. It wraps the incoming
 * ContentInfo in a ContentInfoCompat and passes it to the receiver's onReceiveContent, then maps
 * the result back to a platform ContentInfo. The receiver must be a ContentReceiverHost, because
 * the call casts to it.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import java.util.Objects;

public final class ContentReceiverAdapter implements OnReceiveContentListener {
    public final ContentReceiver receiver;

    public ContentReceiverAdapter(ContentReceiver contentReceiver) {
        this.receiver = contentReceiver;
    }

    @Override // android.view.OnReceiveContentListener
    public final ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        ContentInfoCompat contentInfoCompat = new ContentInfoCompat(new CompatWrapper(contentInfo));
        ContentInfoCompat result = ((ContentReceiverHost) this.receiver).onReceiveContent(view, contentInfoCompat);
        // A null result means everything was consumed, so null goes back to the platform.
        if (result == null) {
            return null;
        }
        // If the receiver returns the same wrapper it was given, the original platform object is
        // returned without unwrapping.
        if (result == contentInfoCompat) {
            return contentInfo;
        }
        ContentInfo contentInfo2 = result.compat.getWrapped();
        Objects.requireNonNull(contentInfo2);
        return contentInfo2;
    }
}
