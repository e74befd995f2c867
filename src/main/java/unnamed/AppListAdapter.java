/*
 * Binds the picker's list of ListEntry items to two kinds of row. Entries of type 0 become
 * category headers that show only the label. All other entries become target rows whose tag
 * carries the entry's item. The picker mode is copied from the fragment when the adapter is built,
 * and SettingItemHolder receives the adapter, so a tap on a row can reach the fragment.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.n277.lynxlauncher.R;

/**
 * Rows of the target list. App rows that head their shortcuts (type 0) only show the app's name;
 * every other row hands its item to the fragment when tapped.
 */
public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List entries;
    public final AppListFragment fragment;
    public final DialogSelectionListener listener;
    public final int type;
    public final TouchRippleListener touchListener = new TouchRippleListener(1);

    public AppListAdapter(List entries, Context context, AppListFragment fragment, DialogSelectionListener listener) {
        this.entries = entries;
        this.fragment = fragment;
        this.listener = listener;
        // Read once here, so a later change to the fragment's pickerMode does not reach this
        // adapter.
        this.type = fragment.pickerMode;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 maps to view type 1, so onCreateViewHolder only ever sees 0 or 1.
        return ((ListEntry) entries.get(position)).type == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new SettingItemViewHolder(inflater.inflate(R.layout.settings_item_category, parent, false), 0);
        }
        return new SettingItemHolder(this, inflater.inflate(R.layout.settings_item_target, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListEntry entry = (ListEntry) entries.get(position);
        if (holder instanceof SettingItemHolder) {
            SettingItemHolder row = (SettingItemHolder) holder;
            row.titleView.setText(entry.label);
            // The tag is set again on every bind, because a recycled holder still carries the item
            // of its previous row.
            row.tag = entry.item;
        } else {
            ((SettingItemViewHolder) holder).titleView.setText(entry.label);
        }
    }
}
