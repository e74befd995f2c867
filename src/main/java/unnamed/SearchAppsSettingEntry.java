/*
 * Settings row summing up which sources search covers, listed in the user's search order. The
 * constructor packs nine booleans into bits of searchFlags. A click asks the host to show dialog
 * 68 with those flags. The dialog answers with an int array: element 8 holds the new flags, and
 * the whole array sets the order on sortOrder. Each bit is then saved under its own boolean key.
 * getSummary walks the order and lists the enabled sources. createView must run first, because
 * getSummary reads rootView and sortOrder.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public final class SearchAppsSettingEntry extends BaseSettingEntry implements DialogSelectionListener {

    public final String title;
    /**
     * Bits: 1 apps, 2 hidden apps, 4 contacts, 8 shortcuts, 16 settings, 32 math, 64 web, 128
     * Play, 256 website.
     */
    public int searchFlags = 0;

    public View rootView = null;
    public TextView valueView;

    /**
     * Taken from AppComponents in createView; null until then.
     */
    public SearchOrderHolder sortOrder = null;

    public SearchAppsSettingEntry(String title, boolean inApps, boolean inHiddenApps, boolean inContacts,
                                  boolean math, boolean inShortcuts, boolean inSettings, boolean inWeb,
                                  boolean googlePlay, boolean website, SettingsHost host) {
        // 1048576L << 2 is 4194304.
        super(false, "search_in_apps", host, 1048576L << 2, null);
        this.title = title;

        // Each true argument ORs in its bit, and searchFlags follows the running value; for
        // example apps and web give 1 | 64 = 65, and all false leaves 0.
        int flags = 0;

        if (inApps) {
            flags |= 1;
            searchFlags = flags;
        }

        if (inHiddenApps) {
            flags |= 2;
            searchFlags = flags;
        }

        if (inContacts) {
            flags |= 4;
            searchFlags = flags;
        }

        if (math) {
            flags |= 32;
            searchFlags = flags;
        }

        if (inShortcuts) {
            flags |= 8;
            searchFlags = flags;
        }

        if (inSettings) {
            flags |= 16;
            searchFlags = flags;
        }

        if (inWeb) {
            flags |= 64;
            searchFlags = flags;
        }

        if (googlePlay) {
            // 256 >> 1 is 128, the Play bit.
            flags |= 256 >> 1;
            searchFlags = flags;
        }

        if (website) {
            flags |= 256;
            searchFlags = flags;
        }
    }

    @Override
    public final void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingValueItem(rootView, valueView);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            AppComponents c = AppComponents.getOrCreate(container.getContext());
            // Must be set before getSummary is called a few lines below.
            sortOrder = c.iconTheme;

            rootView = inflater.inflate(R.layout.setting_entry_value, container, false);

            rootView.setOnClickListener(this);

            final TextView titleView = rootView.findViewById(R.id.settings_title);
            titleView.setText(title);

            valueView = rootView.findViewById(R.id.setting_value);
            // The summary is kept to one line, with the overflow cut off by an ellipsis at the
            // end.
            valueView.setMaxLines(1);
            valueView.setSingleLine(true);
            valueView.setEllipsize(TextUtils.TruncateAt.END);

            valueView.setText(getSummary());

            final ThemeManager themeManager = ThemeManager.getInstance(container.getContext());
            themeManager.styleSettingValueItem(rootView, valueView);
        }

        return rootView;
    }

    @Override
    public final void onDialogResult(int id, Object value) {
        if (id == 68) {
            if (value instanceof int[]) {
                final int[] array = (int[]) value;
                // index 8 of the dialog result holds the selected search flags
                searchFlags = array[8];
                // The whole array, flags element included, is handed to setSequence.
                sortOrder.setSequence(array);
                valueView.setText(getSummary());

                // Every bit is saved on each result, not just the changed ones; flags 65 store
                // true for apps and web and false for the other seven.
                SettingsStore.putBoolean("search_in_apps", (searchFlags & 1) > 0, changeFlags);
                SettingsStore.putBoolean("search_hidden_apps", (searchFlags & 2) > 0, changeFlags);
                SettingsStore.putBoolean("search_in_contacts", (searchFlags & 4) > 0, changeFlags);
                SettingsStore.putBoolean("search_in_shortcuts", (searchFlags & 8) > 0, changeFlags);
                SettingsStore.putBoolean("search_in_settings", (searchFlags & 16) > 0, changeFlags);
                SettingsStore.putBoolean("search_in_math", (searchFlags & 32) > 0, changeFlags);
                SettingsStore.putBoolean("search_in_web", (searchFlags & 64) > 0, changeFlags);
                SettingsStore.putBoolean("search_google_play", (searchFlags & 128) > 0, changeFlags);
                SettingsStore.putBoolean("search_website", (searchFlags & 256) > 0, changeFlags);
            }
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
        super.onClick(view);
        // Only a click on the row itself opens the dialog, and only when a host is set.
        if (view == rootView) {
            if (host != null) {
                host.showDialog(68, searchFlags);
            }
        }
    }

    /**
     * Codes in the order map to bits: 1 apps, 12 hidden, 3 contacts, 10 shortcuts, 6 settings, 7
     * math, 4 web, 5 Play, 9 website; other codes add nothing. With order [4, 1] and flags 65 the
     * result is "web, apps".
     */
    public final String getSummary() {
        final StringBuilder builder = new StringBuilder();
        final int[] foo = sortOrder.sequence;

        final Resources r = rootView.getResources();

        for (int entry : foo) {
            if (entry == 1) {
                if ((searchFlags & 1) > 0) {
                    builder.append(", ").append(r.getString(R.string.settings_search_search_apps));
                }
            }

            if (entry == 12) {
                if ((searchFlags & 2) > 0) {
                    builder.append(", ").append(r.getString(R.string.settings_search_search_apps_hidden));
                }
            }

            if (entry == 3) {
                if ((searchFlags & 4) > 0) {
                    builder.append(", ").append(r.getString(R.string.title_favorite_contacts));
                }
            }

            if (entry == 10) {
                if ((searchFlags & 8) > 0) {
                    builder.append(", ").append(r.getString(R.string.shortcut));
                }
            }

            if (entry == 6) {
                if ((searchFlags & 16) > 0) {
                    builder.append(", ").append(r.getString(R.string.settings));
                }
            }

            if (entry == 7) {
                if ((searchFlags & 32) > 0) {
                    builder.append(", ").append(r.getString(R.string.settings_search_search_math));
                }
            }

            if (entry == 4) {
                if ((searchFlags & 64) > 0) {
                    builder.append(", ").append(r.getString(R.string.settings_search_search_web));
                }
            }

            if (entry == 5) {
                if ((searchFlags & 128) > 0) {
                    builder.append(", ").append(r.getString(R.string.search_play_store));
                }
            }

            if (entry == 9) {
                if ((searchFlags & 256) > 0) {
                    builder.append(", ").append(r.getString(R.string.open_website));
                }
            }
        }

        if (builder.length() > 0) {
            // Each label was added with a leading ", ", so the first two characters are dropped;
            // with nothing enabled the empty string is returned.
            return builder.substring(2);
        } else {
            return builder.toString();
        }
    }
}
