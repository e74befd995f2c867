/*
 * A RecyclerView row holder for a settings dialog list. The constructor finds the title view,
 * themes its background and text colour, and wires the click listener and the adapter's touch
 * listener. A click forwards adapter.type and tag to adapter.fragment.onItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

public final class SettingItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final TextView titleView;
    /**
     * Starts null. onClick forwards whatever it holds at click time, null included.
     */
    public Object tag = null;

    public SettingItemHolder(AppListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        TextView textView = (TextView) view.findViewById(R.id.settings_item);
        this.titleView = textView;
        view.setOnClickListener(this);
        ThemeManager.applyBackground(view, ThemeDrawableKey.DIALOG_SELECTABLE_ITEM, false, false);
        view.setOnTouchListener(adapter.touchListener);
        textView.setTextColor(ThemeManager.getInstance(view.getContext()).getThemeColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppListAdapter adapter = this.adapter;
        adapter.fragment.onItemClick(adapter.type, this.tag);
    }
}
