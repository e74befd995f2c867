/*
 * Keeps the search settings, the history of picked results and the running search. updateSettings
 * reads the flag bits and the web provider from SettingsStore into fields. search() passes those
 * field values into a new SearchState and launches a SuggestionLoader coroutine that reports to
 * the Listener, after flagging the previous search cancelled. loadHistory rebuilds results from
 * stored rows. recordSearchResult moves each pick to the front, trims one entry when more than
 * eight remain, and schedules a save. Picks made before the history is loaded are queued in
 * pendingInteractions and replayed by loadHistory; the history methods are synchronized on the
 * instance.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.os.UserHandle;
import android.provider.ContactsContract;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.n277.lynxlauncher.R;

public final class SearchOrderHolder {
  /**
   * Shared by every instance; log() and dumpLog() both lock on it, and log() trims it to the last
   * 50 messages.
   */
  public static final LinkedList<String> log = new LinkedList<>();

  /**
   * Receives the results of a search. key is the query searched; first is true for the first
   * results of that query, which replace the ones shown before.
   */
  public interface Listener {
    void onSuggestionFound(String key, String suggestion, boolean first);

    void onAppsFound(String key, List<AppEntry> apps, boolean first);

    void onContactsFound(String key, List<ContactEntry> contacts, boolean first);

    void onWebEntriesFound(String key, List<WebItem> entries, boolean first);

    void onShortcutsFound(String key, List<ShortcutEntry> shortcutItems, boolean first);

    /** The web search, store search and website entries; a group not found is null. */
    void onResultGroupsFound(String key, ResultGroup first, ResultGroup second, ResultGroup third,
        boolean isFirst);

    void onSearchFinished(String key, boolean nothingFound);

    /** Matching settings; the home activity of this version does not list them. */
    default void onSettingsFound(String key, List<SettingsSearchEntry> settings, boolean first) {
    }
  }

  /** One entry that opens a link: a web search, a store search or a website. */
  public static final class ResultGroup {
    public final String url;
    public final String label;
    public final Drawable icon;
    public final String query;

    public ResultGroup(String url, String label, Drawable icon, String query) {
      this.url = url;
      this.label = label;
      this.icon = icon;
      this.query = query;
    }
  }

  /**
   * Order of the result sections: eight ids parsed from the search_sequence setting and handed to
   * each SearchState.
   */
  public final int[] sequence;
  /**
   * Bitmask kept by setSearchFlag; each bit follows a setting read in updateSettings, for example
   * 4 for search_in_contacts and 512 for search_show_history.
   */
  public int searchFlags;
  /**
   * Number formatter handed to each search, configured once in the constructor.
   */
  public final Calculator numberFormat;
  /** Gets the results (the home activity). */
  public Listener activity;
  public final Context context;
  /**
   * History shown to the user, newest first; recordSearchResult puts picks at the front and moves
   * the last entry out once there are more than eight.
   */
  public final LinkedList<SearchResultEntry> results;
  /**
   * Picks recorded before loadHistory ran, as type and entry; loadHistory replays and then clears
   * them.
   */
  public final LinkedList<TaggedValue> pendingInteractions;
  /**
   * False until loadHistory has read the stored rows; while false, recordSearchResult only queues.
   */
  public boolean historyLoaded;
  /**
   * Selected web provider; updateProvider knows 0 to 12, and 12 is the custom provider held in
   * customProvider.
   */
  public int providerIndex;
  /**
   * Label and icon of the current provider, both set by updateProvider.
   */
  public String providerLabel;
  public Drawable providerIcon;
  /**
   * Custom provider as title and url: the title goes into providerLabel, and the url into each
   * SearchState.
   */
  public final String[] customProvider;
  /**
   * Matches kept from the previous query, passed to every SearchState; reset() clears its fields.
   */
  public final SearchCache queryState;
  /**
   * Gets every entry recordSearchResult adds and every entry it trims from results; loadHistory
   * and clearHistory empty it.
   */
  public final LinkedList<SearchResultEntry> historyItems;
  /**
   * Guards updateSettings only. The history methods synchronize on this instance instead.
   */
  public final Object lock;
  /**
   * Most recently launched search; search() and cancel() set its cancelled flag.
   */
  public SearchState currentSearch;
  /**
   * Coroutine scope on the default dispatcher in which search() launches each loader.
   */
  public final CoroutineScope preferences;

  /**
   * updateSettings must run before search(), because search() copies the flags and provider fields.
   */
  public SearchOrderHolder(Context context, Listener activity) {
    // The sequence array holds exactly this many section ids.
    final int sequenceLength = 8;
    final int decimalPlaces = -1;
    final boolean groupWithSeparator = true;

    this.activity = activity;
    this.context = context;
    this.numberFormat = new Calculator();
    Calculator formatter = this.numberFormat;
    formatter.decimalPlaces = decimalPlaces;
    formatter.groupWithSeparator = groupWithSeparator;

    // Takes the decimal separator from the default locale's DecimalFormat symbols, and falls back
    // to '.' for any other NumberFormat.
    NumberFormat format = NumberFormat.getInstance();
    if (format instanceof DecimalFormat) {
      DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
      formatter.decimalSeparator = symbols.getDecimalSeparator();
    } else {
      formatter.decimalSeparator = '.';
    }

    this.results = new LinkedList<>();
    this.pendingInteractions = new LinkedList<>();
    // Title and url stay blank until updateSettings loads a custom provider.
    this.customProvider = new String[] {"", ""};
    this.historyItems = new LinkedList<>();
    this.lock = new Object();
    this.queryState = new SearchCache();

    SearchCache cache = this.queryState;
    cache.prefix = "";

    this.preferences = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    this.sequence = new int[sequenceLength];

    // force is true, so the flags and provider are read even when SettingsStore reports no change.
    updateSettings(context, true);

    // Order of the result sections, stored as a ';' separated list
    String raw = SettingsStore.getString("search_sequence", "1;3;10;6;7;4;5;9");
    // Each part is parsed with Integer.parseInt into the next slot. Example: the default gives
    // sequence[0] = 1, sequence[1] = 3, sequence[2] = 10, filling all eight slots.
    List<String> parts = StringsKt.split(raw, new String[] {";"}, false, 0);
    int size = parts.size();
    for (int index = 0; index < size; index++) {
      this.sequence[index] = Integer.parseInt(parts.get(index));
    }
  }

  /** Keeps the message among the last 50 of the search log. */
  public static void log(String message) {
    // Removes from the front, so adding the 51st message drops the oldest one.
    synchronized (log) {
      log.addLast(message);
      while (log.size() > 50) {
        log.removeFirst();
      }
    }
  }

  /**
   * Joins the log, oldest first, with a newline after each message; an empty log gives an empty
   * string.
   */
  public static final String dumpLog() {
    StringBuilder builder = new StringBuilder();
    Object monitor = log;
    synchronized (monitor) {
      Iterator<String> iterator = log.iterator();
      while (iterator.hasNext()) {
        builder.append(iterator.next());
        builder.append("\n");
      }
    }
    return builder.toString();
  }

  /**
   * Does nothing unless SettingsStore reports change flag 8388608. It then empties both in-memory
   * lists and deletes every row of the Search table, because an empty where clause matches all
   * rows.
   */
  public final synchronized void clearHistory(SQLiteDatabase database) {
    if (!SettingsStore.isChanged(8388608L)) {
      return;
    }
    results.clear();
    historyItems.clear();
    log("Clearing history");
    database.delete("Search", "", new String[0]);
  }

  /**
   * Reloads the flag bits and the provider while holding lock. Unless force is true, it returns at
   * once when SettingsStore reports no change for its flag.
   */
  public final void updateSettings(Context context, boolean force) {
    if (!force) {
      if (!SettingsStore.isChanged(4194304L)) {
        return;
      }
    }

    synchronized (lock) {
      boolean searchApps = SettingsStore.getBoolean("search_in_apps", true);
      setSearchFlag(1, searchApps);

      boolean hidden = SettingsStore.getBoolean("search_hidden_apps", false);
      setSearchFlag(2, hidden);

      boolean contacts = SettingsStore.getBoolean("search_in_contacts", true);
      setSearchFlag(4, contacts);

      boolean searchSettings = SettingsStore.getBoolean("search_in_settings", true);
      setSearchFlag(8, searchSettings);

      boolean math = SettingsStore.getBoolean("search_in_math", true);
      setSearchFlag(16, math);

      boolean web = SettingsStore.getBoolean("search_in_web", true);
      setSearchFlag(64, web);

      boolean play = SettingsStore.getBoolean("search_google_play", true);
      setSearchFlag(128, play);

      boolean websites = SettingsStore.getBoolean("search_website", true);
      setSearchFlag(256, websites);

      boolean hiddenAgain = SettingsStore.getBoolean("search_hidden_apps", false);
      setSearchFlag(2, hiddenAgain);

      boolean shortcuts = SettingsStore.getBoolean("search_in_shortcuts", true);
      setSearchFlag(32, shortcuts);

      boolean history = SettingsStore.getBoolean("search_show_history", true);
      setSearchFlag(512, history);

      providerIndex = SettingsStore.getInt("search_provider", 0);

      // Custom provider stored as a title line and a url line; the default "\n" splits into two
      // empty parts.
      String rawCustom = SettingsStore.getString("search_provider_custom", "\n");
      List<String> parts = StringsKt.split(rawCustom, new String[] {"\n"}, false, 0);

      // The custom provider needs both title and url non-blank, or the index falls back to 0 and
      // that is saved. Example: the default "\n" gives two blank parts, so index 12 becomes 0.
      if (providerIndex == 12) {
        if (!StringsKt.isBlank(parts.get(0)) && !StringsKt.isBlank(parts.get(1))) {
          String first = parts.get(0);
          String second = parts.get(1);
          customProvider[0] = first;
          customProvider[1] = second;
        } else {
          int current = 0;
          providerIndex = current;
          SettingsStore.putInt("search_provider", current, 0L);
        }
      }

      // Called last, so the label and icon match the final providerIndex, including a fallback to
      // 0.
      updateProvider(context);
    }
  }

  /**
   * Turns a stored app row into a result: the key is a flattened ComponentName, and userSerial
   * maps to a UserHandle. A row whose component or user cannot be resolved is skipped without a
   * log entry.
   */
  public final synchronized void addAppEntry(SearchRow row, AppComponents components, AppListCache cache) {
    ComponentName component = ComponentName.unflattenFromString(row.key);
    long serial = row.userSerial;
    UserHandle user = components.userManager.getUserForSerialNumber(serial);

    if (component == null || user == null) {
      return;
    }

    // Apps that are missing from the cache or hidden are logged and left out of the history.
    AppEntry entry = cache.findApp(component, user);
    if (entry == null || entry.isHidden()) {
      String label = "Cannot load app: " + component;
      log(label);
      return;
    }

    SearchResultEntry result = new SearchResultEntry(row.type, entry, row.query, row.date);
    results.add(result);
  }

  /**
   * Adds a stored contact row only when the contacts bit (4) is set and permission check 2 passes.
   * The stored URI is resolved to the current contact, then each known contact's lookup URI is
   * resolved the same way; the first equal one is added.
   */
  public final synchronized void addContactEntry(SearchRow row, Context context, ContactsStore holder) {
    ContentResolver resolver = context.getContentResolver();
    boolean allowed = (searchFlags & 4) > 0;

    if (allowed && SecurityUtils.isPermissionGranted(context, 2)) {
      Uri target = Uri.parse(row.key);
      Uri lookup = ContactsContract.Contacts.lookupContact(resolver, target);

      // lookupContact gives null when the stored contact no longer resolves, and the row is then
      // left out.
      if (lookup != null) {
        for (Object item : holder.getContacts()) {
          ContactEntry contact = (ContactEntry) item;
          Uri current = ContactsContract.Contacts.getLookupUri(contact.contactId, contact.lookupKey);
          Uri result = ContactsContract.Contacts.lookupContact(resolver, current);

          if (lookup.equals(result)) {
            SearchResultEntry entry = new SearchResultEntry(row.type, contact, row.query, row.date);
            results.add(entry);
            return;
          }

          String label = "Cannot load contact: " + contact.displayName;
          log(label);
        }
      }
    }
  }

  /**
   * Adds the first settings option whose key equals the row key; when no key matches, nothing is
   * added. widgetStore.primary is cast to a settings list.
   */
  public final synchronized void addSettingEntry(SearchRow row, AppComponents components) {
    List<SettingsSearchEntry> options = (List<SettingsSearchEntry>) components.widgetStore.primary;
    for (SettingsSearchEntry option : options) {
      if (option.key.equals(row.key)) {
        SearchResultEntry entry = new SearchResultEntry(row.type, option, row.query, row.date);
        results.add(entry);
        return;
      }
    }
  }

  /**
   * Rebuilds a stored shortcut row. Nothing is added without shortcut host permission, for an
   * unparsable key, or when no shortcut belongs to the row's user.
   */
  public final synchronized void addShortcutEntry(SearchRow row, AppComponents components, Context context) {
    LauncherApps launcher = components.launcherApps;
    AppListCache cache = components.appFilter;

    if (!launcher.hasShortcutHostPermission()) {
      return;
    }

    ShortcutHelper helper = ShortcutHelper.getInstance(context);
    ComponentName component = ComponentName.unflattenFromString(row.key);

    if (component == null) {
      return;
    }

    LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
    query.setActivity(component);
    // 9 combines FLAG_MATCH_DYNAMIC (1) and FLAG_MATCH_MANIFEST (8).
    query.setQueryFlags(9);

    // Queries as the calling process's user; the row's own user is matched afterwards by comparing
    // each result's UserHandle.
    UserHandle handle = android.os.Process.myUserHandle();
    List<ShortcutInfo> shortcuts = launcher.getShortcuts(query, handle);
    if (shortcuts == null) {
      return;
    }

    UserHandle current = components.userManager.getUserForSerialNumber(row.userSerial);
    Iterator<ShortcutInfo> iterator = shortcuts.iterator();
    ShortcutInfo match = null;

    // Takes the first shortcut whose user equals the user of the row's serial.
    while (iterator.hasNext()) {
      ShortcutInfo info = iterator.next();
      if (Intrinsics.areEqual(info.getUserHandle(), current)) {
        match = info;
        break;
      }
    }

    if (match == null) {
      return;
    }

    // The owning app must be in the app cache, because its icon, as a bitmap, is passed to
    // loadShortcutIcon.
    AppEntry app = cache.findApp(component, current);
    if (app == null) {
      ComponentName name = match.getActivity();
      String packageName = name != null ? name.getPackageName() : null;
      String label = "Cannot load shortcut: " + packageName;
      log(label);
      return;
    }

    ShortcutEntry entry = new ShortcutEntry(match, row.userSerial);
    entry.icon = helper.loadShortcutIcon(context, entry, launcher,
        ShortcutHelper.drawableToBitmap(app.getIcon(context, true)));

    SearchResultEntry result = new SearchResultEntry(row.type, entry, row.query, row.date);
    results.add(result);
  }

  /**
   * Rebuilds results in the order SecurityUtils returns the rows. Row types: 2 app, 3 contact, 6
   * setting, 11 shortcut (only with FeatureFlags.shortcutsSupported); any other type is skipped.
   * The add methods are synchronized too, which works because the monitor is re-entrant.
   */
  public final synchronized void loadHistory(SQLiteDatabase database) {
    Context context = this.context;
    ArrayList<SearchRow> history = SecurityUtils.loadSearchHistory(database);
    AppComponents components = AppComponents.getOrCreate(context);
    results.clear();
    historyItems.clear();

    String summary = "Loading recent history for " + history.size() + " items";
    log(summary);

    for (SearchRow row : history) {
      int type = row.type;

      if (type == 2) {
        AppListCache cache = components.appFilter;
        addAppEntry(row, components, cache);
      } else if (type == 3) {
        ContactsStore holder = components.settingsHolder;
        addContactEntry(row, context, holder);
      } else if (type != 6) {
        if (type == 11 && FeatureFlags.shortcutsSupported) {
          addShortcutEntry(row, components, context);
        }
      } else {
        addSettingEntry(row, components);
      }
    }

    String complete = history.size() + " items successfully loaded";
    log(complete);

    // Set before replaying so the replayed interactions are applied instead of queued again
    historyLoaded = true;

    if (!pendingInteractions.isEmpty()) {
      String pending = history.size() + " applying " + pendingInteractions.size() + " pending search interactions.";
      log(pending);

      // Runs on the thread that already holds the monitor; because historyLoaded is true, each
      // pick is applied in queue order and may schedule a save.
      for (TaggedValue value : pendingInteractions) {
        int type = value.index;
        Object payload = value.payload;
        recordSearchResult(type, payload, context);
      }
      pendingInteractions.clear();
    }

    // The search screen shows the loaded history when it is shown next
    // (CoordinateLayout.updateRecents calls SearchScreenView.updateResults).
  }

  /**
   * Moves a picked result to the front of results. Any entry for the same item is removed first;
   * then, if the history bit (512) is set, a new entry stamped with the current time goes to the
   * front and is also appended to historyItems. App picks arrive as type 1 and are stored as type
   * 2, the app type loadHistory reads.
   */
  public final synchronized void recordSearchResult(int type, Object entry, Context context) {
    boolean needsSave = false;

    // Before loadHistory, picks are queued, so they are not lost when it clears results.
    if (!historyLoaded) {
      TaggedValue pending = new TaggedValue(type, entry);
      pendingInteractions.add(pending);
      return;
    }

    if (type == 1) {
      AppEntry app = (AppEntry) entry;
      // Excluded apps change nothing and schedule no save.
      if (app.excluded) {
        return;
      }

      int size = results.size();
      for (int index = 0; index < size; index++) {
        SearchResultEntry current = results.get(index);
        Object value = current.data;
        // Apps match by identity, so only the same AppEntry object is replaced.
        if (value == entry) {
          results.remove(index);
          String message = "Removing existing app from list at: " + index + ". Size now: " + results.size();
          log(message);
          break;
        }
      }

      boolean include = (searchFlags & 512) > 0;
      // A hidden app is removed from the history but not added back.
      if (include && !app.isHidden()) {
        SearchResultEntry result = new SearchResultEntry(2, app, "", System.currentTimeMillis());
        results.addFirst(result);
        String message = "Adding searched app to list. Size now: " + results.size();
        log(message);
        historyItems.add(result);
      }

      // Set even when the history bit is off, so a removal alone is still saved.
      needsSave = true;
    } else if (type == 3) {
      ContactEntry contact = (ContactEntry) entry;
      int size = results.size();

      for (int index = 0; index < size; index++) {
        SearchResultEntry current = results.get(index);
        Object value = current.data;
        if (value instanceof ContactEntry) {
          Object data = results.get(index).data;
          // Contacts match by lookupKey, so a different ContactEntry object for the same contact
          // is replaced.
          if (Intrinsics.areEqual(((ContactEntry) data).lookupKey, contact.lookupKey)) {
            results.remove(index);
            String message = "Removing existing contact from list at: " + index + ". Size now: " + results.size();
            log(message);
            break;
          }
        }
      }

      boolean include = (searchFlags & 512) > 0;
      if (include) {
        SearchResultEntry result = new SearchResultEntry(type, contact, "", System.currentTimeMillis());
        results.addFirst(result);
        String message = "Adding searched contact to list. Size now: " + results.size();
        log(message);
        historyItems.add(result);
      }

      needsSave = true;
    } else if (type == 6) {
      SettingsSearchEntry option = (SettingsSearchEntry) entry;
      int size = results.size();

      for (int index = 0; index < size; index++) {
        SearchResultEntry current = results.get(index);
        Object value = current.data;
        // Like apps, settings match by identity.
        if (value == entry) {
          results.remove(index);
          String message = "Removing existing setting from list at: " + index + ". Size now: " + results.size();
          log(message);
          break;
        }
      }

      boolean include = (searchFlags & 512) > 0;
      if (include) {
        SearchResultEntry result = new SearchResultEntry(type, option, "", System.currentTimeMillis());
        results.addFirst(result);
        String message = "Adding searched setting to list. Size now: " + results.size();
        log(message);
        historyItems.add(result);
      }

      needsSave = true;
    } else if (type == 11 && FeatureFlags.shortcutsSupported) {
      ShortcutEntry shortcut = (ShortcutEntry) entry;
      int size = results.size();

      for (int index = 0; index < size; index++) {
        SearchResultEntry current = results.get(index);
        Object value = current.data;
        if (value instanceof ShortcutEntry) {
          Object data = results.get(index).data;
          // Shortcuts match by shortcut id.
          String firstId = ((ShortcutEntry) data).shortcutInfo.getId();
          String secondId = shortcut.shortcutInfo.getId();
          if (Intrinsics.areEqual(firstId, secondId)) {
            results.remove(index);
            String message = "Removing existing shortcut from list at: " + index + ". Size now: " + results.size();
            log(message);
            break;
          }
        }
      }

      boolean include = (searchFlags & 512) > 0;
      if (include) {
        SearchResultEntry result = new SearchResultEntry(type, shortcut, "", System.currentTimeMillis());
        results.addFirst(result);
        String message = "Adding searched shortcut to list. Size now: " + results.size();
        log(message);
        historyItems.add(result);
      }

      needsSave = true;
    }

    // Moves only the last entry per call. Example: eight entries plus a new pick make nine, and
    // the oldest goes to historyItems, leaving eight.
    int maxSize = 8;
    if (results.size() > maxSize) {
      LinkedList<SearchResultEntry> overflow = historyItems;
      LinkedList<SearchResultEntry> source = results;
      int lastIndex = source.size() - 1;
      SearchResultEntry removed = source.remove(lastIndex);
      overflow.add(removed);
      String message = "Reducing size to: " + results.size();
      log(message);
    }

    // Types not handled above reach here without setting needsSave, so nothing is saved.
    if (!needsSave) {
      return;
    }

    String message = "Saving search data: " + results.size();
    log(message);

    int requestCode = 4;
    // The save runs as a task through AppComponents.runTask, with request code 4 and this holder.
    AppComponents.runTask(context, new ShortcutTaskRunnable(this, requestCode, context));
  }

  /** Flags the running search, so its loader stops and reports nothing more. */
  public final void cancel() {
    SearchState previous = currentSearch;
    if (previous != null) {
      previous.cancelled = true;
    }
  }

  /**
   * Drops the results kept from the last search, so the next one starts from all apps, contacts
   * and shortcuts again.
   */
  public final void reset(Context context) {
    SearchCache cache = queryState;
    cache.prefix = null;
    cache.apps = null;
    cache.contacts = null;
    cache.shortcuts = null;
  }

  /**
   * A result the user picked from a search for searchTerm; recordSearchResult keeps it in the
   * history.
   */
  public final void handleAction(int type, Object data, String searchTerm, Context context) {
    recordSearchResult(type, data, context);
  }

  /**
   * Starts a search for query. The previous search is flagged cancelled first. The current
   * provider, flags and formatter are read into a new SearchState, and the cache and sequence
   * objects are passed as they are. Any throwable is rethrown unchanged.
   */
  public final void search(String query, Context host) {
    try {
      SearchState previous = currentSearch;
      if (previous != null) {
        previous.cancelled = true;
      }
      Listener target = activity;
      int type = providerIndex;
      String label = providerLabel;
      String customUrl = customProvider[1];
      Drawable icon = providerIcon;
      int flags = searchFlags;
      SearchCache cache = queryState;
      int[] sequence = this.sequence;
      Calculator formatter = numberFormat;

      SearchState state = new SearchState(
          host,
          formatter,
          target,
          query,
          type,
          label,
          customUrl,
          icon,
          flags,
          cache,
          sequence);

      SuggestionLoader loader = new SuggestionLoader(state);

      // Starts the loader as a coroutine on the holder's scope
      BuildersKt.launch(preferences, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loader);
      // Stored after launch; the next search() or cancel() flags this state.
      this.currentSearch = state;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sets or clears one bit of searchFlags. Example: flags 5 with flag 4 disabled gives 1; enabling
   * 2 then gives 3.
   */
  public final void setSearchFlag(int flag, boolean enabled) {
    if (!enabled) {
      searchFlags &= ~flag;
    } else {
      searchFlags = flag | searchFlags;
    }
  }

  public final void updateProvider(Context context) {
    String language;
    // Language of the first configured locale: LocaleList exists from API 24, and older versions
    // use Configuration.locale.
    int sdkInt = Build.VERSION.SDK_INT;
    if (sdkInt >= 24) {
      Resources resources = context.getResources();
      Configuration configuration = resources.getConfiguration();
      LocaleList locales = configuration.getLocales();
      Locale firstLocale = LocaleCompat.getFirstLocale(locales);
      language = firstLocale.getLanguage();
    } else {
      Resources resources = context.getResources();
      Configuration configuration = resources.getConfiguration();
      Locale configurationLocale = configuration.locale;
      language = configurationLocale.getLanguage();
    }

    // Sets the icon and a label formatted from R.string.search_provider with the provider's name.
    // Any index outside 0 to 12 leaves both unchanged.
    switch (providerIndex) {
      case 0:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_google);
        String googleText = context.getString(R.string.search_provider);
        String googleName = context.getString(R.string.settings_search_web_google);
        providerLabel = String.format(googleText, googleName);
        break;
      case 1:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_bing);
        String bingText = context.getString(R.string.search_provider);
        String bingName = context.getString(R.string.settings_search_web_bing);
        providerLabel = String.format(bingText, bingName);
        break;
      case 2:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_duckduckgo);
        String duckText = context.getString(R.string.search_provider);
        String duckName = context.getString(R.string.settings_search_web_duckDuckGo);
        providerLabel = String.format(duckText, duckName);
        break;
      case 3:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_yahoo);
        String yahooText = context.getString(R.string.search_provider);
        String yahooName = context.getString(R.string.settings_search_web_yahoo);
        providerLabel = String.format(yahooText, yahooName);
        break;
      case 4:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_wikipedia);
        String wikiText = context.getString(R.string.search_provider);
        String wikiName = context.getString(R.string.settings_search_web_wikipedia);
        providerLabel = String.format(wikiText, wikiName);
        break;
      case 5:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_baidu);
        String baiduText = context.getString(R.string.search_provider);
        String baiduName = context.getString(R.string.settings_search_web_Baidu);
        providerLabel = String.format(baiduText, baiduName);
        break;
      case 6:
        // Provider 6 uses a different icon when the interface language is Russian.
        String russian = new Locale("ru").getLanguage();
        if (language.equals(russian)) {
          providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_yandex_r);
        } else {
          providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_yandex_y);
        }
        String yandexText = context.getString(R.string.search_provider);
        String yandexName = context.getString(R.string.settings_search_web_Yandex);
        providerLabel = String.format(yandexText, yandexName);
        break;
      case 7:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_ecosia);
        String ecosiaText = context.getString(R.string.search_provider);
        String ecosiaName = context.getString(R.string.settings_search_web_ecosia);
        providerLabel = String.format(ecosiaText, ecosiaName);
        break;
      case 8:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_naver);
        String naverText = context.getString(R.string.search_provider);
        String naverName = context.getString(R.string.settings_search_web_naver);
        providerLabel = String.format(naverText, naverName);
        break;
      case 9:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_qwant);
        String qwantText = context.getString(R.string.search_provider);
        String qwantName = context.getString(R.string.settings_search_web_qwant);
        providerLabel = String.format(qwantText, qwantName);
        break;
      case 10:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_startpage);
        String startpageText = context.getString(R.string.search_provider);
        String startpageName = context.getString(R.string.settings_search_web_startpage);
        providerLabel = String.format(startpageText, startpageName);
        break;
      case 11:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_brave);
        String braveText = context.getString(R.string.search_provider);
        String braveName = context.getString(R.string.settings_search_web_brave);
        providerLabel = String.format(braveText, braveName);
        break;
      // For the custom provider, the label uses the title from customProvider[0].
      case 12:
        providerIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_custom);
        String customText = context.getString(R.string.search_provider);
        String providerTitle = customProvider[0];
        providerLabel = String.format(customText, providerTitle);
      default:
    }
  }

  /**
   * Copies the first eight values into sequence and saves them as a ';' joined string, so value
   * needs at least eight entries. Example: {1,3,10,6,7,4,5,9} gives "1;3;10;6;7;4;5;9", the same
   * form the constructor parses.
   */
  public final void setSequence(int[] value) {
    int count = 8;
    String sequenceString = "";

    for (int index = 0; index < count; index++) {
      sequence[index] = value[index];

      // A separator goes before every value except the first.
      if (sequenceString.length() > 0) {
        sequenceString = sequenceString + ";";
      }

      int order = value[index];
      sequenceString = sequenceString + order;
    }

    SettingsStore.putString("search_sequence", sequenceString, 0L);
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so a checked throwable passes without being declared; the return
    // type lets callers write throw.
    throw (T) thrown;
  }
}
