/*
 * Backs a RecyclerView list of IconPickerItem rows whose type field picks the row layout: 1 is a
 * category title, 2 is an icon item, and any other type is an icon-pack row. setItems replaces the
 * whole list and redraws it. Binding copies each item's drawable, title and summary into the
 * matching holder.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import org.n277.lynxlauncher.R;

public final class SettingsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LinkedList items;
    public boolean showIcons;
    public final TouchRippleListener touchListener;
    public final int iconSize;
    public IconPickerDialog listener;
    
    public SettingsAdapter2(Context context, boolean showIcons) {
        this.touchListener = new TouchRippleListener(1);
        this.items = new LinkedList();
        this.showIcons = showIcons;
        // Pack-row icons are a fraction of the app icon dimension. For example, a 56px dimension
        // gives (int)(56 × 0.8571) = 47px, because the cast truncates.
        this.iconSize = (int) (context.getResources().getDimension(R.dimen.appIconSize) * 0.8571f);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return ((IconPickerItem) items.get(position)).type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconPickerItem item = (IconPickerItem) items.get(position);

        int type = item.type;
        Drawable drawable = item.drawable;
        String title = item.title;
        String summary = item.summary;

        // A title holder binds only items of type 1, and a pack holder binds only type 4. An item
        // whose type does not match its holder is left unbound.
        if (holder instanceof SettingsTitleHolder) {
            if (type == 1) {
                ((SettingsTitleHolder) holder).titleView.setText(title);
                return;
            }
        } else {
            if (holder instanceof IconItemViewHolder) {
                IconItemViewHolder iconHolder = (IconItemViewHolder) holder;
                iconHolder.iconPreview.setIcon(drawable);
                iconHolder.icon = drawable;
                iconHolder.title = title;
                iconHolder.summary = summary;
                return;
            } else if (holder instanceof IconPackViewHolder) {
                if (type == 4) {
                    // Bounds are set first because setCompoundDrawablesRelative draws the drawable
                    // at its own bounds. A null drawable clears the start drawable.
                    if (drawable != null) {
                        drawable.setBounds(0, 0, iconSize, iconSize);
                    }

                    IconPackViewHolder packHolder = (IconPackViewHolder) holder;

                    TextView textView = packHolder.textView;
                    textView.setCompoundDrawablesRelative(drawable, null, null, null);
                    textView.setText(title);
                    packHolder.summary = summary;
                    return;
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mirrors getItemViewType: types 1 and 2 get their own layouts, and every other value
        // falls through to the icon-pack layout.
        if (viewType != 1) {
            if (viewType != 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_icon_pack, parent, false);
                return new IconPackViewHolder(this, view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_icon, parent, false);
                return new IconItemViewHolder(this, view);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_category, parent, false);
            return new SettingsTitleHolder(this, view);
        }
    }

    public final void setItems(LinkedList items) {
        // Copies the given elements into the adapter's own list, so later changes to the argument
        // list do not reach the adapter. notifyDataSetChanged then rebinds every row.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
