/*
 * Handles taps and long presses on one row of the widget picker. A tap only shows a toast. A long
 * press, when the adapter's grayscale flag is set, looks up the widget entry for this row, builds
 * a drag image no larger than needed and a screen rectangle centred on the preview view, and hands
 * both to the adapter's host to start a drag. State shared with the adapter includes its items,
 * expandedGroup, the minimum bitmap size and one scratch canvas.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.widgets.views.WidgetPreviewView;

/**
 * View holder for one widget entry of the widget selection list.
 */
public final class WidgetItemHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

    public final WidgetSelectionAdapter adapter;

    public final WidgetPreviewView previewView;
    public final TextView vLabel, vDetail, vDescription;
    /**
     * Index of this row's entry within the expanded group's entries. It must be set before a long
     * press, because onLongClick reads it instead of the adapter position.
     */
    public int position;

    public int tapCount = 0;
    public boolean isLongPressed = false;

    public WidgetItemHolder(WidgetSelectionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.previewView = itemView.findViewById(R.id.image_preview);
        this.vLabel = itemView.findViewById(R.id.text_label);
        this.vDetail = itemView.findViewById(R.id.text_size);
        this.vDescription = itemView.findViewById(R.id.text_description);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        adapter.applyTextColors(itemView, vLabel, vDetail, vDescription);
    }

    @Override
    public final void onClick(View v) {
        // With grayscale off, both tap and long press only show the error toast; a plain tap never
        // starts a drag.
        if (!adapter.grayscale) {
            Toast.makeText(adapter.context, R.string.widget_add_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(adapter.context, R.string.long_press_widget_to_add, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!adapter.grayscale) {
            Toast.makeText(adapter.context, R.string.widget_add_error, Toast.LENGTH_SHORT).show();
        } else {
            WidgetGroup widgetGroup = (WidgetGroup) adapter.items.get(adapter.expandedGroup);
            LabelledInfo bundle = (LabelledInfo) widgetGroup.entries.get(position);
            Rect preview;
            Drawable drawable = previewView.getDrawable();
            // Without a loaded preview, a placeholder drawable sized to the widget's minimum size
            // stands in, so the sizing below always has a drawable.
            if (drawable == null) {
                drawable = new WidgetPreviewDrawable(null, bundle.widgetInfo.minWidth, bundle.widgetInfo.minHeight, v.getContext());
            }
            // Scales down when the preview exceeds the minimum size by more than a quarter in
            // either dimension. Example: a minimum of 200x100 and a preview of 800x400 gives ratio
            // 2 and maxSize 200, so w=200 and h=100, each then raised to at least minWidgetSize.
            if (drawable.getIntrinsicWidth() > 1.25f * bundle.widgetInfo.minWidth
                    || drawable.getIntrinsicHeight() > 1.25f * bundle.widgetInfo.minHeight) {
                // High res preview, draw a scaled snapshot of it.
                Context context = adapter.context;
                int maxSize = Math.max(bundle.widgetInfo.minWidth, bundle.widgetInfo.minHeight);
                float ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
                int w, h;
                if (ratio > 1) {
                    w = maxSize;
                    h = (int) (w / ratio);
                } else {
                    h = maxSize;
                    w = (int) (h * ratio);
                }
                int maxWidgetBitmapDim = adapter.minWidgetSize;
                w = Math.max(maxWidgetBitmapDim, w);
                h = Math.max(maxWidgetBitmapDim, h);
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The scratch canvas belongs to the adapter and is shared, so drawing holds its
                // lock. The bitmap is cleared to transparent first and detached afterwards, so the
                // canvas keeps no reference to it.
                synchronized (adapter.scratchCanvas) {
                    adapter.scratchCanvas.setBitmap(bitmap);
                    adapter.scratchCanvas.drawARGB(0, 0, 0, 0);
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(adapter.scratchCanvas);
                    adapter.scratchCanvas.setBitmap(null);
                }
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            // Compute the preview.
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int previewWidth;
            int previewHeight;
            // Fits the image inside the preview view's padded area without upscaling and keeps its
            // aspect ratio. Example: a 200x100 image in a 300-wide view with 10 padding on each
            // side gives min(200, 280)=200 wide and 100 high.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                View currentPreview = previewView;
                if (intrinsicWidth > intrinsicHeight) {
                    previewWidth = currentPreview.getWidth() - previewView.getPaddingRight() - previewView.getPaddingLeft();
                    previewWidth = Math.min(intrinsicWidth, previewWidth);
                    previewHeight = (int) (((float) intrinsicHeight / intrinsicWidth) * previewWidth);
                } else {
                    previewHeight = currentPreview.getHeight() - previewView.getPaddingTop() - previewView.getPaddingBottom();
                    previewHeight = Math.min(intrinsicHeight, previewHeight);
                    previewWidth = (int) (((float) intrinsicWidth / intrinsicHeight) * previewHeight);
                }
            } else {
                previewWidth = previewView.getWidth();
                previewHeight = previewView.getHeight();
            }
            int[] loc = new int[2];
            previewView.getLocationOnScreen(loc);
            // Centres the rectangle on the view: with width 300 and preview width 200, x = 150 -
            // 100 = 50. Adding the view's screen location makes the rectangle screen-based.
            int x = previewView.getWidth() / 2 - previewWidth / 2;
            int y = previewView.getHeight() / 2 - previewHeight / 2;
            preview = new Rect(loc[0] + x, loc[1] + y, loc[0] + x + previewWidth, loc[1] + y + previewHeight);
            adapter.host.startDrag(bundle.widgetInfo != null ? new WidgetInfoDrawable(drawable, bundle.widgetInfo) : null, preview);
            // Hide the widget preview once the drag has started.
            previewView.setVisibility(View.INVISIBLE);
        }
        // Returning true consumes the long press in both branches, so no click follows it.
        return true;
    }

}
