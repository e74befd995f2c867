/*
 * Static wrappers over View's receive-content API that convert between ContentPayload and the
 * platform ContentInfo.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ReceiveContentHelper {
    public static String[] getReceiveMimeTypes(View v) {
        return v.getReceiveContentMimeTypes();
    }

    public static ContentPayload performReceive(View v, ContentPayload payload) {
        // Throws NullPointerException if the payload yields no ContentInfo.
        Object pl = Objects.requireNonNull(payload.impl.toContentInfo());
        ContentInfo result = ((ContentInfo) pl);
        result = v.performReceiveContent(result);
        if (result == null) {
            return null;
        }
        // Null means the view consumed everything. The same object returned gives back the
        // original payload; anything else is wrapped anew.
        return (result == pl) ? payload : new ContentPayload(new CompatWrapper(result));
    }

    public static void setReceiveListener(View v, String[] mimeTypes, ContentReceiver listener) {
        // A null listener clears content receiving for the given MIME types.
        if (listener == null) {
            v.setOnReceiveContentListener(mimeTypes, null);
        } else {
            v.setOnReceiveContentListener(mimeTypes, new ContentReceiverAdapter(listener));
        }
    }
}
