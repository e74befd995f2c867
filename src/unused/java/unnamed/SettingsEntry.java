/*
 * Immutable holder of a shortcut label, an item list, a config holder and a label string; the
 * constructor stores each reference as given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SettingsEntry {
    public static final int defaultFlags;
    public final ShortcutLabel config;
    public final List items;
    public final ConfigHolder source;
    public final String label;

    static {
        defaultFlags = 0;
        Collections.unmodifiableList(new ArrayList());
    }

    public SettingsEntry(ShortcutLabel shortcutLabel, List list, ConfigHolder configHolder, String str) {
        this.config = shortcutLabel;
        this.items = list;
        this.source = configHolder;
        this.label = str;
    }
}
