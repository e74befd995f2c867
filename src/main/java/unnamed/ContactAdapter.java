/*
 * Binds search results into a RecyclerView. Rows live in entries, and the type of each
 * SearchResultEntry selects one of three holders: app-like rows (apps, shortcuts and their history
 * copies), contacts, and a text holder for everything else. An app holder subscribes to its
 * LauncherEntry while bound and unsubscribes when it is rebound or recycled. The adapter also acts
 * as drop target and contact action handler for these rows, and passes calls, messages, shortcut
 * launches and opened addresses to the HomeListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

import org.n277.lynxlauncher.R;

/**
 * Adapter of the search results screen. Each row is a SearchResultEntry whose type is the view
 * type: 1 an app, 3 and 6 a contact, 7 a text result, 8 a section header, 10 a shortcut; the
 * history keeps its apps as 2 and its shortcuts as 11.
 */
public final class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ContactActionHandler, DropTarget {

    public final HomeListener listener;
    public final Context context;
    public final int columnCount;
    public final int iconSize;
    public final float textScale;
    /**
     * styleItem reads this at the moment it styles a row, so a listener set later does not reach
     * rows that are already styled; it is null until set.
     */
    public View.OnTouchListener touchListener;
    /**
     * Raw list whose elements are all cast to SearchResultEntry; an element of any other type
     * fails in getItemViewType and onBindViewHolder.
     */
    public final ArrayList entries = new ArrayList();
    public final String contactsHeader;
    public final String textHeader;
    public final String shortcutsHeader;

    public ContactAdapter(HomeListener listener, Context context, int columnCount) {
        this.listener = listener;
        this.context = context;
        this.columnCount = columnCount;
        // Both sizes are read once here, so a settings change only shows in a newly created
        // adapter.
        this.textScale = SettingsStore.getFloat("app_list_item_text_size", 1.0F);
        // The dimension is scaled by the size factor and truncated by the cast; for example, 96
        // pixels times 1.5 gives 144-pixel icons.
        this.iconSize = (int) (context.getResources().getDimension(R.dimen.appIconSize)
                * SettingsStore.getFloat("app_list_item_size", 1.0F));
        this.contactsHeader = context.getString(R.string.search_header_contacts);
        this.textHeader = context.getString(R.string.search_header_text);
        this.shortcutsHeader = context.getString(R.string.search_header_shortcuts);
    }

    /** Sizes and colours an app or shortcut row like the other lists. */
    public final void styleItem(View itemView, ImageView iconView, TextView labelView) {
        // The label size is 16 sp times textScale, so a scale of 1.25 gives 20 sp.
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F * textScale);
        labelView.setTextColor(ThemeManager.getInstance(context).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
        ThemeManager.applyBackground(itemView, ThemeDrawableKey.MAIN_LIST_ITEM_BACKGROUND, false, false);
        itemView.setOnTouchListener(touchListener);
    }

    @Override
    public int getItemViewType(int position) {
        return ((SearchResultEntry) entries.get(position)).type;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 1, 2, 10 and 11 share the app layout and 3 and 6 share the contact layout. Types 7
        // and 8, and any unknown type, fall through to the header layout.
        switch (viewType) {
            case 1:
            case 2:
            case 10:
            case 11:
                return new AppViewHolder(this, inflater.inflate(R.layout.entry_search_app, parent, false));
            case 3:
            case 6:
                return new ContactViewHolder3(this, inflater.inflate(R.layout.entry_search_contact, parent, false));
            default:
                return new TextHeaderHolder(this, inflater.inflate(R.layout.entry_search_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultEntry entry = (SearchResultEntry) entries.get(position);
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            LauncherEntry item = (LauncherEntry) entry.data;
            // The old subscription is removed first, so a reused holder stops getting updates from
            // the entry it showed before.
            if (appHolder.item != null) {
                appHolder.item.removeListener(appHolder);
            }
            // item holds only AppEntry rows and is null for any other entry, so for those the next
            // bind and onViewRecycled skip removeListener.
            appHolder.item = item instanceof AppEntry ? (AppEntry) item : null;
            appHolder.labelView.setText(item.getLabel());
            Drawable icon = item.getIconDrawable(holder.itemView.getContext());
            appHolder.iconView.setImageDrawable(icon);
            item.addListener(appHolder);
            // A shortcut row opens the shortcut, which the history keeps as type 11.
            holder.itemView.setOnClickListener(!(item instanceof ShortcutEntry) ? appHolder : view -> {
                listener.postMessage(11, item, "");
                listener.launchShortcut((ShortcutEntry) item);
            });
        } else if (holder instanceof ContactViewHolder3) {
            ContactViewHolder3 contactHolder = (ContactViewHolder3) holder;
            ContactEntry contact = (ContactEntry) entry.data;
            contactHolder.contact = contact;
            contactHolder.contactId = contact.contactId;
            contactHolder.nameText.setText(contact.displayName);
            // The holder gets its own copy of the numbers, so changing its selection leaves the
            // contact's set untouched. The second line shows the first number in insertion order,
            // or nothing for a contact without numbers.
            contactHolder.selectedNumbers = new HashSet(contact.phoneNumbers);
            contactHolder.numberText.setText(contact.phoneNumbers.isEmpty() ? "" : String.valueOf(contact.phoneNumbers.iterator().next()));
        } else if (holder instanceof TextHeaderHolder) {
            // A text row without an address is the calculator's, which comes as HTML (the result in
            // bold).
            ((TextHeaderHolder) holder).text.setText(entry.type == 7 && entry.query.isEmpty()
                    ? Html.fromHtml(String.valueOf(entry.data), Html.FROM_HTML_MODE_LEGACY) : String.valueOf(entry.data));
            // A web result row opens its address (the search engine with the query, the store, the
            // website); headers and plain text rows have none.
            String address = entry.type == 7 ? entry.query : "";
            // An empty address or a missing listener clears the click handler, so a reused row
            // cannot keep the action of a row it showed earlier.
            holder.itemView.setOnClickListener(address.isEmpty() || listener == null ? null
                    : view -> listener.onSearchOpened(address));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only app holders hold a subscription; setting item to null also stops the next bind from
        // removing it a second time.
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            if (appHolder.item != null) {
                appHolder.item.removeListener(appHolder);
                appHolder.item = null;
            }
        }
    }

    /** Calls or messages the number the user picked from a contact's options. */
    @Override
    public final void onContactOptionSelected(ContactEntry contact, String option, boolean isCall) {
        // With no listener the choice is dropped; only the chosen number is used, not the contact.
        if (listener != null) {
            if (isCall) {
                listener.dialNumber(option);
            } else {
                listener.sendSms(option);
            }
        }
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    /** The search results are source 4: their popup offers neither remove nor uninstall. */
    @Override
    public final int getSource() {
        return 4;
    }

    @Override
    public final String getListenerClass() {
        return "SearchResults";
    }

    /**
     * Actions from the results' popup are ignored here.
     */
    @Override
    public final void onItemAction(int action, View view, LauncherEntry item) {
    }
}
