/*
 * Holds one search query with its options and matches it against apps, contacts and settings
 * entries. Each filter checks its bit in flags (1 apps, 4 contacts, 8 settings; 2 lets hidden apps
 * through), collects prefix matches and reports them to the optional callback. The boolean each
 * filter takes and returns is threaded through calls: it comes back true once a filter has found
 * results. The callback's last argument is true only while that boolean is still false. Setting
 * cancelled stops the match loops early.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

// State captured for a single running search.
public final class SearchState {

    public final Context activity;
    public final SearchOrderHolder.Listener callback;
    public final Calculator model;
    public final String query;
    public final int flags;
    public final String label;
    public final String path;
    public final Drawable icon;
    public final SearchCache results;
    public final Comparator<ResultEntry> comparator;
    public final int sortOrder;
    public final int[] weights;
    public final AppComponents settingsStore;
    public final WidgetUtils index;

    /**
     * Polled between entries in the app and contact loops, and once at the start of filterItems.
     */
    public boolean cancelled;

    public SearchState(Context activity, Calculator model, SearchOrderHolder.Listener callback, String query,
                       int sortOrder, String label, String path, Drawable icon, int flags,
                       SearchCache results, int[] weights) {
        this.settingsStore = AppComponents.getOrCreate(activity);
        this.activity = activity;
        this.callback = callback;
        // Lowercased with the default locale, the same locale the filters use on each token; this
        // stored query is what the callback receives.
        String locale = query.toLowerCase(Locale.getDefault());

        this.query = locale;
        this.model = model;
        this.index = settingsStore.widgetStore;
        this.flags = flags;
        this.sortOrder = sortOrder;
        this.label = label;
        this.path = path;
        this.icon = icon;
        this.results = results;
        this.comparator = ResultEntry.ORDER;
        this.weights = weights;
    }

    // Percent-encodes reserved URI characters; '/' only when requested.
    public static String encode(String str, boolean b) {
        // '%' must be replaced first, or it would re-escape the '%' of every code already
        // produced. Example: "a%b&" becomes "a%25b%26"; with the order reversed, the '&' would end
        // up as "%2526".
        str = str.replace("%", "%25");
        str = str.replace("!", "%21");
        str = str.replace("#", "%23");
        str = str.replace("$", "%24");
        str = str.replace("&", "%26");
        str = str.replace("'", "%27");
        str = str.replace("(", "%28");
        str = str.replace(")", "%29");
        str = str.replace("*", "%2A");
        str = str.replace("+", "%2B");
        str = str.replace(",", "%2C");
        str = str.replace(":", "%3A");
        str = str.replace(";", "%3B");
        str = str.replace("=", "%3D");
        str = str.replace("?", "%3F");
        str = str.replace("@", "%40");
        str = str.replace("[", "%5B");
        str = str.replace("]", "%5D");
        // With b false, "x/y?" gives "x/y%3F"; with b true it gives "x%2Fy%3F".
        if (b) str = str.replace("/", "%2F");
        return str;
    }

    public final boolean filterApps(
            ArrayList<AppEntry> list,
            String substr,
            boolean flag)
    {
        boolean isPrivate;
        // With the apps bit clear, the incoming state passes through unchanged and nothing is
        // reported.
        if ((flags & 1) == 0) return flag;
        isPrivate = settingsStore.isPrivateSwitching;
        List matches = new ArrayList();

        for(Object o : list) {
            AppEntry entry = AppEntry.class.cast(o);
            // Private-profile apps are skipped unless private switching is on.
            if(entry.privateUser && !isPrivate) continue;
            String name = FeatureFlags.normalize(entry.getLabel());
            if(((flags & 2) > 0) || !entry.isHidden()) {
                // Splits on spaces, hyphens and lowercase-to-uppercase boundaries, so "MyPhotoApp"
                // gives "My", "Photo" and "App". The whole name is appended when there is more
                // than one piece, so a query spanning words can still match.
                List l = new ArrayList(Arrays.asList(name.split("[ \\-]|(?<=\\p{Ll})(?=\\p{Lu})", -1)));
                if(l.size() > 1) l.add(name);
                // When the stored label differs from getLabel(), its raw pieces are searched too,
                // plus its normalized whole when it has several pieces.
                if(!Intrinsics.areEqual(entry.label, entry.getLabel())) {
                    List parts = Arrays.asList(entry.label.split("[ \\-]|(?<=\\p{Ll})(?=\\p{Lu})", -1));
                    l.addAll(parts);
                    if(parts.size() > 1) l.add(FeatureFlags.normalize(entry.label));
                }
                String token;
                String lowercase;
                Iterator t = l.iterator();
                // The index of the first token whose lowercase form starts with substr becomes the
                // entry's rank; a match on the appended whole name gets a later index than one on
                // its first word. At most one result is added per app.
                for(int i=0; t.hasNext(); i++) {
                    token = (String)t.next();
                    lowercase = token.toLowerCase(Locale.getDefault());
                    if(lowercase.startsWith(substr)) {
                        String label = entry.getLabel();
                        matches.add(new ResultEntry(i, entry, label));
                        break;
                    }
                }
            }

            if (cancelled) break;
        }

        CollectionsKt.sortWith(matches, this.comparator);
        if(matches.isEmpty()) return flag;

        ArrayList result = new ArrayList();
        for(Iterator t = matches.iterator(); t.hasNext();) result.add(((ResultEntry)t.next()).item);

        if (callback != null) {
            String query = this.query;
            boolean c = !flag;
            // The listener drops results for a query that is no longer the current one.
            callback.onAppsFound(query, result, c);
        }

        // The cached app list is replaced only when something matched; a search with no matches
        // leaves the previous apps in results.
        results.apps = result;
        return true;
    }

    public final boolean filterShortcuts(
            ArrayList<ContactEntry> list,
            String substr,
            boolean flag)
    {
        List matches;
        // Contacts use bit 4 and have no private or hidden check.
        if ((flags & 4) == 0)
            return flag;
        matches = new ArrayList();
        for (Object o : list) {
            ContactEntry entry = ContactEntry.class.cast(o);
            String name = entry.displayName;
            if (name != null) {
                name = FeatureFlags.normalize(name);
                List l = new ArrayList();
                l.add(name);
                // The whole normalized name sits at index 0 and its words follow. For "Ann Lee"
                // the list is "Ann Lee", "Ann", "Lee", so "lee" matches at index 2 and "ann" at 0.
                l.addAll(Arrays.asList(name.split("[ \\-]", -1)));
                for(int i=0;i<l.size();i++) {
                    String lowercase = ((String)l.get(i)).toLowerCase(Locale.getDefault());
                    if(lowercase.startsWith(substr)) {
                        matches.add(new ResultEntry(i, entry, Objects.requireNonNull(entry.displayName)));
                        break;
                    }
                }
            }

            if (cancelled) {
                break;
            }
        }
        CollectionsKt.sortWith(matches, this.comparator);
        // A cancelled contact search reports nothing, even if some matches were collected.
        if (cancelled
                || matches.isEmpty())
            return flag;
        ArrayList items = new ArrayList();
        for(Iterator t = matches.iterator(); t.hasNext();) items.add(((ResultEntry)t.next()).item);
        if (callback != null) {
            String query = this.query;
            boolean c = !flag;
            callback.onContactsFound(query, items, c);
        }
        results.contacts = items;
        return true;
    }

    public final boolean filterItems(String text, boolean found) {
        boolean cancelled = this.cancelled;
        if (cancelled) {
            return found;
        } else if ((this.flags & 8) > 0) {
            WidgetUtils store = this.index;
            Context activity = this.activity;
            LinkedList matches = new LinkedList();
            // Empty text yields no matches, so the method returns found.
            if (!text.isEmpty()) {
                Iterator iterator = ((LinkedList) store.primary).iterator();

                SettingsSearchEntry info;
                while(iterator.hasNext()) {
                    info = (SettingsSearchEntry)iterator.next();
                    if (text.equals(FeatureFlags.normalize((String)store.secondary))) {
                        info.prepare(activity);
                        matches.add(info);
                    } else if (info.label.startsWith(text)) {
                        info.prepare(activity);
                        matches.add(info);
                    } else {
                        // Words split on space, '&', '-' and '_', so text "net" matches the label
                        // "wi-fi & network" on "network"; prepare(activity) runs only for entries
                        // that are added.
                        String[] words = info.label.split("[ &\\-_]");
                        int count = words.length;
                        int position = 0;

                        while(true) {
                            if (position >= count) {
                                break;
                            }

                            if (words[position].startsWith(text)) {
                                info.prepare(activity);
                                matches.add(info);
                                break;
                            }

                            ++position;
                        }
                    }
                }
            }

            if (!matches.isEmpty()) {
                SearchOrderHolder.Listener target = this.callback;
                if (target != null) {
                    String searchQuery = this.query;
                    boolean replace = !found;
                    target.onSettingsFound(searchQuery, matches, replace);
                }

                // Settings matches go to the callback but are not stored in results.
                return true;
            }
        }
        return found;
    }
}
