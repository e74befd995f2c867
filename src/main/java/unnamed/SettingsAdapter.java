/*
 * Feeds the launcher's settings home list from a fixed table of 22 slots: three category headers
 * and entries that each open a settings page, of which up to two are left out. The constructor
 * decides once whether a work profile exists and captures the billing state; getItemCount,
 * getItemViewType and onBindViewHolder derive the visible slots from those same fields, so they
 * must stay in step. onBindViewHolder maps an adapter position to a slot, sets its icon, label and
 * attention marker, and stores a page code in the holder that a click forwards to
 * SettingsActivity.onSettingSelected.
 */
package unnamed;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherUserInfo;
import android.content.res.Resources;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.SettingsActivity;

public final class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Decided once in the constructor; it shows or hides slot 13 and thereby shifts every later
     * position.
     */
    public final boolean hasWorkProfile;
    public final int mode;
    public SettingsActivity activity;
    /**
     * Read by getItemCount and onBindViewHolder; changing it or proAvailable changes the item
     * count, so the RecyclerView must then be notified.
     */
    public EnhancedStatus licenseState;
    public boolean proAvailable;

    public SettingsAdapter(Context context, SettingsActivity activity, int mode) {
        super();
        this.activity = activity;
        this.mode = mode;
        licenseState = BillingManager.getInstance(context).state;
        BillingManager billing = BillingManager.getInstance(context);
        // True only when the product details are known.
        proAvailable = billing.hasSkuDetails();

        boolean hasWorkProfile = false;
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        LauncherApps la = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Without either system service the work-profile entry is dropped.
        if (um == null || la == null) {
            this.hasWorkProfile = false;
        } else if (FeatureFlags.supportsLauncherUserInfo) {
            // Starts true and turns false as soon as any profile returns null LauncherUserInfo;
            // only then are profiles counted instead of checked by type.
            boolean bugDetected = true;
            for (UserHandle u : um.getUserProfiles()) {
                LauncherUserInfo info = la.getLauncherUserInfo(u);
                if (info == null) {
                    bugDetected = false;
                } else {
                    // A profile counts as work when its user type is the managed-profile type; one
                    // match is enough.
                    hasWorkProfile |= "android.os.usertype.profile.MANAGED".equals(info.getUserType());
                }
            }
            // fall back to counting profiles when some user info is missing
            if (!bugDetected) {
                // Example: two profiles where one lookup returned null give size 2 > 1, so true
                // even if the other profile was not managed.
                hasWorkProfile = um.getUserProfiles().size() > 1;
            }
            this.hasWorkProfile = hasWorkProfile;
        } else {
            // Without LauncherUserInfo support, any second profile is treated as a work profile.
            this.hasWorkProfile = um.getUserProfiles().size() > 1;
        }
    }

    @Override
    public int getItemCount() {
        // Twenty slots are always shown; the buy entry and the work-profile entry each add one,
        // giving at most 22 to match slots 0 to 21.
        int count = 20;
        // This is the exact negation of the skip test in onBindViewHolder: the buy entry shows
        // unless the license is owned, or not owned with no product details.
        if (licenseState != EnhancedStatus.OWNED
                && (licenseState != EnhancedStatus.NOT_OWNED || proAvailable)) {
            count++;
        }

        if (hasWorkProfile) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 = category, 1 = main
        if (position <= 12 || hasWorkProfile) {
            position += 0;
        } else {
            // Without a work profile, positions from 13 on read one slot further; position 13 maps
            // to slot 14, the third header. The buy skip is not needed here because it only
            // affects slots above 16, none of which is a header.
            position += 1;
        }

        // Slots 0, 7 and 14 are the category headers.
        return position == 0 || position == 7 || position == 14 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        SettingItemViewHolder holder = (SettingItemViewHolder) rawHolder;
        View v = holder.itemView;
        View itemView = holder.itemView;
        TextView textView = holder.titleView;
        final Context context = v.getContext();
        Resources resources = context.getResources();
        ThemeManager tm = ThemeManager.getInstance(context);

        // Holders are reused, so the marker is hidden first and only the cases below turn it back
        // on.
        if (holder.attentionView != null) {
            holder.attentionView.setVisibility(View.GONE);
        }

        // skip the work profile entry when there is no work profile
        if (position <= 12 || hasWorkProfile) {
            position += 0;
        } else {
            // Same work-profile shift as in getItemViewType.
            position += 1;
        }

        // skip the buy entry when it is not offered
        if (position > 16
                && (licenseState == EnhancedStatus.OWNED
                || licenseState == EnhancedStatus.NOT_OWNED && !proAvailable)) {
            // Tested after the work-profile shift, so it compares slot numbers. Example with no
            // work profile and no buy entry: position 16 becomes 17, then 18, the change-launcher
            // entry, and the last position, 19, reaches slot 21.
            position += 1;
        }

        // Alpha is reset to full on every bind, since holders are reused.
        textView.setAlpha(1.0f);

        // selectionState is the page code later passed to onSettingSelected; headers store 0, drop
        // any click listener left from reuse and return before the shared listener is attached.
        switch (position) {
            case 0:
                holder.selectionState = 0;
                textView.setText(resources.getText(R.string.settings_category_screens));
                itemView.setOnClickListener(null);
                return;
            case 1:
                holder.selectionState = 1;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_HOME));
                textView.setText(resources.getText(R.string.settings_home));
                break;
            case 2:
                holder.selectionState = 22;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_DOCK));
                textView.setText(resources.getText(R.string.settings_home_dock));
                break;
            case 3:
                holder.selectionState = 2;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_APPS));
                textView.setText(resources.getText(R.string.settings_app_list));
                break;
            case 4:
                holder.selectionState = 16;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_FAVORITES));
                textView.setText(resources.getText(R.string.settings_favorites));
                // Attention shows when permission 2 is not granted while favorites_show_contact is
                // on, which it is by default.
                if (!SecurityUtils.isPermissionGranted(v.getContext(), 2) && SettingsStore.getBoolean("favorites_show_contact", true)) {
                    if (holder.attentionView != null) {
                        holder.attentionView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 5:
                holder.selectionState = 4;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_SEARCH));
                textView.setText(resources.getText(R.string.search_default));
                Context context1 = v.getContext();
                // Attention shows when permission 2 is missing with search_in_contacts on, or when
                // voice search is on, permission 4 is missing and deniedVoicePermission is set.
                if ((!SecurityUtils.isPermissionGranted(context1, 2) && SettingsStore.getBoolean("search_in_contacts", true))
                        || (SettingsStore.getBoolean("search_voice", true) && !SecurityUtils.isPermissionGranted(context1, 4) && SettingsStore.getBoolean("deniedVoicePermission", false))) {
                    if (holder.attentionView != null) {
                        holder.attentionView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 6:
                holder.selectionState = 8;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_DASHBOARD));
                textView.setText(resources.getText(R.string.desktop));
                break;
            case 7:
                holder.selectionState = 0;
                textView.setText(resources.getText(R.string.settings_category_customization));
                itemView.setOnClickListener(null);
                return;
            case 8:
                holder.selectionState = 7;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_APPEARANCE));
                textView.setText(resources.getText(R.string.settings_appearance));
                // The marker stays hidden only when dark mode is enabled, the night schedule is
                // absent or active, and blur is enabled; every other path falls through to show
                // it.
                if (SecurityUtils.isDarkModeEnabled(v.getContext())) {
                    ThemePackageHandler dt = (ThemePackageHandler) tm.nightSchedule;
                    boolean isBlurRequesting = true;
                    if (dt != null) {
                        // The holder is registered as the listener and location updates are
                        // requested each time this slot is bound.
                        dt.listener = holder;
                        dt.requestLocationUpdates(context);
                        isBlurRequesting = dt.active;
                    }
                    if (isBlurRequesting && SecurityUtils.isBlurEnabled(v.getContext())) {
                        break;
                    }
                }
                if (holder.attentionView != null) {
                    holder.attentionView.setVisibility(View.VISIBLE);
                }
                break;
            case 9:
                holder.selectionState = 5;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_NOTIFICATIONS));
                textView.setText(resources.getText(R.string.settings_notifications));
                // Attention shows when badges are not shown.
                if (!SecurityUtils.shouldShowBadges(v.getContext())) {
                    if (holder.attentionView != null) {
                        holder.attentionView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 10:
                holder.selectionState = 6;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_FOLDER));
                textView.setText(resources.getText(R.string.settings_folder));
                break;
            case 11:
                holder.selectionState = 9;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_GESTURES));
                textView.setText(resources.getText(R.string.settings_gestures));
                break;
            case 12:
                holder.selectionState = 17;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_SCREEN_GENERAL));
                textView.setText(resources.getText(R.string.settings_screen_behaviour));
                break;
            case 13:
                holder.selectionState = 20;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_WORK_PROFILE));
                textView.setText(resources.getText(R.string.profile_work_setting));
                break;
            case 14:
                holder.selectionState = 0;
                textView.setText(resources.getText(R.string.settings_screen_general));
                itemView.setOnClickListener(null);
                return;
            case 15:
                holder.selectionState = 10;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_HIDDEN_APPS));
                textView.setText(resources.getText(R.string.settings_search_search_apps_hidden));
                break;
            case 16:
                holder.selectionState = 14;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_SAVE_AND_RESTORE));
                textView.setText(resources.getText(R.string.settings_save_and_restore));
                break;
            case 17:
                holder.selectionState = 18;
                holder.setIcon(
                        AppCompatResources.getDrawable(v.getContext(), R.drawable.ic_enhanced_buy));
                // The label follows the purchase state: pending, pending verification, or the buy
                // offer for any other state.
                if (licenseState == EnhancedStatus.PENDING) {
                    textView.setText(resources.getText(R.string.pro_pending));
                } else if (licenseState == EnhancedStatus.VERIFICATION_PENDING) {
                    textView.setText(R.string.pro_pending_verification);
                } else {
                    textView.setText(resources.getText(R.string.settings_buy_pro));
                }
                break;
            case 18:
                holder.selectionState = 19;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_HOME_RESET));
                textView.setText(resources.getText(R.string.settings_change_launcher));
                break;
            case 19:
                holder.selectionState = 15;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_FEEDBACK));
                textView.setText(resources.getText(R.string.settings_feedback));
                break;
            case 20:
                holder.selectionState = 12;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_VERSION));
                textView.setText(resources.getString(R.string.settings_about));
                break;
            case 21:
                holder.selectionState = 24;
                holder.setIcon(
                        tm.getWidgetDrawable(context, IconKey.SETTINGS_HELP));
                textView.setText(resources.getString(R.string.settings_help));
                break;
        }

        // Every non-header slot opens the page of its holder.
        itemView.setOnClickListener(view -> {
            // activity is a mutable public field, so it is checked when the click happens rather
            // than at bind time.
            if (activity != null) activity.onSettingSelected(holder.selectionState);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 inflates the entry layout, anything else the
        // header layout, and the holder receives the matching type.
        if (viewType == 1) {
            return new SettingItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.settings_item_main, parent, false), 1);
        } else {
            return new SettingItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.settings_item_category, parent, false), 0);
        }
    }
}
