/*
 * Holds the text view of one all-apps section header and colours it once with the theme's main
 * item text colour when the holder is made.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

/**
 * Holder of a section header of the all-apps list.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView headerText;
    public final AllAppsAdapter adapter;

    public HeaderViewHolder(View view, AllAppsAdapter adapter) {
        super(view);
        this.adapter = adapter;
        this.headerText = view.findViewById(R.id.header_text);
        // The colour is applied only here, not when the holder is bound.
        headerText.setTextColor(ThemeManager.getInstance(view.getContext()).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
    }
}
