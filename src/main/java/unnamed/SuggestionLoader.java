/*
 * Runs one search pass for the query held in a SearchState, as the body of a coroutine. It
 * normalizes the query and picks the app and contact lists, reusing narrower cached lists from
 * SearchCache when the new query extends the cached prefix. It then walks the stage codes in
 * state.weights. Each stage either delegates to a SearchState filter method or builds its own
 * result: a web search URL, a store search URL, a calculator answer, a website link opened by a
 * browser, or matching app shortcuts. Results go to state.callback, and the shortcut list is also
 * saved in the cache. Unless state.cancelled is set after some stage, the pass ends with
 * onSearchFinished.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Pair;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.n277.lynxlauncher.R;

/**
 * Has the shape of a Kotlin suspend lambda over a CoroutineScope; invoke uses neither argument and
 * reads all its input from searchState.
 */
public final class SuggestionLoader implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    /**
     * Holds everything the pass reads: raw query, settings, flag bits, stage list, engine choice,
     * calculator and listener. The pass writes into its cache and calculator.
     */
    public final SearchState searchState;

    public SuggestionLoader(SearchState searchState) {
        this.searchState = searchState;
    }

    /**
     * Runs every stage listed in state.weights, in that order. The found flag is carried from stage
     * to stage, so each reporter can tell whether it delivers the first result (it passes !found)
     * or adds to earlier ones.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        SearchState state = this.searchState;
        // The normalized query is used for matching, while the raw state.query is used for URLs
        // and to tag every callback.
        String query = FeatureFlags.normalize(state.query);
        // Full lists are the defaults; they are swapped for cached lists below only when the query
        // extends the cached prefix and the matching flag bit is set.
        ArrayList apps = state.settingsStore.appFilter.getAllApps();
        ArrayList contacts = state.settingsStore.settingsHolder.getContacts();
        // The prefix is the normalized query of the previous pass, stored below before the stages
        // run.
        String cachedPrefix = (String) state.results.prefix;
        List cachedShortcuts;
        // Reuse the previous results when the new query extends the cached one
        if (cachedPrefix != null && query != null && query.length() >= cachedPrefix.length()
                && query.startsWith(cachedPrefix)) {
            int flags = state.flags;
            // Each cached list is used only if its flag bit is set (1 for apps, 4 for contacts)
            // and the cache actually holds a list; a null entry keeps the full list.
            if ((flags & 1) > 0) {
                ArrayList cachedApps = (ArrayList) state.results.apps;
                if (cachedApps != null) {
                    apps = cachedApps;
                }
            }
            if ((flags & 4) > 0) {
                ArrayList cachedContacts = (ArrayList) state.results.contacts;
                if (cachedContacts != null) {
                    contacts = cachedContacts;
                }
            }
            // A non-null cachedShortcuts makes stage 10 narrow the previous shortcut entries
            // instead of scanning every app again.
            if ((flags & 0x20) > 0) {
                cachedShortcuts = (ArrayList) state.results.shortcuts;
            } else {
                cachedShortcuts = null;
            }
        } else {
            // Any other query, such as the first one, a shorter one, an edited one or a null one,
            // clears the whole cache, so no stage narrows results built for an unrelated prefix.
            // Example: cached "ca" then "cam" reuses, but "cb" resets.
            SearchCache cache = state.results;
            cache.prefix = null;
            cache.apps = null;
            cache.contacts = null;
            cache.shortcuts = null;
            cachedShortcuts = null;
        }
        // Stored before the stages run, so the next longer query can reuse whatever this pass
        // leaves in the cache.
        state.results.prefix = query;
        // Codes without a case (for example 2 or 8) fall to default and add nothing; a code listed
        // twice runs twice.
        int[] stages = state.weights;
        // Stays false until some stage reports a result; each report passes !found, so only the
        // first reporter sees true.
        boolean found = false;
        for (int stage : stages) {
            switch (stage) {
                case 1: {
                    // Gets the app list chosen above (cached or full) and returns the updated
                    // found flag.
                    found = state.filterApps(apps, query, found);
                    break;
                }
                case 3: {
                    // Stage 3 passes the contact list chosen above to filterShortcuts and takes
                    // back the found flag.
                    found = state.filterShortcuts(contacts, query, found);
                    break;
                }
                case 4: {
                    String rawQuery = state.query;
                    String label = "";
                    int engine = state.sortOrder;
                    // With bit 0x40 clear this stage reports nothing and leaves found unchanged.
                    if ((state.flags & 0x40) > 0) {
                        // Any spaces left after encoding are replaced: engine 7 gets "%20", every
                        // other engine gets "+". Example: "red fox" becomes "red+fox" for engine
                        // 0.
                        String encoded = SearchState.encode(rawQuery, true);
                        String terms;
                        // state.sortOrder is the engine code that picks the URL below.
                        if (engine == 7) {
                            terms = StringsKt.replace(encoded, " ", "%20", false);
                        } else {
                            terms = StringsKt.replace(encoded, " ", "+", false);
                        }
                        Context context = state.activity;
                        String language;
                        // The locale list API exists from API 24; older releases read the single
                        // locale field. The language is only used for engine 6.
                        if (Build.VERSION.SDK_INT >= 24) {
                            language = LocaleCompat.getFirstLocale(context.getResources().getConfiguration().getLocales())
                                    .getLanguage();
                        } else {
                            language = context.getResources().getConfiguration().locale.getLanguage();
                        }
                        String url;
                        switch (engine) {
                            case 0:
                                url = "https://www.google.com/search?q=" + terms;
                                break;
                            case 1:
                                url = "https://www.bing.com/search?q=" + terms;
                                break;
                            case 2:
                                url = "https://duckduckgo.com/?q=" + terms;
                                break;
                            case 3:
                                url = "https://search.yahoo.com/search?p=" + terms;
                                break;
                            case 4:
                                url = "https://www.wikipedia.org/w/index.php?search=" + terms;
                                break;
                            case 5:
                                url = "https://www.baidu.com/s?ie=utf-&wd=" + terms;
                                break;
                            case 6:
                                // A Russian UI language picks the .ru host; any other language
                                // picks the .com host.
                                url = language.equals(new Locale("ru").getLanguage())
                                        ? "https://yandex.ru/search/?text=" + terms
                                        : "https://yandex.com/search/?text=" + terms;
                                break;
                            case 7:
                                url = "https://www.ecosia.org/search?q=" + terms;
                                break;
                            case 8:
                                url = "https://search.naver.com/search.naver?query=" + terms;
                                break;
                            case 9:
                                url = "https://www.qwant.com/?q=" + terms;
                                break;
                            case 10:
                                url = "https://startpage.com/sp/search?q=" + terms;
                                break;
                            case 11:
                                url = "https://search.brave.com/search?q=" + terms;
                                break;
                            case 12: {
                                // Custom engine: "$s" in the template is replaced by the search terms
                                String customUrl = state.path;
                                // StringsKt.replace swaps every "$s" in the template. With no
                                // saved template this falls back to the same URL as engine 0.
                                url = customUrl != null ? StringsKt.replace(customUrl, "$s", terms, false)
                                        : "https://www.google.com/search?q=" + terms;
                                break;
                            }
                            default:
                                // An engine code outside 0 to 12 yields an empty URL, but the
                                // entry is still reported and found is still set.
                                url = "";
                                break;
                        }
                        SearchOrderHolder.Listener callback = state.callback;
                        if (callback != null) {
                            String currentQuery = state.query;
                            String engineLabel = state.label;
                            // A null state.label leaves the empty label set above.
                            if (engineLabel != null) {
                                label = engineLabel;
                            }
                            Drawable icon = state.icon;
                            SearchOrderHolder.ResultGroup entry = new SearchOrderHolder.ResultGroup(url, label, icon, currentQuery);
                            // The web search entry goes in the first of the three group slots; the
                            // store and website slots are null here.
                            callback.onResultGroupsFound(currentQuery, entry, null, null, !found);
                        }
                        // Set even when no callback is attached, so later stages still treat their
                        // results as additional.
                        found = true;
                    }
                    break;
                }
                case 5: {
                    String rawQuery = state.query;
                    // With bit 0x80 clear no store entry is built.
                    if ((state.flags & 0x80) > 0) {
                        // Every space left after encoding becomes "%20" in the market: query,
                        // whatever engine is chosen.
                        String url = "market://search?q="
                                .concat(StringsKt.replace(SearchState.encode(rawQuery, true), " ", "%20", false));
                        SearchOrderHolder.Listener callback = state.callback;
                        if (callback != null) {
                            String currentQuery = state.query;
                            SearchOrderHolder.ResultGroup entry = new SearchOrderHolder.ResultGroup(url,
                                    state.activity.getString(R.string.search_play_store), null, currentQuery);
                            // The store entry fills the second slot, with no icon.
                            callback.onResultGroupsFound(currentQuery, null, entry, null, !found);
                        }
                        found = true;
                    }
                    break;
                }
                case 6: {
                    // Stage 6 matches the normalized query through filterItems and returns the
                    // updated found flag.
                    found = state.filterItems(query, found);
                    break;
                }
                case 7: {
                    // Skipped once the pass is cancelled or when bit 0x10 is clear.
                    if (!state.cancelled && (state.flags & 0x10) > 0) {
                        Calculator calculator = state.model;
                        // The calculator is shared through state and reused on every pass, so
                        // these fields are reset before parsing the new query.
                        calculator.position = -1;
                        calculator.valid = false;
                        calculator.finished = true;
                        calculator.parse(query);
                        double value = calculator.evaluate(query);
                        // Trailing input that was not consumed makes the expression invalid
                        if (calculator.position < query.length()) {
                            calculator.valid = false;
                            value = Double.NaN;
                        }
                        calculator.result = value;
                        boolean valid = calculator.valid;
                        // Both booleans are plain values, so the non-short-circuit & gives the
                        // same answer as &&.
                        if (calculator.finished & valid) {
                            // Pattern "0" with up to ten fraction digits drops a zero fraction and
                            // rounds half up. Examples: 4.0 becomes "4", 2.5 stays "2.5", and 1/3
                            // becomes "0.3333333333".
                            DecimalFormat format = new DecimalFormat("0");
                            format.setMaximumFractionDigits(10);
                            format.setRoundingMode(RoundingMode.HALF_UP);
                            SearchOrderHolder.Listener callback = state.callback;
                            if (callback != null) {
                                String formatted = format.format(state.model.result);
                                // The normalized query is shown, followed by " =  " and the result
                                // wrapped in bold tags for the listener to render.
                                String text = new StringBuilder(query).append(" =  <b>").append(formatted)
                                        .append("</b>").toString();
                                boolean firstResult = !found;
                                // The listener drops text computed for a query that has since been
                                // replaced.
                                callback.onSuggestionFound(state.query, text, firstResult);
                            }
                            found = true;
                        }
                    }
                    break;
                }
                case 9: {
                    String rawQuery = state.query;
                    Context context = state.activity;
                    if ((state.flags & 0x100) > 0) {
                        // Encoding without the flag used by the search stages feeds toUrl; a null
                        // result means no website entry is reported.
                        String url = FeatureFlags.toUrl(SearchState.encode(rawQuery, false));
                        AppComponents components = state.settingsStore;
                        PackageManager packageManager = context.getPackageManager();
                        // Launcher activities are looked up for the current user only.
                        UserHandle user = android.os.Process.myUserHandle();
                        Uri uri = Uri.parse("https://www.google.com");
                        // Resolving a VIEW intent for a web URL finds the default browser; a
                        // result naming the system ResolverActivity means no default is set.
                        ActivityInfo info = new Intent("android.intent.action.VIEW", uri)
                                .resolveActivityInfo(packageManager, 0);
                        AppEntry browser = null;
                        // Without a default browser, fall back to the first installed browser app
                        if (info == null
                                || Intrinsics.areEqual(info.name, "com.android.internal.app.ResolverActivity")) {
                            Intent intent = new Intent("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.APP_BROWSER");
                            List<ResolveInfo> resolved;
                            // When useResolveFlags is set the ResolveInfoFlags overload is used,
                            // otherwise the int-flags overload.
                            if (FeatureFlags.useResolveFlags) {
                                resolved = packageManager.queryIntentActivities(intent,
                                        PackageManager.ResolveInfoFlags.of(0L));
                            } else {
                                resolved = packageManager.queryIntentActivities(intent, 0);
                            }
                            // Takes the first browser that is not the chooser and has a launcher
                            // activity for this user. A browser without one is skipped, and the
                            // next is tried.
                            for (ResolveInfo resolveInfo : resolved) {
                                if (!Intrinsics.areEqual(resolveInfo.activityInfo.name,
                                        "com.android.internal.app.ResolverActivity")) {
                                    List<LauncherActivityInfo> activities = components.launcherApps
                                            .getActivityList(resolveInfo.activityInfo.packageName, user);
                                    if (!activities.isEmpty()) {
                                        // findApp maps the launcher activity to the app entry
                                        // known to appFilter; the null check below handles a
                                        // browser it does not list.
                                        browser = components.appFilter.findApp(activities.get(0).getComponentName(),
                                                activities.get(0).getUser());
                                        break;
                                    }
                                }
                            }
                        } else {
                            // The default browser's package is mapped through its first launcher
                            // activity; with none, browser stays null and nothing is reported.
                            List<LauncherActivityInfo> activities = components.launcherApps
                                    .getActivityList(info.packageName, user);
                            if (!activities.isEmpty()) {
                                browser = components.appFilter.findApp(activities.get(0).getComponentName(),
                                        activities.get(0).getUser());
                            }
                        }
                        // Both a URL and a browser are needed, because the entry shows the
                        // browser's icon.
                        if (url != null && browser != null) {
                            String label = context.getString(R.string.open_website);
                            Drawable icon = browser.getIcon(context, true);
                            String currentQuery = state.query;
                            SearchOrderHolder.ResultGroup entry = new SearchOrderHolder.ResultGroup(url, label, icon, currentQuery);
                            SearchOrderHolder.Listener callback = state.callback;
                            if (callback != null) {
                                // The website entry fills the third slot.
                                callback.onResultGroupsFound(currentQuery, null, null, entry, !found);
                            }
                            found = true;
                        }
                    }
                    break;
                }
                case 10: {
                    SearchCache cache = state.results;
                    String rawQuery = state.query;
                    SearchOrderHolder.Listener callback = state.callback;
                    Context home = state.activity;
                    AppComponents components = state.settingsStore;
                    int flags = state.flags;
                    // Needs bit 0x20 and a normalized query of at least two characters; a
                    // one-character query never searches shortcuts.
                    if ((flags & 0x20) != 0 && query.length() >= 2) {
                        LauncherApps launcherApps = components.launcherApps;
                        // Without shortcut support or host permission the stage adds nothing and
                        // leaves the cache untouched.
                        if (FeatureFlags.shortcutsSupported && launcherApps.hasShortcutHostPermission()) {
                            ShortcutHelper iconLoader = ShortcutHelper.getInstance(home);
                            if (cachedShortcuts != null) {
                                // Narrow down the shortcuts found for the previous query
                                ArrayList<ShortcutEntry> matches = new ArrayList<>();
                                for (ShortcutEntry shortcut : (List<ShortcutEntry>) cachedShortcuts) {
                                    String label = FeatureFlags.normalize(shortcut.getLabel());
                                    // Splits at a space, a hyphen, or between a lowercase and an
                                    // uppercase letter. Example: "New-Tab" gives "New", "Tab", and
                                    // "openTab" gives "open", "Tab".
                                    Pattern pattern = Pattern.compile("[ \\-]|(?<=\\p{Ll})(?=\\p{Lu})");
                                    Matcher matcher = pattern.matcher(label);
                                    List words;
                                    // A label with no split point stays one word; otherwise the
                                    // pieces between matches are collected, including empty ones
                                    // from adjacent separators.
                                    if (!matcher.find()) {
                                        words = CollectionsKt.listOf(label.toString());
                                    } else {
                                        ArrayList parts = new ArrayList<>(10);
                                        words = parts;
                                        int start = 0;
                                        do {
                                            parts.add(label.subSequence(start, matcher.start()).toString());
                                            start = matcher.end();
                                        } while (matcher.find());
                                        parts.add(label.subSequence(start, label.length()).toString());
                                    }
                                    String[] wordArray = (String[]) words.toArray(new String[0]);
                                    List wordList = Arrays.asList(Arrays.copyOf(wordArray, wordArray.length));
                                    ArrayList candidates = new ArrayList<>(wordList);
                                    // With several words the whole label is also tried, so a query
                                    // spanning words matches. Example: "new t" matches "New Tab"
                                    // only through the full label.
                                    if (candidates.size() > 1) {
                                        candidates.add(label);
                                    }
                                    for (Object candidate : candidates) {
                                        Locale locale = Locale.getDefault();
                                        // Each candidate is lowercased in the default locale
                                        // before the prefix test, and the first candidate that
                                        // matches adds the shortcut once.
                                        String word = ((String) candidate).toLowerCase(locale);
                                        if (word.startsWith(query)) {
                                            matches.add(shortcut);
                                            break;
                                        }
                                    }
                                }
                                // When nothing matches, the cache keeps the previous list and
                                // found is unchanged, so a further keystroke narrows the older
                                // list again.
                                if (!matches.isEmpty()) {
                                    if (callback != null) {
                                        boolean firstResult = !found;
                                        callback.onShortcutsFound(rawQuery, matches, firstResult);
                                    }
                                    cache.shortcuts = matches;
                                    found = true;
                                }
                            } else {
                                ArrayList<ResultEntry> matches = new ArrayList<>();
                                // Scans every app from appFilter, not the cached app list chosen
                                // earlier.
                                for (AppEntry app : (ArrayList<AppEntry>) components.appFilter.getAllApps()) {
                                    // Hidden apps are skipped unless bit 2 is set in flags.
                                    if ((flags & 2) <= 0 & app.isHidden()) {
                                        continue;
                                    }
                                    ArrayList<Pair> shortcutHits;
                                    // Apps carrying flag 32 get no shortcut search; flag 512 marks
                                    // that an app's keyword index is already built.
                                    if (launcherApps.hasShortcutHostPermission() && !app.hasFlag(32)) {
                                        // Build the keyword index of the app's shortcuts only once
                                        if (!app.hasFlag(512) && launcherApps.hasShortcutHostPermission()
                                                && !app.hasFlag(32)) {
                                            // The flag is set before fetching, so an app whose
                                            // shortcuts come back null gets an empty index and is
                                            // not fetched for keywords again.
                                            app.addFlag(512);
                                            List shortcuts = app.getShortcuts(launcherApps);
                                            app.shortcutKeywords = new ArrayList<>();
                                            if (shortcuts != null) {
                                                for (ShortcutInfo info : (List<ShortcutInfo>) shortcuts) {
                                                    CharSequence shortLabel = info.getShortLabel();
                                                    if (shortLabel == null) {
                                                        continue;
                                                    }
                                                    // Each short label is lowercased, normalized and
                                                    // split with the same pattern as the cached branch;
                                                    // shortcuts without a short label are left out.
                                                    List<String> words = Arrays.asList(FeatureFlags
                                                            .normalize(shortLabel.toString().toLowerCase())
                                                            .split("[ \\-]|(?<=\\p{Ll})(?=\\p{Lu})"));
                                                    ArrayList<String> keywords = new ArrayList<>(words);
                                                    // For multi-word labels the whole label is put
                                                    // first. Example: "Compose Email" with id "c1" is
                                                    // stored as compose email, compose, email, c1.
                                                    if (keywords.size() > 1) {
                                                        keywords.add(0, shortLabel.toString().toLowerCase());
                                                    }
                                                    // The shortcut id is stored as the last entry
                                                    keywords.add(info.getId());
                                                    String[] keywordArray = new String[keywords.size()];
                                                    app.shortcutKeywords.add((String[]) keywords.toArray(keywordArray));
                                                }
                                            }
                                        }
                                        if (app.shortcutKeywords != null) {
                                            ArrayList<String> matchedIds = new ArrayList<>();
                                            ArrayList<Integer> matchedPositions = new ArrayList<>();
                                            for (String[] keywords : (ArrayList<String[]>) app.shortcutKeywords) {
                                                // The loop stops before the last entry, so the id is
                                                // never matched, and only the first matching keyword
                                                // is kept. Example: query "em" on the array above
                                                // records id "c1" at index 2.
                                                for (int k = 0; k < keywords.length - 1; k++) {
                                                    if (keywords[k].startsWith(query)) {
                                                        matchedIds.add(keywords[keywords.length - 1]);
                                                        matchedPositions.add(Integer.valueOf(k));
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!matchedIds.isEmpty()) {
                                                shortcutHits = new ArrayList<>();
                                                // Shortcuts are fetched again to get the
                                                // ShortcutInfo objects for the matched ids; indexOf
                                                // returns the first match, so a repeated id uses its
                                                // first recorded index.
                                                List shortcuts = app.getShortcuts(launcherApps);
                                                if (shortcuts != null) {
                                                    for (ShortcutInfo info : (List<ShortcutInfo>) shortcuts) {
                                                        int indexOf = matchedIds.indexOf(info.getId());
                                                        if (indexOf > -1) {
                                                            Integer position = matchedPositions.get(indexOf);
                                                            shortcutHits.add(new Pair(info, position));
                                                        }
                                                    }
                                                }
                                                // An empty list becomes null, so the app adds
                                                // nothing below.
                                                if (shortcutHits.isEmpty()) {
                                                    shortcutHits = null;
                                                }
                                            } else {
                                                shortcutHits = null;
                                            }
                                        } else {
                                            shortcutHits = null;
                                        }
                                    } else {
                                        shortcutHits = null;
                                    }
                                    if (shortcutHits != null) {
                                        for (Pair hit : shortcutHits) {
                                            CharSequence shortLabel = ((ShortcutInfo) hit.first).getShortLabel();
                                            if (shortLabel != null) {
                                                Object first = hit.first;
                                                // Each hit keeps the shortcut with its app so the
                                                // app's icon can be used when entries are built.
                                                Pair item = new Pair<>(first, app);
                                                int position = ((Number) hit.second).intValue();
                                                String sortLabel = app.getLabel() + shortLabel;
                                                // The keyword index is the primary sort value; a
                                                // match on the whole label of a multi-word shortcut
                                                // has index 0.
                                                matches.add(new ResultEntry(position, item, sortLabel));
                                            }
                                        }
                                    }
                                }
                                // Sorted by state.comparator over the match position and
                                // the app label plus the shortcut label.
                                CollectionsKt.sortWith(matches, state.comparator);
                                // A cancelled pass skips building entries and leaves the cache
                                // alone; no entries are built when nothing matched.
                                if (!state.cancelled && !matches.isEmpty()) {
                                    ArrayList<ShortcutEntry> entries = new ArrayList<>();
                                    UserManager userManager = components.userManager;
                                    for (ResultEntry match : matches) {
                                        Pair item = (Pair) match.item;
                                        ShortcutInfo info = (ShortcutInfo) item.first;
                                        // The serial number of the shortcut's own profile is
                                        // stored with each entry.
                                        long serialNumberForUser = userManager
                                                .getSerialNumberForUser(((ShortcutInfo) item.first).getUserHandle());
                                        ShortcutEntry entry = new ShortcutEntry(info, serialNumberForUser);
                                        // The owning app's icon is converted to a bitmap and
                                        // passed to loadShortcutIcon with the shortcut entry.
                                        entry.icon = iconLoader.loadShortcutIcon(home, entry, launcherApps,
                                                ShortcutHelper.drawableToBitmap(((AppEntry) item.second).getIcon(home, true)));
                                        entries.add(entry);
                                    }
                                    if (callback != null) {
                                        boolean firstResult = !found;
                                        callback.onShortcutsFound(rawQuery, entries, firstResult);
                                    }
                                    // Storing the entries lets the next longer query take the
                                    // narrowing branch, if bit 0x20 is still set.
                                    cache.shortcuts = entries;
                                    found = true;
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Stop here once the search is marked incognito
            if (state.cancelled) {
                // Returning here also skips onSearchFinished, so the listener gets no final call
                // for a cancelled pass.
                return Unit.INSTANCE;
            }
        }
        SearchOrderHolder.Listener callback = state.callback;
        if (callback != null) {
            String currentQuery = state.query;
            // Passes !found, which is true only when no stage reported a result.
            callback.onSearchFinished(currentQuery, !found);
        }
        return Unit.INSTANCE;
    }
}
