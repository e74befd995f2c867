/*
 * Builds the three fixed pages of a welcome pager: a start page, a privacy agreement page and a
 * page of access switches. Each position is its own view type, so onCreateViewHolder inflates and
 * wires a whole page once and onBindViewHolder has nothing to update. Buttons report back through
 * WelcomeClickListener with this adapter and an action number, and the access page hands its three
 * switches to PermissionSwitchListener. The padding array is added around every page's content.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

public final class WelcomePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read as left, top, right, bottom, so it needs at least four entries or page creation throws.
     */
    public final int[] padding;
    public final View.OnClickListener listener;

    public WelcomePagerAdapter(View.OnClickListener listener, int[] padding) {
        this.listener = listener;
        this.padding = padding;
    }

    /**
     * Each colour is ANDed with the mask: -1, with every bit set, keeps colours unchanged, while
     * any other mask clears the colour bits it lacks.
     */
    public static ColorStateList createSwitchTint(Context context, int alpha) {
        int disabledColor = ContextCompat.getColor(context, R.color.theme_dark_switch_disabled) & alpha;
        int activeColor = ContextCompat.getColor(context, R.color.theme_dark_switch_active) & alpha;
        int defaultColor = ContextCompat.getColor(context, R.color.theme_dark_switch_default) & alpha;
        int[] colors = new int[3];
        colors[0] = disabledColor;
        colors[1] = activeColor;
        colors[2] = defaultColor;

        // ColorStateList uses the first matching state, so a disabled switch shows the disabled
        // colour even when checked, and the empty set is the fallback.
        int[][] states = new int[3][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_checked};
        states[2] = new int[0];
        return new ColorStateList(states, colors);
    }

    public static SwitchCompat bindSwitch(View view, int switchId, int rowId, ColorStateList thumbTint, ColorStateList trackTint) {
        SwitchCompat switchCompat = view.findViewById(switchId);
        // Tapping anywhere on the row flips the switch, and each switch starts checked.
        view.findViewById(rowId).setOnClickListener(row -> switchCompat.toggle());
        switchCompat.setChecked(true);
        switchCompat.setThumbTintList(thumbTint);
        switchCompat.setTrackTintList(trackTint);
        return switchCompat;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps each page in its own recycling pool, so a view built for one
        // page is never handed to another.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View contentView;
        View view;
        Button button;
        int[] padding = this.padding;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_fragment_start, parent, false);
            ((Button) view.findViewById(R.id.button)).setOnClickListener(new WelcomeClickListener(this, 0));
            contentView = view.findViewById(R.id.layout_content);
            // The start page replaces the padding of its inner layout_content, whereas the other
            // pages add the values to the root's existing padding.
            contentView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            contentView.requestLayout();
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_fragment_privacy_policy, parent, false);
            view.setPadding(view.getPaddingLeft() + padding[0], view.getPaddingTop() + padding[1], view.getPaddingRight() + padding[2], view.getPaddingBottom() + padding[3]);
            button = (Button) view.findViewById(R.id.button);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_agree);
            Button policyButton = (Button) view.findViewById(R.id.btn_pp);
            Button eulaButton = (Button) view.findViewById(R.id.btn_eula);
            Context context = parent.getContext();
            context.getClass();
            checkBox.setButtonTintList(createSwitchTint(context, -1));
            // The continue button starts disabled and dimmed, and CheckedStateListener receives it
            // to react to the agreement checkbox.
            button.setEnabled(false);
            button.setAlpha(0.35f);
            button.setOnClickListener(new WelcomeClickListener(this, 0));
            checkBox.setOnCheckedChangeListener(new CheckedStateListener(button, 1));
            policyButton.setOnClickListener(new WelcomeClickListener(this, 1));
            eulaButton.setOnClickListener(new WelcomeClickListener(this, 2));

        } else {
            Context context = parent.getContext();
            context.getClass();
            ColorStateList thumbTint = createSwitchTint(context, -1);
            ColorStateList trackTint = createSwitchTint(context, 1895825407);
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_fragment_access, parent, false);
            view.setPadding(view.getPaddingLeft() + padding[0], view.getPaddingTop() + padding[1], view.getPaddingRight() + padding[2], view.getPaddingBottom() + padding[3]);
            button = (Button) view.findViewById(R.id.button);
            SwitchCompat storageSwitch = bindSwitch(view, R.id.switch_access_storage, R.id.layout_access_stores, thumbTint, trackTint);
            // Hiding the storage row does not unbind its switch, which stays checked and still
            // reaches PermissionSwitchListener.
            view.findViewById(R.id.layout_access_stores).setVisibility(FeatureFlags.noStorageAccess ? 8 : View.VISIBLE);
            SwitchCompat contactsSwitch = bindSwitch(view, R.id.switch_access_contacts, R.id.layout_access_contacts, thumbTint, trackTint);
            SwitchCompat notificationsSwitch = bindSwitch(view, R.id.switch_access_notifications, R.id.layout_access_notifications, thumbTint, trackTint);
            button.setOnClickListener(new PermissionSwitchListener(storageSwitch, contactsSwitch, notificationsSwitch, this));
        }
        return new ItemViewHolder(view);
    }
}
