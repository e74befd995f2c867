/*
 * Holds one app row in a ContactAdapter list. The constructor finds the icon and label views,
 * registers itself for taps and long presses, and lets the adapter style the row. Taps and long
 * presses hand the current item to the adapter's listener. Of the RemovableEntryView callbacks,
 * three change the icon alpha, the label text or the icon bitmap, and the rest do nothing.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;

public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, RemovableEntryView {
    public final ImageView iconView;
    public final TextView labelView;
    public final ContactAdapter adapter;
    /**
     * Entry that clicks act on. Nothing here assigns it, so clicks pass whatever it holds at that
     * moment, null included.
     */
    public AppEntry item;

    public AppViewHolder(ContactAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        iconView = itemView.findViewById(R.id.icon);
        labelView = itemView.findViewById(R.id.txt_name);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        adapter.styleItem(itemView, iconView, labelView);
    }

    @Override
    public void onItemSelected(LauncherEntry appEntry, boolean animate) {
        Drawable iconDrawable = iconView.getDrawable();
        if(iconDrawable != null){
            // Fully opaque (255) when animate is true, half transparent (128 of 255) otherwise. A
            // view without a drawable is left alone.
            iconDrawable.setAlpha(animate ? 255 : 128);
        }
    }

    @Override
    public void onItemIndexChanged(LauncherEntry appEntry, int position) {

    }

    @Override
    public void onItemRemoved(LauncherEntry entry) {

    }

    @Override
    public final void onItemMoved(LauncherEntry appEntry, BadgeInfo badge) {
    }

    @Override
    public void onClick(View view) {
        // The message with code 1 and empty text is posted before the launch, and the launch casts
        // the listener to HomeActivity.
        adapter.listener.postMessage(1, item, "");
        ((HomeActivity) adapter.listener).launchApp(item);
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.listener.onAppLongClick(view, item, adapter);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void onItemRenamed(LauncherEntry appEntry, String text) {
        labelView.setText(text);
    }

    @Override
    public void onDragStarted(AppEntry appEntry) {

    }

    @Override
    public void onIconUpdated(Context context, LauncherEntry entry, Bitmap icon) {
        // The bitmap is wrapped with the context's resources and bounded to a square the size of
        // the appIconSize dimension.
        Drawable drawable = new BitmapDrawable(context.getResources(), icon);
        int size = (int) context.getResources().getDimension(R.dimen.appIconSize);
        drawable.setBounds(0, 0, size, size);
        iconView.setImageDrawable(drawable);
    }
}
