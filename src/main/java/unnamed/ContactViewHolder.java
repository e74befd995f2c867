/*
 * Binds one favorite contact row in a recycler list. The holder finds the icon, the name and two
 * action buttons, and routes clicks and long clicks from the row and both buttons back into
 * itself. It sizes and themes those views from the owning adapter's icon size, text scale and
 * theme. A tap on a button uses the contact's only number or its preferred number, or else hands
 * the full number list to the host to choose from. A long press on the row starts a drag through
 * the favorites view's touch helper.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;

public final class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public final FavoritesAdapter adapter;
    public final ImageView icon;
    public final TextView nameText;
    public final ImageButton callButton;
    public final ImageButton messageButton;

    /**
     * Assigned from outside the constructor. Only the row-tap branch checks it for null, so the
     * button paths need it set before any button is used.
     */
    public ContactEntry contact;

    public ContactViewHolder(FavoritesAdapter adapter, View root) {
        super(root);

        this.adapter = adapter;

        this.icon = root.findViewById(R.id.contact_icon);
        this.nameText = root.findViewById(R.id.txt_name);

        this.callButton = root.findViewById(R.id.btn_call);
        this.messageButton = root.findViewById(R.id.btn_message);

        root.setOnClickListener(this);
        root.setOnLongClickListener(this);

        callButton.setOnClickListener(this);
        callButton.setOnLongClickListener(this);
        messageButton.setOnClickListener(this);
        messageButton.setOnLongClickListener(this);

        Context context = root.getContext();
        ThemeManager t = ThemeManager.getInstance(context);
        // The row takes the main list item background, and the two buttons get their own action
        // background below.
        ThemeManager.applyBackground(root, ThemeDrawableKey.MAIN_LIST_ITEM_BACKGROUND, false, false);

        // The icon and both buttons become squares of the adapter's iconSize in pixels, so an
        // iconSize of 48 makes each one 48x48.
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.height = adapter.iconSize;
        layoutParams.width = adapter.iconSize;

        layoutParams = callButton.getLayoutParams();
        layoutParams.height = adapter.iconSize;
        layoutParams.width = adapter.iconSize;

        layoutParams = messageButton.getLayoutParams();
        layoutParams.height = adapter.iconSize;
        layoutParams.width = adapter.iconSize;

        // Raw touch events on every row go to the adapter's shared placeholderDecor, alongside the
        // click listeners set above.
        root.setOnTouchListener(adapter.placeholderDecor);

        nameText.setTextColor(ThemeManager.getInstance(root.getContext()).getThemeColor(ThemeColorKey.MAIN_ITEM_TEXT_COLOR));
        // The base 16sp is scaled by the adapter's textSize, so a textSize of 1.25 gives 20sp.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * adapter.textSize);
        callButton.setImageDrawable(t.getWidgetDrawable(root.getContext(), IconKey.FAVORITES_CALL_ICON));
        messageButton.setImageDrawable(t.getWidgetDrawable(root.getContext(), IconKey.FAVORITES_MESSAGE_ICON));

        ThemeDrawableKey theme = ThemeDrawableKey.MAIN_ITEM_CONTACT_ACTION;
        ThemeManager.applyBackground(callButton, theme, false, false);
        ThemeManager.applyBackground(messageButton, theme, false, false);
    }

    /**
     * Both buttons follow the same order: a contact with exactly one number uses it, then the
     * preferred number if it is non-null, then the host's chooser with a copy of all numbers. The
     * boolean passed to the chooser is true for calls and false for messages. Any other view is
     * the row, which opens the contact by id. Direct actions cast host to HomeActivity.
     */
    @Override
    public void onClick(View v) {
        HomeListener host = this.adapter.host;
        FavoritesAdapter adapter = this.adapter;
        if (v == this.messageButton) {
            // The single-number check comes before the preferred number, so messageNumber is only
            // consulted when there are zero or several numbers.
            if (this.contact.phoneNumbers.size() == 1) {
                String number = (String) this.contact.phoneNumbers.iterator().next();
                ((HomeActivity)host).sendSms(number);
            } else {
                String messageNumber = this.contact.messageNumber;
                if (messageNumber != null) {
                    ((HomeActivity)host).sendSms(messageNumber);
                } else {
                    // The number collection is copied into an ArrayList because the chooser takes
                    // a list. With zero numbers and no preferred number, the list is empty.
                    ArrayList<String> numbers = new ArrayList<>(this.contact.phoneNumbers);
                    host.showContactOptions(v, this.contact, numbers, false, adapter);
                }
            }
        } else if (v == this.callButton) {
            if (this.contact.phoneNumbers.size() == 1) {
                String number = (String) this.contact.phoneNumbers.iterator().next();

                ((HomeActivity)host).dialNumber(number);
            } else {
                String callNumber = this.contact.callNumber;
                if (callNumber != null) {
                    ((HomeActivity)host).dialNumber(callNumber);
                } else {
                    ArrayList<String> numbers = new ArrayList<>(this.contact.phoneNumbers);
                    host.showContactOptions(v, this.contact, numbers, true, adapter);
                }
            }
        } else if (this.contact != null) {
            ((HomeActivity)host).openContact(this.contact.contactId);
        }

    }

    /**
     * Long presses on the buttons skip the preferred number: with any count other than one, they
     * always open the chooser. Every branch returns true, so the long press is consumed even when
     * nothing happens.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == messageButton) {
            HomeListener host = this.adapter.host;
            if (this.contact.phoneNumbers.size() == 1) {
                String number = (String) this.contact.phoneNumbers.iterator().next();

                ((HomeActivity)host).sendSms(number);
                return true;
            } else {
                ArrayList<String> numbers = new ArrayList<>(this.contact.phoneNumbers);
                host.showContactOptions(v, this.contact, numbers, false, this.adapter);
                return true;
            }
        }

        if (v == callButton) {
            HomeListener host = this.adapter.host;
            if (this.contact.phoneNumbers.size() == 1) {
                String number = (String) this.contact.phoneNumbers.iterator().next();

                ((HomeActivity)host).dialNumber(number);
                return true;
            } else {
                ArrayList<String> numbers = new ArrayList<>(this.contact.phoneNumbers);
                host.showContactOptions(v, this.contact, numbers, true, this.adapter);
                return true;
            }
        }

        // The row drags only when the adapter has a settings view. Without one, the long press is
        // still consumed but does nothing.
        FavoritesView view = this.adapter.settings;
        if (view != null) {
            ItemTouchHelper touchHelper = view.itemTouchHelper;
            // An unset helper raises the Kotlin uninitialized-property exception naming
            // mItemTouchHelper. The throw after it is never reached because that call always
            // throws.
            if (touchHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mItemTouchHelper");
                throw null;
            }
            touchHelper.startDrag(this);
        }

        return true;
    }

}
