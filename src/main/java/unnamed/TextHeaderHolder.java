/*
 * Wraps a list header view, which must itself be a TextView, and styles it once on creation with a
 * themed background and header text color.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class TextHeaderHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public TextHeaderHolder(ContactAdapter contactAdapter, View view) {
        super(view);
        text = (TextView) view;
        ThemeManager.applyBackground(text, ThemeDrawableKey.MAIN_LIST_ITEM_BACKGROUND, false, false);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so a textScale of 1.25 yields 20sp.
        text.setTextSize(2, contactAdapter.textScale * 16.0f);
        text.setTextColor(ThemeManager.getInstance(text.getContext()).getThemeColor(ThemeColorKey.MAIN_HEADER_TEXT_COLOR));
    }
}
