/*
 * Presents one settings row whose value is a bitmask of toggles, in one of two modes: mode 1
 * tracks where a search bar shows (home, app list, favorites) and mode 0 tracks which surfaces are
 * blurred. The constructor seeds flags, and createView inflates the row once and shows a
 * comma-separated summary. A click asks the host for a dialog seeded with the current flags.
 * onDialogResult takes the returned Integer mask, refreshes the summary and writes each bit to its
 * own SettingsStore key. createView must run before a dialog result is applied or a summary is
 * built, because both read itemView and valueView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public final class HomeSettingsEntry extends BaseSettingEntry implements DialogSelectionListener {
    /**
     * Summary text view, set by createView and rewritten after each accepted dialog result.
     */
    public TextView valueView;
    public final String title;
    public final int mode;
    /**
     * Inflated row, cached so createView builds it only once; null until then.
     */
    public View itemView = null;
    /**
     * Bitmask of selected options; what each bit means depends on mode, as laid out in the two
     * constructors.
     */
    public int flags = 0;

    public HomeSettingsEntry(String title, boolean showOnHome, boolean showOnAppList, boolean showOnFavorites) {
        super(false, "home_show_search", null, 0L, null);
        this.mode = 1;
        this.title = title;
        // Search-bar bits are 1 for home, 2 for app list and 4 for favorites, matching
        // getSearchSummary and the keys written in onDialogResult; home and favorites on gives 5.
        if (showOnHome) {
            flags |= 1;
        }

        if (showOnAppList) {
            flags |= 2;
        }

        if (showOnFavorites) {
            flags |= 4;
        }
    }

    public HomeSettingsEntry(String title, FeatureProvider dialogFactory) {
        super(false, "", dialogFactory, 0L, null);
        this.mode = 0;
        this.title = title;
        // Blur bits are 1 screens, 2 dock, 4 search bar, 8 folder, 16 status bar and 32 navigation
        // bar. With nothing stored, only the screen and folder defaults are true, so flags starts
        // at 1 | 8 = 9.
        boolean enabled = SettingsStore.getBoolean("blur_background", true);
        if (enabled)
            this.flags |= 1;

        enabled = SettingsStore.getBoolean("dock_blur_background", false);
        if (enabled)
            this.flags |= 2;

        enabled = SettingsStore.getBoolean("search_bar_blur_background", false);
        if (enabled)
            this.flags |= 4;

        enabled = SettingsStore.getBoolean("folder_blur_background", true);
        if (enabled)
            this.flags |= 8;

        enabled = SettingsStore.getBoolean("status_bar_blur", false);
        if (enabled)
            this.flags |= 16;

        enabled = SettingsStore.getBoolean("navigation_bar_blur", false);
        if (enabled)
            this.flags |= 32;
    }

    private final void setBlurEnabledFlag(boolean enabled) {
    }

    private final void setDockBlurFlag(boolean enabled) {
    }

    private final void setSearchBlurFlag(boolean enabled) {
    }

    private final void setFolderBlurFlag(boolean enabled) {
    }

    @Override
    public final void applyTheme(ThemeManager manager) {
        View view = null;
        TextView value = null;
        // Both modes restyle the row and value view that createView cached, using the given
        // manager.
        switch (this.mode) {
            case 0:
                view = this.itemView;
                value = this.valueView;
                manager.styleSettingValueItem(view, value);
                break;
            default:
                view = this.itemView;
                value = this.valueView;
                manager.styleSettingValueItem(view, value);
                break;
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        int mode = this.mode;
        String title = this.title;
        switch (mode) {
            case 0:
                // Inflation happens only on the first call; later calls return the same view
                // without re-reading flags, so the summary stays as last set here or by
                // onDialogResult.
                if (this.itemView == null) {
                    this.itemView = inflater.inflate(R.layout.setting_entry_value, parent, false);
                    this.itemView.setOnClickListener(this);
                    TextView titleView = (TextView) this.itemView.findViewById(R.id.settings_title);
                    titleView.setText(title);

                    this.valueView = (TextView) this.itemView.findViewById(R.id.setting_value);
                    // Must follow inflation because getBlurSummary resolves its labels through
                    // itemView's resources.
                    this.valueView.setText(this.getBlurSummary());
                    ThemeManager.getInstance(parent.getContext()).styleSettingValueItem(this.itemView, this.valueView);
                }

                return this.itemView;

            default:
                if (this.itemView == null) {
                    this.itemView = inflater.inflate(R.layout.setting_entry_value, parent, false);
                    this.itemView.setOnClickListener(this);
                    TextView titleView = (TextView) this.itemView.findViewById(R.id.settings_title);
                    titleView.setText(title);

                    this.valueView = (TextView) this.itemView.findViewById(R.id.setting_value);
                    this.valueView.setText(this.getSearchSummary());
                    ThemeManager.getInstance(parent.getContext()).styleSettingValueItem(this.itemView, this.valueView);
                }

                return this.itemView;
        }
    }

    @Override
    public final void onDialogResult(int notificationId, Object value) {
        switch (this.mode) {
            case 0:
                // Only answers tagged 54, the id onClick sends in this mode, with an Integer
                // payload are taken; anything else leaves flags and storage untouched.
                if (notificationId == 54) {
                    if (value instanceof Integer) {
                        this.flags = (Integer) value;
                        this.valueView.setText(this.getBlurSummary());
                        // Each bit is persisted as a separate boolean; a mask of 6, for example,
                        // stores dock and search-bar blur as true and the other four as false.
                        SettingsStore.putBoolean("blur_background", (this.flags & 1) > 0, 130L);
                        SettingsStore.putBoolean("dock_blur_background", (this.flags & 2) > 0, 17179869184L);
                        SettingsStore.putBoolean("search_bar_blur_background", (this.flags & 4) > 0, 1048576L);
                        SettingsStore.putBoolean("folder_blur_background", (this.flags & 8) > 0, 128L);
                        SettingsStore.putBoolean("status_bar_blur", (this.flags & 16) > 0, 8L);
                        boolean enabled = true;
                        // Same test as the other keys, (flags & 32) > 0, spelled out through a
                        // local.
                        if ((this.flags & 32) <= 0) {
                            enabled = false;
                        }

                        SettingsStore.putBoolean("navigation_bar_blur", enabled, 8L);
                    }
                }
                break;

            default:
                // Search mode uses id 66 and the three keys for home, app list and favorites; a
                // mask of 3 shows the bar on home and in the app list only.
                if (notificationId == 66) {
                    if (value instanceof Integer) {
                        this.flags = (Integer) value;
                        this.valueView.setText(this.getSearchSummary());
                        SettingsStore.putBoolean("home_show_search", (this.flags & 1) > 0, 137640280064L);
                        SettingsStore.putBoolean("app_list_show_search", (this.flags & 2) > 0, 1275068416L);
                        boolean enabled = true;
                        if ((this.flags & 4) <= 0) {
                            enabled = false;
                        }

                        SettingsStore.putBoolean("favorites_show_search", enabled, 201392128L);
                    }
                }
                break;
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }

    @Override
    public final void setPermissionHidden(boolean hidden) {
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The superclass handler runs first; the dialog opens only for clicks on this row
                // while a host is attached, passing id 54 and the current mask so the answer can
                // be matched in onDialogResult.
                super.onClick(view);
                if (view == this.itemView && this.host != null)
                    this.host.showDialog(54, this.flags);

                break;
            default:
                super.onClick(view);
                if (view == this.itemView && this.host != null)
                    this.host.showDialog(66, this.flags);

                break;
        }
    }

    /**
     * Builds the label list in bit order from 1 to 32, adding a comma separator only once
     * something is already present; flags 9 gives the screens label then the folder label, and 0
     * falls back to the "none" string. Needs itemView to be non-null for its resources.
     */
    public String getBlurSummary() {
        String blurSummary = "";
        if ((this.flags & 1) > 0)
            blurSummary = this.itemView.getResources().getString(R.string.settings_category_screens);

        if ((this.flags & 2) > 0) {
            if (!blurSummary.isEmpty())
                blurSummary = blurSummary + ", ";

            StringBuilder sb = new StringBuilder(blurSummary);
            sb.append(this.itemView.getResources().getString(R.string.settings_home_dock));
            blurSummary = sb.toString();
        }

        if ((this.flags & 4) > 0) {
            if (!blurSummary.isEmpty())
                blurSummary = blurSummary + ", ";

            StringBuilder sb = new StringBuilder(blurSummary);
            sb.append(this.itemView.getResources().getString(R.string.settings_search_bar));
            blurSummary = sb.toString();
        }

        if ((this.flags & 8) > 0) {
            if (!blurSummary.isEmpty())
                blurSummary = blurSummary + ", ";

            StringBuilder sb = new StringBuilder(blurSummary);
            sb.append(this.itemView.getResources().getString(R.string.settings_folder));
            blurSummary = sb.toString();
        }

        if ((this.flags & 16) > 0) {
            if (!blurSummary.isEmpty())
                blurSummary = blurSummary + ", ";

            StringBuilder sb = new StringBuilder(blurSummary);
            sb.append(this.itemView.getResources().getString(R.string.settings_blur_status_bar));
            blurSummary = sb.toString();
        }

        if ((this.flags & 32) > 0) {
            if (!blurSummary.isEmpty())
                blurSummary = blurSummary + ", ";

            StringBuilder sb = new StringBuilder(blurSummary);
            sb.append(this.itemView.getResources().getString(R.string.settings_blur_navigation_bar));
            blurSummary = sb.toString();
        }

        String summary = blurSummary;
        if (blurSummary.isEmpty())
            summary = this.itemView.getResources().getString(R.string.settings_home_time_app_none);

        return summary;
    }

    /**
     * Same pattern for the three search bits: flags 3 yields the home and app-list labels joined
     * by a comma, and 0 yields the hidden-search-bar string.
     */
    public String getSearchSummary() {
        String searchSummary = "";
        if ((this.flags & 1) > 0)
            searchSummary = this.itemView.getResources().getString(R.string.settings_home);
        if ((this.flags & 2) > 0) {
            if (!searchSummary.isEmpty())
                searchSummary = searchSummary + ", ";

            StringBuilder sb = new StringBuilder(searchSummary);
            sb.append(this.itemView.getResources().getString(R.string.settings_app_list));
            searchSummary = sb.toString();
        }

        if ((this.flags & 4) > 0) {
            if (!searchSummary.isEmpty())
                searchSummary = searchSummary + ", ";

            StringBuilder sb = new StringBuilder(searchSummary);
            sb.append(this.itemView.getResources().getString(R.string.settings_favorites));
            searchSummary = sb.toString();
        }

        String summary = searchSummary;
        if (searchSummary.isEmpty())
            summary = this.itemView.getResources().getString(R.string.settings_search_bar_hidden);

        return summary;
    }
}
