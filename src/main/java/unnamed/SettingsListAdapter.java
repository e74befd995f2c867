/*
 * Feeds a RecyclerView in one of two modes, fixed by whichever constructor is used: mode 0 shows
 * HiddenAppEntry items as header rows or app rows with a checkbox, and mode 1 shows icon keys held
 * as strings. The callback and holderPool fields are typed Object so that both modes can share
 * them, and the holder classes receive the adapter itself to reach them. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on the view type: in mode 0, 0 means a header
 * row and 1 an app row, while mode 1 uses a single type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.R;

/**
 * mode 0 lists hidden apps with header rows; mode 1 lists icons. holderPool holds the rows' touch
 * listener in mode 0 and the IconPack in mode 1.
 */
public final class SettingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only by the constructors; every callback below switches on it, and any value other than
     * 0 takes the icon path.
     */
    public final int mode;
    /**
     * Raw List whose element type depends on mode: HiddenAppEntry in mode 0 and String icon keys
     * in mode 1. Mode 0 needs it non-null, while mode 1 treats null as an empty list.
     */
    public List items;
    public final Object callback, holderPool;

    public SettingsListAdapter(ArrayList items, HiddenAppsFragment callback) {
        this.mode = 0;
        this.items = items;
        this.callback = callback;
        this.holderPool = new TouchRippleListener(1);
    }

    public SettingsListAdapter(LinkedList items, IconPack iconPack, IconSelectionFragment.OnIconSelectedListener callback) {
        this.mode = 1;
        this.callback = callback;
        this.items = items;
        this.holderPool = iconPack;
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0:
                return this.items.size();
            default:
                return this.items == null ? 0 : this.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (mode) {
            case 0:
                // Entries without an app are section headers (type 0), and entries with one are
                // app rows (type 1).
                return ((HiddenAppEntry) this.items.get(position)).app != null ? 1 : 0;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (mode) {
            case 0:
                if (viewType == 0) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_entry_header, parent, false);
                    vh = new HeaderViewHolder(v, null);
                } else {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_hidden_app, parent, false);
                    vh = new HiddenAppViewHolder(this, v);
                }
                break;
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_icon, parent, false);
                vh = new IconViewHolder(this, v);
        }

        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        switch (mode) {
            case 0:
                List<HiddenAppEntry> data = (List<HiddenAppEntry>) items;
                if (holder instanceof HiddenAppViewHolder) {
                    HiddenAppViewHolder vh = (HiddenAppViewHolder) holder;

                    AppEntry app = data.get(pos).app;
                    if (app != null) {
                        vh.title.setText(app.getLabel());
                        vh.icon.setImageDrawable(app.getIcon(holder.itemView.getContext(), true));
                        // The box is ticked when the app is not hidden, so a ticked box means the
                        // app is visible.
                        vh.checkBox.setChecked(!data.get(pos).hidden);
                        vh.item = data.get(pos);
                    }
                } else {
                    // HeaderViewHolder
                    HeaderViewHolder vh = (HeaderViewHolder) holder;
                    String header = data.get(pos).label;
                    // A header entry with no label keeps whatever text the recycled view showed
                    // before.
                    if (header != null) {
                        vh.headerText.setText(header);
                    }
                }
                break;
            default:
                IconViewHolder vh = (IconViewHolder) holder;
                // Reads the holder's own adapter position instead of pos. itemKey is set before
                // the task is posted, so the task sees the current key.
                int p = vh.getAdapterPosition();
                if (items != null) {
                    vh.itemKey = (String) items.get(p);
                    AppExecutors.runOnMainThread(new TaskRunner2(22, vh));
                }
                break;
        }
    }
}
