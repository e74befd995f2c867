/*
 * Loads a photo for an entry through a ContentResolver and shows it in an ImageView. compute wraps
 * the bitmap in a BitmapDrawable built with the view context's resources, and onResult sets that
 * drawable on the view if the view is still reachable.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class BitmapLoadTask extends AppExecutors.SecondaryBackgroundTask {

    public final ContactEntry loader;
    public final ContentResolver resolver;
    /**
     * Held weakly so a pending task does not keep the view or its context from being collected.
     * Either may read as null later.
     */
    public final WeakReference<ImageView> viewRef;
    public final WeakReference<Context> contextRef;

    public BitmapLoadTask(ContactEntry loader, ContentResolver resolver, ImageView imageView) {
        this.loader = loader;
        this.resolver = resolver;
        this.viewRef = new WeakReference<>(imageView);
        this.contextRef = new WeakReference<>(imageView.getContext());
    }

    @Override
    protected final Object compute() {
        Context context = contextRef.get();
        // If the context is already gone, null is returned and onResult leaves the view unchanged.
        if (context != null) {
            Resources res = context.getResources();
            ContactsStore settings = AppComponents.getOrCreate(
                context
            ).settingsHolder;

            ContentResolver resolver = this.resolver;

            Bitmap bitmap = loader.loadPhoto(
                resolver
            );

            return new BitmapDrawable(res, bitmap);
        }

        return null;
    }

    @Override
    protected final void onResult(Object result) {
        BitmapDrawable bitmap = (BitmapDrawable) result;
        ImageView imageView = viewRef.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageDrawable(bitmap);
        }
    }
}
