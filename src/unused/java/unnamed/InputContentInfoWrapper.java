/*
 * Exposes a platform InputContentInfo through the InputContentInfoImpl interface, and every method
 * delegates to it. One constructor builds a new platform object from the content URI, description
 * and link URI. The other wraps an existing one.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoImpl {

    public final InputContentInfo info;

    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    /**
     * The object must be an InputContentInfo or the cast throws. A null is stored as is and fails
     * on the first delegated call.
     */
    public InputContentInfoWrapper(Object object) {
        this.info = (InputContentInfo) object;
    }

    @Override
    public final ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public final Object unwrap() {
        return info;
    }

    @Override
    public final Uri getContentUri() {
        return info.getContentUri();
    }

    @Override
    public final void requestPermission() {
        info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return info.getLinkUri();
    }
}
