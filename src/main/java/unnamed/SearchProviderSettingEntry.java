/*
 * Reuses the base list item but sends showDialog to the host with its dialog id and current index,
 * and lets apply read and redraw the row again after the custom engine changed.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * Settings row for the web search engine. The last option is the user's own engine, stored as
 * "name\nurl" under search_provider_custom; the page opens its editor.
 */
public final class SearchProviderSettingEntry extends BaseListItem {

    public SearchProviderSettingEntry(boolean hasEnhancedOption, String title, String[] options, FragmentManager dialogHost,
                                      String key, int selectedIndex, SettingsHost writer, int dialogId, boolean showIcons,
                                      long changeFlags, Filter filter) {
        super(hasEnhancedOption, title, options, dialogHost, key, selectedIndex, writer, dialogId, showIcons, changeFlags,
                filter);
    }

    /**
     * The page opens the engine choice, which leads on to the editor of the user's own engine.
     */
    @Override
    public void showDialog() {
        // Without a host the tap opens nothing.
        if (host != null) {
            host.showDialog(dialogId, selectedIndex);
        }
    }

    /**
     * Shows the engine again after the custom engine was edited.
     */
    public void apply(Context context) {
        // The context is not read; refresh(false) runs before notifyChanged, so the redrawn row
        // shows the new state.
        refresh(false);
        notifyChanged();
    }
}
