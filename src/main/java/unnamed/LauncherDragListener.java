/*
 * Accepts a drag only when it starts with a clip whose label is one of four launcher labels, for
 * applications, folders, shortcuts or widgets. A missing description or label, any other label,
 * and every later drag event all return false.
 */
package unnamed;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;

public final class LauncherDragListener implements View.OnDragListener {
    @Override
    public final boolean onDrag(View target, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            ClipDescription desc = event.getClipDescription();

            if (desc == null) {
                return false;
            }

            CharSequence label = desc.getLabel();

            if (label == null) {
                return false;
            }

            String response = label.toString();

            // Returning true at ACTION_DRAG_STARTED signs the view up for the rest of this drag's
            // events; each of those events then reaches the final return false.
            return response.equals("LYNX_LAUNCHER_APPLICATION") ||
                    response.equals("LYNX_LAUNCHER_FOLDER") ||
                    response.equals("LYNX_LAUNCHER_SHORTCUT") ||
                    response.equals("LYNX_LAUNCHER_WIDGET");
        }

        return false;
    }
}
