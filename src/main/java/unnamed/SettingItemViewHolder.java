/*
 * RecyclerView holder for a settings list row: either a clickable item (type 1) with icon and
 * attention badge, or a category header (any other type) with only a title. It takes its
 * background and text colour from ThemeManager when built, and it shows the badge when a
 * permission answer is negative.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ResolvableApiException;

import org.n277.lynxlauncher.R;

public final class SettingItemViewHolder extends RecyclerView.ViewHolder implements SettingChangeListener {

    public final ImageView iconView;
    public final ImageView attentionView;
    public final TextView titleView;

    public int selectionState = 0;

    public SettingItemViewHolder(View itemView, int type) {
        super(itemView);

        // Headers have no icon or badge, so those fields stay null and setIcon and
        // onPermissionResult skip them.
        if (type == 1) {
            iconView = itemView.findViewById(R.id.settings_icon);
            titleView = itemView.findViewById(R.id.settings_title);
            attentionView = itemView.findViewById(R.id.settings_icon_attention);
        } else {
            iconView = null;
            attentionView = null;
            titleView = itemView.findViewById(R.id.settings_title);
        }

        if (type == 1) {
            ThemeManager.applyBackground(itemView,
                    ThemeDrawableKey.SETTINGS_CLICKABLE_ITEM_BACKGROUND_SECONDARY, false, false);
            titleView.setTextColor(ThemeManager.getInstance(
                    itemView.getContext()).getThemeColor(ThemeColorKey.SETTINGS_TEXT_TITLE_COLOR));
        } else {
            itemView.setBackground(ThemeManager.getInstance(itemView.getContext()).getDrawable(itemView.getContext(),
                    ThemeDrawableKey.SETTINGS_BACKGROUND_CATEGORY));
            titleView.setTextColor(ThemeManager.getInstance(
                    itemView.getContext()).getThemeColor(ThemeColorKey.SETTINGS_TEXT_CATEGORY_COLOR));
        }
    }

    @Override
    public final void onPermissionResult(ResolvableApiException state, boolean granted) {
        // The badge is only ever shown here, never hidden, so a later granted answer leaves it
        // visible.
        if (!granted && attentionView != null) {
            attentionView.setVisibility(View.VISIBLE);
        }
    }

    public final void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }
}
