/*
 * Binds one contact row in the home list. The constructor finds the icon, name, number, call and
 * message views, then applies theme backgrounds, colors, the adapter's icon size and its text
 * scale. It also makes the holder the click listener for the row and both buttons. A click first
 * posts message 3 with the current contact to the adapter's listener. It then acts on a single
 * selected number directly, shows the listener's contact options, or opens the contact. The
 * contact, contactId and selectedNumbers fields must be set before any click, and the listener
 * must be a HomeActivity wherever it is cast.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;

public final class ContactViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final TextView nameText;
    public final TextView numberText;
    public ContactEntry contact;
    public long contactId;
    public final ImageView contactIcon;
    public final ImageButton callButton;
    public final ImageButton messageButton;
    /**
     * Numbers chosen for this contact; a set of exactly one lets call and message skip the options
     * menu.
     */
    public HashSet selectedNumbers;

    public ContactViewHolder3(ContactAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.contactIcon = (ImageView) itemView.findViewById(R.id.contact_icon);
        this.nameText = (TextView) itemView.findViewById(R.id.txt_name);
        this.numberText = (TextView) itemView.findViewById(R.id.txt_number);
        this.callButton = (ImageButton) itemView.findViewById(R.id.btn_call);
        this.messageButton = (ImageButton) itemView.findViewById(R.id.btn_message);
        // One listener serves all three views; onClick tells them apart by identity.
        itemView.setOnClickListener(this);
        this.callButton.setOnClickListener(this);
        this.messageButton.setOnClickListener(this);
        ThemeManager widgetTheme = ThemeManager.getInstance(itemView.getContext());
        ThemeManager.applyBackground(itemView, ThemeDrawableKey.MAIN_LIST_ITEM_BACKGROUND, false, false);
        ThemeManager.applyBackground(this.callButton, ThemeDrawableKey.MAIN_ITEM_CONTACT_ACTION, false, false);
        ThemeManager.applyBackground(this.messageButton, ThemeDrawableKey.MAIN_ITEM_CONTACT_ACTION, false, false);
        // The icon and both buttons become squares with side adapter.iconSize, in pixels as layout
        // params are.
        ViewGroup.LayoutParams iconLayoutParams = this.contactIcon.getLayoutParams();
        int iconSize = adapter.iconSize;
        iconLayoutParams.height = iconSize;
        iconLayoutParams.width = iconSize;
        ViewGroup.LayoutParams callLayoutParams = this.callButton.getLayoutParams();
        callLayoutParams.height = iconSize;
        callLayoutParams.width = iconSize;
        ViewGroup.LayoutParams messageLayoutParams = this.messageButton.getLayoutParams();
        messageLayoutParams.height = iconSize;
        messageLayoutParams.width = iconSize;
        // Every row uses the adapter's single touch listener.
        itemView.setOnTouchListener(adapter.touchListener);
        this.nameText.setTextColor(ThemeManager.getInstance(itemView.getContext()).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
        // Text sizes scale with adapter.textScale: at 1.25 the name is 20sp and the number 15sp.
        this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F * adapter.textScale);
        this.callButton.setImageDrawable(widgetTheme.getWidgetDrawable(itemView.getContext(), IconKey.FAVORITES_CALL_ICON));
        this.messageButton.setImageDrawable(widgetTheme.getWidgetDrawable(itemView.getContext(), IconKey.FAVORITES_MESSAGE_ICON));
        this.numberText.setTextColor(ThemeManager.getInstance(itemView.getContext()).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR_SECONDARY));
        this.numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F * adapter.textScale);
    }

    @Override
    public final void onClick(View view) {
        HomeListener listener = this.adapter.listener;
        if (view == this.messageButton) {
            ContactEntry contact = this.contact;
            listener.postMessage(3, contact, "");
            // With one number the SMS goes straight to it. With zero or several, the options menu
            // gets whatever the set holds, with false marking the message action.
            if (this.selectedNumbers.size() == 1) {
                ArrayList<String> numbers = new ArrayList(this.selectedNumbers);
                String number = numbers.get(0);
                ((HomeActivity) listener).sendSms(number);
            } else {
                ContactEntry contact2 = this.contact;
                ArrayList<String> ids = new ArrayList(this.selectedNumbers);
                listener.showContactOptions(view, contact2, ids, false, this.adapter);
            }
        } else if (view == this.callButton) {
            ContactEntry contact = this.contact;
            listener.postMessage(3, contact, "");
            // The same choice as for messages, with true passed to the options menu for calling.
            if (this.selectedNumbers.size() == 1) {
                ArrayList<String> numbers = new ArrayList(this.selectedNumbers);
                String number = numbers.get(0);
                ((HomeActivity) listener).dialNumber(number);
            } else {
                ContactEntry contact2 = this.contact;
                ArrayList<String> ids = new ArrayList(this.selectedNumbers);
                listener.showContactOptions(view, contact2, ids, true, this.adapter);
            }
        } else {
            // A tap elsewhere on the row opens the contact by contactId rather than through the
            // ContactEntry.
            ContactEntry contact = this.contact;
            listener.postMessage(3, contact, "");
            long id = this.contactId;
            ((HomeActivity) listener).openContact(id);
        }
    }
}
