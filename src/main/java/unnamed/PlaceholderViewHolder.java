/*
 * Builds a row whose whole view is one TextView showing the given string resource in the theme's
 * placeholder colour.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row that only shows a hint text, e.g. that there are no favorite apps or contacts yet.
 */
public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public PlaceholderViewHolder(View view, int textRes) {
        super(view);
        // The row's root view must itself be a TextView, or this cast throws.
        this.textView = (TextView) view;
        textView.setText(textRes);
        // The colour is read once, when the holder is created.
        textView.setTextColor(ThemeManager.getInstance(view.getContext()).getThemeColor(ThemeColorKey.PLACEHOLDER_TEXT_COLOR));
    }
}
