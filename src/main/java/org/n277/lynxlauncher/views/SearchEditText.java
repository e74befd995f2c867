/*
 * Edit text that, when a drag starts, accepts it only if the dragged clip offers plain text. Every
 * later drag event goes to the normal AppCompatEditText handling.
 */
package org.n277.lynxlauncher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;

import androidx.appcompat.widget.AppCompatEditText;

public final class SearchEditText extends AppCompatEditText {
    public SearchEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public final boolean onDragEvent(DragEvent dragEvent) {
        if (dragEvent != null && dragEvent.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            // Returning false here means the view receives no further events for this drag.
            return dragEvent.getClipDescription().hasMimeType("text/plain");
        }
        return super.onDragEvent(dragEvent);
    }
}
