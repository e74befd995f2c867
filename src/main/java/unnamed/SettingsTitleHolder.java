/*
 * List view holder for a settings section title; it caches the title text view and styles the row
 * as a dialog header.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

public final class SettingsTitleHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public SettingsTitleHolder(SettingsAdapter2 adapter, View itemView) {
        super(itemView);
        Object object = itemView.findViewById(R.id.settings_title);
        // getClass() throws if the layout lacks the title view.
        object.getClass();
        this.titleView = (TextView) object;
        ThemeManager.getInstance(this.titleView.getContext()).styleDialogHeader(itemView);
    }
}
