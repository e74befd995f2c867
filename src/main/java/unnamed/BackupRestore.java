/*
 * Writes and reads the launcher's zip backup. writeArchive saves the settings, opens a database of
 * its own, turns each table into one XML entry and closes the database whatever happens.
 * restoreArchive reads every entry into an ArrayMap by name, as parsed XML or as decoded bitmaps,
 * and replaces the preferences from settings.xml. BackupRestoreTask then calls the restore helpers
 * with that map: prepareDatabase empties the tables, restoreShortcuts gives the shortcuts new ids,
 * and restoreDock must run before restoreDesktop because it returns the first free folder id. Apps
 * are matched to installed components and current user serials through AppUserKey and mapUser.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Pair;
import android.util.Xml;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.preference.PreferenceManager;

import org.n277.lynxlauncher.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backup and restore of the launcher. A backup is a zip archive with one XML file per launcher
 * table (the names BackupRestoreTask reads: shortcuts.xml, folders.xml, hidden_applications.xml,
 * custom_applications.xml, searchHistory.xml, favorite_applications.xml, favorite_contacts.xml,
 * dock.xml, desktop.xml), settings.xml for the settings, and one PNG entry per shortcut icon,
 * named by the key its shortcut's bitmap attribute holds. CreateBackupTask writes it,
 * BackupRestoreTask reads it with the restore helpers below.
 */
public final class BackupRestore {
    /** Sub-cells per grid cell of the desktop bounds in a widget row waiting for its binding. */
    public static final int SUB_STEPS = 100;

    /** The settings that stay on the device: the purchase data and the queued actions. */
    private static boolean isDeviceSetting(String key) {
        // Keys starting with "enhanced_" and the key "pending_actions" are skipped both by
        // writeSettings and by restoreArchive, so a backup neither carries them nor overwrites
        // them.
        return key.startsWith("enhanced_") || key.equals("pending_actions");
    }

    /**
     * The attribute and column arrays pair up by index: attrs[i] is the XML name of columns[i].
     * parseRows returns rows in the order of the attrs, and the restore helpers read fields by
     * those positions.
     */
    private static final String[] HIDDEN_ATTRS = { "key", "user" };
    private static final String[] HIDDEN_COLUMNS = { "Application", "Profile" };
    private static final String[] CUSTOM_ATTRS = { "name", "user", "label", "icon_pack", "icon_name", "custom_icon" };
    private static final String[] CUSTOM_COLUMNS = { "Name", "User", "Label", "Icon_Theme", "Icon_Name", "CustomIcon" };
    private static final String[] FAVORITE_ATTRS = { "name", "score", "candidate", "next", "pinned", "date", "user" };
    private static final String[] FAVORITE_COLUMNS = { "APPLICATION_NAME", "SCORE", "CANDIDATE", "NEXT", "PINNED", "DATE", "PROFILE" };
    private static final String[] CONTACT_ATTRS = { "position", "lookup", "call", "message", "excluded", "user" };
    private static final String[] CONTACT_COLUMNS = { "POSITION", "LOOKUP", "CALL", "MESSAGE", "EXCLUDED", "PROFILE" };
    private static final String[] FOLDER_ATTRS = { "id", "name", "icon_pack", "icon_name", "icon_color", "data" };
    private static final String[] FOLDER_COLUMNS = { "FolderID", "FolderName", "IconTheme", "IconName", "IconColor", "Data" };
    private static final String[] DOCK_ATTRS = { "position", "user", "data" };
    private static final String[] DOCK_COLUMNS = { "Position", "Profile", "Data" };
    /** Desktop items; widget items add their provider, user, sizes and state. */
    private static final String[] DESKTOP_ATTRS = { "page", "board", "left", "top", "right", "bottom", "data",
            "provider", "options", "configured", "widget_id" };

    private BackupRestore() {
    }

    /** Writes the backup to the document at uri off the main thread; a failure shows a toast. */
    public static final class CreateBackupTask extends AppExecutors.SecondaryBackgroundTask<Boolean> {
        /**
         * Held weakly so the task does not keep a closed activity alive; compute and onResult both
         * give up when it is gone.
         */
        public final WeakReference<Activity> activityRef;
        public final Uri backupUri;

        public CreateBackupTask(Activity activity, Uri uri) {
            activityRef = new WeakReference<>(activity);
            backupUri = uri;
        }

        @Override
        protected Boolean compute() {
            Activity activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            // The stream is closed by try-with-resources once the archive is written. A null
            // stream from the resolver counts as a failure.
            try (OutputStream out = activity.getContentResolver().openOutputStream(backupUri)) {
                if (out == null) {
                    return false;
                }
                writeArchive(activity, out);
                return true;
            } catch (Exception e) {
                // Any exception, runtime ones included, ends as false and an error toast rather
                // than a crash.
                FeatureFlags.log("Backup failed: " + e);
                return false;
            }
        }

        @Override
        protected void onResult(Boolean result) {
            Activity activity = activityRef.get();
            // A successful backup shows nothing; only a false result with the activity still alive
            // shows the error toast.
            if (activity != null && !result) {
                Toast.makeText(activity, R.string.save_restore_create_backup_backup_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Writes the settings, the launcher tables and the shortcut icons as a zip archive. */
    public static void writeArchive(Context context, OutputStream out) throws IOException {
        // Pending SettingsStore values are saved first, so the shared preferences written below
        // are current.
        SettingsStore.save(context);
        // A fresh helper and database are opened just for the backup; both are closed in the
        // finally block, even when writing fails.
        Pair pair = AppComponents.createDatabase(context);
        SQLiteDatabase db = (SQLiteDatabase) pair.second;
        ZipOutputStream zip = new ZipOutputStream(out);
        try {
            putEntry(zip, "settings.xml", writeSettings(PreferenceManager.getDefaultSharedPreferences(context).getAll()));

            // IconBitmapLoader fills the two lists in step, so bitmapKeys at index i names the PNG
            // entry of bitmaps at index i.
            ArrayList bitmapKeys = new ArrayList();
            ArrayList bitmaps = new ArrayList();
            XmlSerializer serializer = Xml.newSerializer();
            ByteArrayOutputStream bytes = startXml(serializer);
            IconBitmapLoader.writeShortcuts(context, db, serializer, bitmapKeys, bitmaps);
            putEntry(zip, "shortcuts.xml", endXml(serializer, bytes));
            for (int i = 0; i < bitmapKeys.size(); i++) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ((Bitmap) bitmaps.get(i)).compress(Bitmap.CompressFormat.PNG, 100, png);
                // The entry names are the keys held in the shortcuts' bitmap attribute;
                // restoreArchive decodes every non-XML entry back into a bitmap under the same
                // name.
                putEntry(zip, (String) bitmapKeys.get(i), png.toByteArray());
            }

            putEntry(zip, "searchHistory.xml", writeSearchHistory(db));
            putEntry(zip, "hidden_applications.xml", writeTable(db, "hidden_applications", "app", "HiddenApplications", HIDDEN_COLUMNS, HIDDEN_ATTRS));
            putEntry(zip, "custom_applications.xml", writeTable(db, "custom_applications", "app", "CustomApplication", CUSTOM_COLUMNS, CUSTOM_ATTRS));
            putEntry(zip, "favorite_applications.xml", writeTable(db, "favorite_applications", "app", "FavoriteApps", FAVORITE_COLUMNS, FAVORITE_ATTRS));
            putEntry(zip, "favorite_contacts.xml", writeTable(db, "favorite_contacts", "contact", "FavoriteContacts", CONTACT_COLUMNS, CONTACT_ATTRS));
            putEntry(zip, "folders.xml", writeTable(db, "folders", "folder", "Folders", FOLDER_COLUMNS, FOLDER_ATTRS));
            putEntry(zip, "dock.xml", writeTable(db, "dock", "item", "Dash", DOCK_COLUMNS, DOCK_ATTRS));
            putEntry(zip, "desktop.xml", writeDesktop(context, db));
            // finish writes the end of the zip without closing out, which the caller owns and
            // closes.
            zip.finish();
        } finally {
            db.close();
            ((DatabaseHelper) pair.first).close();
        }
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static ByteArrayOutputStream startXml(XmlSerializer serializer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        serializer.setOutput(bytes, "UTF-8");
        serializer.startDocument("UTF-8", true);
        return bytes;
    }

    private static byte[] endXml(XmlSerializer serializer, ByteArrayOutputStream bytes) throws IOException {
        // The serializer may buffer its output, so it is flushed before the bytes are taken;
        // otherwise the end of the document could be missing.
        serializer.endDocument();
        serializer.flush();
        return bytes.toByteArray();
    }

    /** One entry element per setting: its key, type and value; a string set gives one per item. */
    private static byte[] writeSettings(Map<String, ?> all) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream bytes = startXml(serializer);
        serializer.startTag("", "settings");
        for (Map.Entry<String, ?> setting : all.entrySet()) {
            Object value = setting.getValue();
            // Null values and device settings are not written.
            if (value == null || isDeviceSetting(setting.getKey())) {
                continue;
            }
            // A set gives one entry per item under the same key; parseSettings joins them back
            // into one set.
            if (value instanceof Set) {
                for (Object item : (Set) value) {
                    writeSetting(serializer, setting.getKey(), "set", String.valueOf(item));
                }
                // An empty set still gets one entry with no value, so a restore recreates the key
                // as an empty set instead of losing it.
                if (((Set) value).isEmpty()) {
                    writeSetting(serializer, setting.getKey(), "set", null);
                }
            } else {
                // Anything that is not a boolean, int, long or float is written as type "string"
                // through String.valueOf.
                String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int"
                        : value instanceof Long ? "long" : value instanceof Float ? "float" : "string";
                writeSetting(serializer, setting.getKey(), type, String.valueOf(value));
            }
        }
        serializer.endTag("", "settings");
        return endXml(serializer, bytes);
    }

    private static void writeSetting(XmlSerializer serializer, String key, String type, String value) throws IOException {
        serializer.startTag("", "entry");
        serializer.attribute("", "key", key);
        serializer.attribute("", "type", type);
        if (value != null) {
            serializer.attribute("", "value", value);
        }
        serializer.endTag("", "entry");
    }

    /** The Search table in the layout SecurityUtils.parseSearchHistory reads. */
    private static byte[] writeSearchHistory(SQLiteDatabase db) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream bytes = startXml(serializer);
        serializer.startTag("", "search_history");
        for (Object o : SecurityUtils.loadSearchHistory(db)) {
            SearchRow row = (SearchRow) o;
            // Rows missing a key or a query are left out of the backup.
            if (row.key == null || row.query == null) {
                continue;
            }
            serializer.startTag("", "entry");
            serializer.attribute("", "type", String.valueOf(row.type));
            serializer.attribute("", "data", row.key);
            serializer.attribute("", "query", row.query);
            serializer.attribute("", "date", String.valueOf(row.date));
            serializer.attribute("", "user", String.valueOf(row.userSerial));
            serializer.endTag("", "entry");
        }
        serializer.endTag("", "search_history");
        return endXml(serializer, bytes);
    }

    /** One child element per row of the table; each column becomes an attribute, null ones none. */
    private static byte[] writeTable(SQLiteDatabase db, String root, String child, String table,
            String[] columns, String[] attrs) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream bytes = startXml(serializer);
        serializer.startTag("", root);
        // Ordered by _id, so the rows keep their insertion order in the file and are restored in
        // that order.
        Cursor cursor = db.query(table, columns, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            serializer.startTag("", child);
            for (int i = 0; i < columns.length; i++) {
                // Every column is read as text, so numbers become decimal strings. A null column
                // gets no attribute, which parseRows reads back as null.
                String value = cursor.getString(i);
                if (value != null) {
                    serializer.attribute("", attrs[i], value);
                }
            }
            serializer.endTag("", child);
        }
        cursor.close();
        serializer.endTag("", root);
        return endXml(serializer, bytes);
    }

    /**
     * The Desktop table. A widget item ("W:<row>") also gets its provider, its sizes from the
     * Widgets row as bind options, and whether it is configured; a widget whose provider is gone
     * is left out.
     */
    private static byte[] writeDesktop(Context context, SQLiteDatabase db) throws IOException {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream bytes = startXml(serializer);
        serializer.startTag("", "desktop");
        // These seven columns line up with DESKTOP_ATTRS 0 to 6; a widget item adds attributes 7
        // to 10 after them.
        Cursor cursor = db.query("Desktop", new String[] { "Page", "Board", "Left_P", "Top_P", "Right_P", "Bottom_P", "Data" },
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            String data = cursor.getString(6);
            // Items without data are skipped.
            if (data == null) {
                continue;
            }
            String[] widget = null;
            // For "W:17" the Widgets row 17 is looked up, and its provider, options, configured
            // flag and widget_id become DESKTOP_ATTRS 7 to 10.
            if (data.startsWith("W:")) {
                widget = readWidget(db, appWidgetManager, data.substring(2));
                // A widget whose row is missing, or whose id the system no longer maps to a
                // provider, is left out of the backup.
                if (widget == null) {
                    continue;
                }
            }
            serializer.startTag("", "item");
            for (int i = 0; i < 7; i++) {
                if (cursor.getString(i) != null) {
                    serializer.attribute("", DESKTOP_ATTRS[i], cursor.getString(i));
                }
            }
            if (widget != null) {
                for (int i = 0; i < widget.length; i++) {
                    serializer.attribute("", DESKTOP_ATTRS[7 + i], widget[i]);
                }
            }
            serializer.endTag("", "item");
        }
        cursor.close();
        serializer.endTag("", "desktop");
        return endXml(serializer, bytes);
    }

    /** Provider, options ("minW:minH:maxW:maxH"), configured flag and id of a Widgets row. */
    private static String[] readWidget(SQLiteDatabase db, AppWidgetManager appWidgetManager, String rowId) {
        String[] widget = null;
        Cursor cursor = db.query("Widgets", new String[] { "WidgetID", "WidgetMinWidth", "WidgetMinHeight",
                "WidgetMaxWidth", "WidgetMaxHeight", "Configured" }, "_id=?", new String[] { rowId }, null, null, null);
        if (cursor.moveToFirst()) {
            // getAppWidgetInfo gives null for an id that is not bound, which leaves widget null.
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(cursor.getInt(0));
            if (info != null && info.provider != null) {
                // For example, sizes 110, 40, 300 and 200 give the options "110:40:300:200", the
                // form parseWidgetOptions reads back.
                widget = new String[] { info.provider.flattenToString(),
                        cursor.getInt(1) + ":" + cursor.getInt(2) + ":" + cursor.getInt(3) + ":" + cursor.getInt(4),
                        String.valueOf(cursor.getInt(5)), String.valueOf(cursor.getInt(0)) };
            }
        }
        cursor.close();
        return widget;
    }

    // ---- Reading a backup

    /**
     * Reads the archive at uri into files: each XML file by its name as parsed below, each other
     * entry as a Bitmap under its name. Then the settings of settings.xml replace the current ones
     * (the purchase data stays). Returns 1 when read, 2 when the file is no backup or a file in it
     * is malformed, 4 when it cannot be opened; an IO error while reading throws.
     */
    public static int restoreArchive(Activity activity, Uri uri, ArrayMap files) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            return 4;
        }
        // Closing the zip stream also closes in.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // Each entry is read fully into memory before it is parsed or decoded.
                while ((read = zip.read(buffer)) > 0) {
                    bytes.write(buffer, 0, read);
                }
                String name = entry.getName();
                // The name decides the kind: ".xml" goes through parseFile, and anything else is
                // tried as an image and silently dropped if it does not decode.
                if (name.endsWith(".xml")) {
                    Object parsed = parseFile(name, bytes.toByteArray());
                    if (parsed == null) {
                        // One malformed XML file stops the whole read with 2; files may by then
                        // already hold the entries read before it.
                        return 2;
                    }
                    files.put(name, parsed);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
                    if (bitmap != null) {
                        files.put(name, bitmap);
                    }
                }
            }
        } catch (ZipException e) {
            // A corrupt archive also gives 2; other IO errors reach the caller as exceptions.
            return 2;
        }
        // An archive without both settings.xml and desktop.xml counts as no backup, even if other
        // entries were read.
        if (!files.containsKey("settings.xml") && !files.containsKey("desktop.xml")) {
            return 2;
        }
        ArrayMap settings = (ArrayMap) files.get("settings.xml");
        if (settings != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            // Every current setting except the device ones is removed first, so a setting missing
            // from the backup does not survive the restore.
            for (String key : prefs.getAll().keySet()) {
                if (!isDeviceSetting(key)) {
                    editor.remove(key);
                }
            }
            for (int i = 0; i < settings.size(); i++) {
                String key = (String) settings.keyAt(i);
                Object value = settings.valueAt(i);
                // Device settings in the backup are ignored as well, so the device's own values
                // stay.
                if (isDeviceSetting(key)) {
                    continue;
                }
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key, (Set<String>) value);
                } else {
                    // Strings, and any value parseSettings produced for an unknown type, go in as
                    // strings.
                    editor.putString(key, (String) value);
                }
            }
            // commit writes synchronously, so SettingsStore reloads from the values just stored.
            editor.commit();
            SettingsStore.load(prefs.getAll());
        }
        return 1;
    }

    /**
     * shortcuts.xml gives IconBitmapLoader.parseShortcuts' map, searchHistory.xml
     * SecurityUtils.parseSearchHistory's rows, hidden_applications.xml the keys as Strings,
     * dock.xml the rows grouped by their user serial (ArrayMap of Long to a List), settings.xml an
     * ArrayMap of key to value, and the other tables a List of String[] in the order of their
     * attribute names. Null when malformed.
     */
    private static Object parseFile(String name, byte[] data) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            // Moves to the root element, which each parser below then requires by its name.
            parser.nextTag();
            switch (name) {
                case "shortcuts.xml":
                    return IconBitmapLoader.parseShortcuts(parser);
                case "searchHistory.xml":
                    return SecurityUtils.parseSearchHistory(parser, "0");
                case "settings.xml":
                    return parseSettings(parser);
                case "hidden_applications.xml": {
                    ArrayList keys = new ArrayList();
                    // Only the key of each hidden app is kept; rows without a key are skipped.
                    for (String[] row : parseRows(parser, "hidden_applications", "app", HIDDEN_ATTRS)) {
                        if (row[0] != null) {
                            keys.add(row[0]);
                        }
                    }
                    return keys;
                }
                case "custom_applications.xml":
                    return parseRows(parser, "custom_applications", "app", CUSTOM_ATTRS);
                case "favorite_applications.xml":
                    return parseRows(parser, "favorite_applications", "app", FAVORITE_ATTRS);
                case "favorite_contacts.xml":
                    return parseRows(parser, "favorite_contacts", "contact", CONTACT_ATTRS);
                case "folders.xml":
                    return parseRows(parser, "folders", "folder", FOLDER_ATTRS);
                case "dock.xml": {
                    ArrayMap dock = new ArrayMap(0);
                    for (String[] row : parseRows(parser, "dock", "item", DOCK_ATTRS)) {
                        // Rows without a user are grouped under serial 0. A non-numeric user
                        // throws NumberFormatException, which makes the whole file count as
                        // malformed.
                        Long user = row[1] == null ? 0L : Long.valueOf(row[1]);
                        List items = (List) dock.get(user);
                        if (items == null) {
                            items = new ArrayList();
                            dock.put(user, items);
                        }
                        items.add(row);
                    }
                    return dock;
                }
                case "desktop.xml":
                    return parseRows(parser, "desktop", "item", DESKTOP_ATTRS);
                default:
                    // An XML file of another version is read but not used.
                    return new ArrayList();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // Any parse or number error turns the file into null, which restoreArchive reports as
            // 2.
            return null;
        }
    }

    /** Empty child elements under the root; each gives its attributes in the order of attrs. */
    private static List<String[]> parseRows(XmlPullParser parser, String root, String child, String[] attrs)
            throws XmlPullParserException, IOException {
        ArrayList<String[]> rows = new ArrayList<>();
        // require throws when the element is not the expected one, so a wrong root or child name
        // fails the whole file.
        parser.require(XmlPullParser.START_TAG, null, root);
        // nextTag skips whitespace; the loop ends at the end tag of the root.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, null, child);
            // A missing attribute stays null in the row, so the positions always match attrs.
            String[] row = new String[attrs.length];
            for (int i = 0; i < attrs.length; i++) {
                row[i] = parser.getAttributeValue(null, attrs[i]);
            }
            rows.add(row);
            // Children must be empty: any content inside one makes nextTag or require throw.
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, child);
        }
        parser.require(XmlPullParser.END_TAG, null, root);
        return rows;
    }

    private static ArrayMap parseSettings(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayMap settings = new ArrayMap(0);
        for (String[] row : parseRows(parser, "settings", "entry", new String[] { "key", "type", "value" })) {
            String key = row[0];
            String value = row[2];
            // Entries without a key or a type are skipped. A missing value gives false for a
            // boolean and NumberFormatException for an int or a long.
            if (key == null || row[1] == null) {
                continue;
            }
            switch (row[1]) {
                case "boolean":
                    settings.put(key, Boolean.valueOf(value));
                    break;
                case "int":
                    settings.put(key, Integer.valueOf(value));
                    break;
                case "long":
                    settings.put(key, Long.valueOf(value));
                    break;
                case "float":
                    settings.put(key, Float.valueOf(value));
                    break;
                case "set": {
                    // Entries with the same key add to one set, undoing the split made by
                    // writeSettings.
                    Set<String> set = (Set<String>) settings.get(key);
                    if (set == null) {
                        set = new HashSet<>();
                        settings.put(key, set);
                    }
                    if (value != null) {
                        set.add(value);
                    }
                    break;
                }
                default:
                    // A string, or an entry of an unknown type, is stored as its raw value, which
                    // may be null.
                    settings.put(key, value);
                    break;
            }
        }
        return settings;
    }

    // ---- Restore helpers (called by BackupRestoreTask in this order)

    /**
     * Empties the tables a backup refills, releases the widget ids of the current widgets and
     * deletes the icon files of the current shortcuts (new rows may get their ids).
     */
    public static void prepareDatabase(Activity activity, SQLiteDatabase db) {
        AppWidgetHost host = new WidgetHostHelper(activity);
        // The widget ids are handed back to the host before the rows holding them are deleted,
        // since afterwards they could no longer be found.
        Cursor cursor = db.query("Widgets", new String[] { "WidgetID" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            host.deleteAppWidgetId(cursor.getInt(0));
        }
        cursor.close();
        // Icon files are named after the shortcut row id, e.g. row 5 gives Shortcut5.png. They are
        // deleted before the rows, so a new shortcut that reuses an id does not find an old icon.
        File iconDir = activity.getDir("ShortcutIcons", Context.MODE_PRIVATE);
        cursor = db.query("Shortcuts", new String[] { "_id" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            new File(iconDir, "Shortcut" + cursor.getLong(0) + ".png").delete();
        }
        cursor.close();
        // Every table the restore refills is emptied here; the ApplicationCache table is not among
        // them.
        for (String table : new String[] { "Dash", "Search", "HiddenApplications", "FavoriteApps", "FavoriteContacts",
                "Folders", "CustomApplication", "Desktop", "Shortcuts", "Widgets" }) {
            db.delete(table, null, null);
        }
    }

    /** The launcher activities of every profile, as AppUserKeys. */
    public static ArrayList loadAppKeys(Activity activity) {
        ArrayList keys = new ArrayList();
        UserManager userManager = (UserManager) activity.getSystemService(Context.USER_SERVICE);
        LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        for (UserHandle user : userManager.getUserProfiles()) {
            // A null package lists every launcher activity of the user.
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                keys.add(new AppUserKey(info.getComponentName(), user));
            }
        }
        return keys;
    }

    /**
     * The app of a key "A:<component>" or "A:<component>|<user serial>" (the prefix may be
     * missing); without a serial, or with one of a user that is gone, the own user. Null when the
     * component does not parse.
     */
    public static AppUserKey findAppKey(UserManager userManager, String key) {
        if (key == null) {
            return null;
        }
        // For example, "A:com.example/.Main|10" splits into the component text and "10"; without
        // "|" only the component remains and the own user is used.
        String[] parts = (key.startsWith("A:") ? key.substring(2) : key).split("\\|");
        ComponentName component = ComponentName.unflattenFromString(parts[0]);
        if (component == null) {
            return null;
        }
        UserHandle user = null;
        // A key with more than one bar also falls back to the own user.
        if (parts.length == 2) {
            try {
                // getUserForSerialNumber gives null for a serial with no user on this device,
                // which falls back to the own user below.
                user = userManager.getUserForSerialNumber(Long.parseLong(parts[1]));
            } catch (NumberFormatException ignored) {
            }
        }
        return new AppUserKey(component, user == null ? Process.myUserHandle() : user);
    }

    /** The serial of the saved user serial's user now, or of the own user when it is gone. */
    private static long mapUser(UserManager userManager, String serial) {
        UserHandle user = null;
        if (serial != null) {
            try {
                user = userManager.getUserForSerialNumber(Long.parseLong(serial));
            } catch (NumberFormatException ignored) {
            }
        }
        // Always a serial valid on this device: an unknown, null or non-numeric saved serial gives
        // the own user's serial.
        return userManager.getSerialNumberForUser(user == null ? Process.myUserHandle() : user);
    }

    /** Marks the app of key ("A:<component>|<user serial>") hidden, or shown again. */
    public static void putAppFlag(SQLiteDatabase db, String key, boolean hidden) {
        // The delete runs first, so there is at most one row per key whether hidden is true or
        // false.
        db.delete("HiddenApplications", "Application = ?", new String[] { key });
        if (hidden) {
            ContentValues values = new ContentValues();
            values.put("Application", key);
            // The profile is taken from the text after the last bar, e.g. "A:com.example/.Main|10"
            // stores Profile 10; a key without a bar leaves Profile unset.
            int bar = key.lastIndexOf('|');
            if (bar >= 0) {
                values.put("Profile", Long.parseLong(key.substring(bar + 1)));
            }
            db.insert("HiddenApplications", null, values);
        }
    }

    /**
     * Inserts the shortcuts of the backup (IconBitmapLoader.parseShortcuts' map, keyed by their old
     * row id) with their icons from files. Afterwards each kept entry's first field holds its new
     * row id; shortcuts of apps that are not installed are removed from the map. Deep shortcuts
     * are collected in pinned (CacheKey to a list of shortcut ids) to be pinned again.
     */
    public static void restoreShortcuts(Activity activity, ArrayList appKeys, UserManager userManager, SQLiteDatabase db,
            ArrayMap shortcuts, ArrayMap pinned, ArrayMap files) {
        if (shortcuts == null) {
            return;
        }
        // Walks backwards, so removeAt does not shift entries that are still to be visited.
        for (int i = shortcuts.size() - 1; i >= 0; i--) {
            String[] shortcut = (String[]) shortcuts.valueAt(i);
            Bitmap icon;
            // Rows of length 10 are deep shortcuts, with the package at 2, the shortcut id at 3,
            // the icon key at 5 and the user serial at 6; other rows have their icon key at 3.
            if (shortcut.length == 10) {
                long serial = mapUser(userManager, shortcut[6]);
                UserHandle user = userManager.getUserForSerialNumber(serial);
                // A deep shortcut whose package is not installed for the mapped user is removed
                // from the map, so mapItem later drops any dock, desktop or folder item that
                // points at it.
                if (!hasPackage(appKeys, shortcut[2], user)) {
                    shortcuts.removeAt(i);
                    continue;
                }
                // The row is rewritten with the serial valid on this device before it is inserted.
                shortcut[6] = String.valueOf(serial);
                icon = (Bitmap) files.get(shortcut[5]);
                CacheKey key = new CacheKey(shortcut[2], user);
                List ids = (List) pinned.get(key);
                if (ids == null) {
                    ids = new ArrayList();
                    pinned.put(key, ids);
                }
                ids.add(shortcut[3]);
            } else {
                icon = (Bitmap) files.get(shortcut[3]);
            }
            // The new row id replaces the old one in field 0, while the map stays keyed by the old
            // id; mapItem turns "S:<old id>" into "S:" plus this new value.
            shortcut[0] = String.valueOf(IconBitmapLoader.insertShortcut(activity, db, shortcut, icon));
        }
    }

    private static boolean hasPackage(ArrayList appKeys, String packageName, UserHandle user) {
        for (Object o : appKeys) {
            AppUserKey key = (AppUserKey) o;
            if (key.componentName.getPackageName().equals(packageName) && key.userHandle.equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** The custom labels and icons of the installed apps. */
    public static void restoreCustomApps(List rows, boolean settingsLoaded, ArrayList appKeys, UserManager userManager,
            SQLiteDatabase db) {
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            String[] row = (String[]) o;
            // The stored name and user are joined into one key, e.g. name "A:com.example/.Main"
            // and user "10" give "A:com.example/.Main|10".
            AppUserKey key = findAppKey(userManager, row[0] + (row[1] == null ? "" : "|" + row[1]));
            if (key == null || !appKeys.contains(key)) {
                continue;
            }
            ContentValues values = new ContentValues();
            // The name is stored in short form with the "A:" prefix, and User as the serial on
            // this device.
            values.put("Name", "A:" + key.componentName.flattenToShortString());
            values.put("User", userManager.getSerialNumberForUser(key.userHandle));
            values.put("Label", row[2]);
            values.put("Icon_Theme", row[3]);
            values.put("Icon_Name", row[4]);
            // A missing custom_icon flag stores 0.
            values.put("CustomIcon", row[5] == null ? 0 : Integer.parseInt(row[5]));
            db.insert("CustomApplication", null, values);
        }
    }

    /** The search history (type, data, query, date, user); app results only of installed apps. */
    public static void restoreSearchHistory(Activity activity, List rows, ArrayList appKeys, UserManager userManager,
            SQLiteDatabase db) {
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            String[] row = (String[]) o;
            try {
                String data = row[1];
                // Only app results are checked against the installed apps; other results are kept
                // as they are.
                if (data.startsWith("A:")) {
                    AppUserKey key = findAppKey(userManager, data);
                    if (key == null || !appKeys.contains(key)) {
                        continue;
                    }
                    data = "A:" + key.getUniqueKey(userManager);
                }
                // The row holds type, data, query, date and user. A bad type or date number skips
                // only this row, through the catch below.
                SecurityUtils.saveSearchEntry(db, Integer.parseInt(row[0]), data, row[2],
                        mapUser(userManager, row[4]), Long.parseLong(row[3]));
            } catch (NumberFormatException ignored) {
                // A row with a broken number is left out.
            }
        }
    }

    /** The favorite apps' scores of the installed apps; a next app that is gone is dropped. */
    public static void restoreFavoriteApps(UserManager userManager, SQLiteDatabase db, ArrayList appKeys, List rows) {
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            String[] row = (String[]) o;
            AppUserKey key = findAppKey(userManager, row[0]);
            if (key == null || !appKeys.contains(key)) {
                continue;
            }
            // The next app is kept only when it parses and is installed; otherwise NEXT is stored
            // as null.
            AppUserKey next = findAppKey(userManager, row[3]);
            ContentValues values = new ContentValues();
            values.put("APPLICATION_NAME", "A:" + key.getUniqueKey(userManager));
            // Score, candidate, pinned and date go in as the backup's strings, without checks.
            values.put("SCORE", row[1]);
            values.put("CANDIDATE", row[2]);
            values.put("NEXT", next != null && appKeys.contains(next) ? "A:" + next.getUniqueKey(userManager) : null);
            values.put("PINNED", row[4]);
            values.put("DATE", row[5]);
            values.put("PROFILE", userManager.getSerialNumberForUser(key.userHandle));
            db.insert("FavoriteApps", null, values);
        }
    }

    /** The favorite contacts as saved, each under its user now. */
    public static void restoreFavoriteContacts(List rows, UserManager userManager, SQLiteDatabase db) {
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            String[] row = (String[]) o;
            ContentValues values = new ContentValues();
            values.put("POSITION", row[0]);
            values.put("LOOKUP", row[1]);
            values.put("CALL", row[2]);
            values.put("MESSAGE", row[3]);
            values.put("EXCLUDED", row[4]);
            values.put("PROFILE", mapUser(userManager, row[5]));
            db.insert("FavoriteContacts", null, values);
        }
    }

    /**
     * The docks of the profiles that exist now. Their folders are restored with new ids from 1
     * on; returns the next free folder id, where restoreDesktop goes on.
     */
    public static int restoreDock(Activity activity, ArrayMap dock, ArrayList appKeys, UserManager userManager,
            SQLiteDatabase db, ArrayMap shortcuts, List folders, boolean settingsLoaded, ArrayMap pinned, ArrayMap files) {
        // A one-element array, so mapItem can advance the counter shared by every folder it
        // restores.
        int[] nextFolderId = { 1 };
        if (dock == null) {
            return nextFolderId[0];
        }
        for (int i = 0; i < dock.size(); i++) {
            // The dock group of a user serial that does not exist on this device is skipped as a
            // whole.
            UserHandle user = userManager.getUserForSerialNumber((Long) dock.keyAt(i));
            if (user == null) {
                continue;
            }
            for (Object o : (List) dock.valueAt(i)) {
                String[] row = (String[]) o;
                // An item that cannot be mapped is left out. The items after it keep their saved
                // positions, so a gap may remain.
                String data = mapItem(row[2], appKeys, userManager, db, shortcuts, folders, nextFolderId);
                if (data == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("Position", row[0]);
                values.put("Profile", userManager.getSerialNumberForUser(user));
                values.put("Data", data);
                db.insert("Dash", null, values);
            }
        }
        // Returns 1 plus the number of folders restored, e.g. 3 folders give 4.
        return nextFolderId[0];
    }

    /**
     * The desktop items, folders with ids from firstFolderId on. A widget is bound to a new id;
     * when the user has to allow that first, its row goes to pendingRows (the layout
     * SettingsActivity.restoreWidgets reads: 0 page, 1 board, 2 widget id, 3 to 7 bindWidget's
     * data, 8 bounds in SUB_STEPS sub-cells, 10 SUB_STEPS). False when an item could not be
     * restored.
     */
    public static boolean restoreDesktop(Activity activity, List rows, int firstFolderId, ArrayList appKeys,
            UserManager userManager, SQLiteDatabase db, ArrayMap shortcuts, List folders, boolean settingsLoaded,
            ArrayList pendingRows, ArrayMap pinned, ArrayMap files) {
        if (rows == null) {
            return true;
        }
        boolean complete = true;
        int[] nextFolderId = { firstFolderId };
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
        AppWidgetHost host = new WidgetHostHelper(activity);
        for (Object o : rows) {
            String[] row = (String[]) o;
            try {
                // A missing or non-numeric page, board or bound fails this item through the catch
                // and marks the restore as incomplete.
                int page = Integer.parseInt(row[0]);
                long board = Long.parseLong(row[1]);
                float[] bounds = { Float.parseFloat(row[2]), Float.parseFloat(row[3]), Float.parseFloat(row[4]),
                        Float.parseFloat(row[5]) };
                String data;
                if (row[6] != null && row[6].startsWith("W:")) {
                    // A widget row needs a provider and valid options; without them it counts as
                    // not restored.
                    if (row[7] == null || parseWidgetOptions(row[8]) == null) {
                        complete = false;
                        continue;
                    }
                    // A fresh id is taken from the host; the id from the backup is only passed on
                    // for the log in bindWidget.
                    int widgetId = host.allocateAppWidgetId();
                    // Laid out as bindWidget expects: new id, provider, options, configured flag
                    // and the id from the backup.
                    String[] widget = { String.valueOf(widgetId), row[7], row[8], row[9], row[10] };
                    data = bindWidget(db, appWidgetManager, host, widget);
                    // When binding is not allowed yet, the row is parked for
                    // SettingsActivity.restoreWidgets with its bounds scaled to sub-cells, e.g.
                    // left 1.5 gives 150. The restore is not marked incomplete in that case.
                    if (data == null) {
                        pendingRows.add(new String[] { row[0], row[1], widget[0], widget[0], widget[1], widget[2],
                                widget[3], widget[4], Math.round(bounds[0] * SUB_STEPS) + ":" + Math.round(bounds[1] * SUB_STEPS)
                                        + ":" + Math.round(bounds[2] * SUB_STEPS) + ":" + Math.round(bounds[3] * SUB_STEPS),
                                "", String.valueOf(SUB_STEPS) });
                        continue;
                    }
                } else {
                    data = mapItem(row[6], appKeys, userManager, db, shortcuts, folders, nextFolderId);
                }
                if (data == null) {
                    complete = false;
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("Left_P", bounds[0]);
                values.put("Top_P", bounds[1]);
                values.put("Right_P", bounds[2]);
                values.put("Bottom_P", bounds[3]);
                values.put("Page", page);
                values.put("Board", board);
                values.put("Data", data);
                db.insert("Desktop", null, values);
            } catch (NumberFormatException | NullPointerException e) {
                // A null field raises NullPointerException or NumberFormatException; either way
                // only this item is lost, and the restore is marked incomplete.
                complete = false;
            }
        }
        return complete;
    }

    /**
     * The key of a dock or desktop item now: an app of the installed ones under its user now, a
     * shortcut under its new row id, a folder restored under the next folder id; other keys are
     * kept. Null when the item is gone.
     */
    private static String mapItem(String data, ArrayList appKeys, UserManager userManager, SQLiteDatabase db,
            ArrayMap shortcuts, List folders, int[] nextFolderId) {
        if (data == null) {
            return null;
        }
        if (data.startsWith("A:")) {
            AppUserKey key = findAppKey(userManager, data);
            // The app is stored again under its unique key for its current user, or dropped when
            // it is not installed.
            return key != null && appKeys.contains(key) ? "A:" + key.getUniqueKey(userManager) : null;
        }
        if (data.startsWith("S:")) {
            // The number after "S:" is the shortcut's old row id, which is the key of the map that
            // restoreShortcuts updated.
            String[] shortcut = shortcuts == null ? null : (String[]) shortcuts.get(Long.parseLong(data.substring(2)));
            return shortcut == null ? null : "S:" + shortcut[0];
        }
        if (data.startsWith("F:")) {
            String[] folder = null;
            if (folders != null) {
                // If several folders share the id, the last one in the list is used.
                for (Object o : folders) {
                    if (data.substring(2).equals(((String[]) o)[0])) {
                        folder = (String[]) o;
                    }
                }
            }
            if (folder == null) {
                return null;
            }
            StringBuilder items = new StringBuilder();
            // Folder data is a list separated by ";". Only app and shortcut items are mapped; any
            // other kind, such as "F:2", is dropped, and each kept item is followed by ";".
            for (String item : folder[5] == null ? new String[0] : folder[5].split(";")) {
                String mapped = item.startsWith("A:") || item.startsWith("S:")
                        ? mapItem(item, appKeys, userManager, db, shortcuts, null, nextFolderId) : null;
                if (mapped != null) {
                    items.append(mapped).append(';');
                }
            }
            // The id is used even when every item was dropped, so an empty folder is still
            // restored.
            int folderId = nextFolderId[0]++;
            ContentValues values = new ContentValues();
            values.put("FolderID", folderId);
            values.put("FolderName", folder[1]);
            values.put("IconTheme", folder[2]);
            values.put("IconName", folder[3]);
            values.put("IconColor", folder[4]);
            values.put("Data", items.toString());
            db.insert("Folders", null, values);
            return "F:" + folderId;
        }
        // A key with any other prefix is kept unchanged.
        return data;
    }

    // ---- Widgets of a restored desktop

    /**
     * Binds a widget of a backup: widget is { app widget id, provider, options (see
     * parseWidgetOptions), configured (1 or 0), id in the backup }. Writes its Widgets row and
     * returns its key "W:<row>", or null when the binding is not allowed (yet) or the data is
     * broken. Widgets are bound in the own profile.
     */
    public static String bindWidget(SQLiteDatabase db, AppWidgetManager appWidgetManager, AppWidgetHost appWidgetHost,
            String[] widget) {
        try {
            int appWidgetId = Integer.parseInt(widget[0]);
            ComponentName provider = widget[1] == null ? null : ComponentName.unflattenFromString(widget[1]);
            Bundle options = parseWidgetOptions(widget[2]);
            // bindAppWidgetIdIfAllowed gives false when the launcher may not bind widgets without
            // the user's consent, which leaves the caller to ask for it.
            if (provider == null || options == null
                    || !appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, provider, options)) {
                FeatureFlags.log("Widget " + widget[4] + " not bound");
                return null;
            }
            ContentValues values = new ContentValues();
            values.put("WidgetID", appWidgetId);
            values.put("WidgetMinWidth", options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
            values.put("WidgetMinHeight", options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
            values.put("WidgetMaxWidth", options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH));
            values.put("WidgetMaxHeight", options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
            // Only the exact text "1" counts as configured.
            values.put("Configured", "1".equals(widget[3]) ? 1 : 0);
            // insertOrThrow throws instead of returning -1 when the insert fails, so the returned
            // key always names a row that was written.
            return "W:" + db.insertOrThrow("Widgets", null, values);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The bind options of "minWidth:minHeight:maxWidth:maxHeight" (dp); null when malformed. */
    public static Bundle parseWidgetOptions(String options) {
        // A null text counts as no parts. Anything other than exactly four colon-separated
        // integers gives null, e.g. "110:40:300" or "a:1:2:3".
        String[] parts = options == null ? new String[0] : options.split(":");
        if (parts.length != 4) {
            return null;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, Integer.parseInt(parts[0]));
            bundle.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, Integer.parseInt(parts[1]));
            bundle.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, Integer.parseInt(parts[2]));
            bundle.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, Integer.parseInt(parts[3]));
            return bundle;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The bounds "left:top:right:bottom" split at the colons; null unless four numbers. */
    public static Rect parseRect(String[] parts) {
        // Anything other than four integer parts gives null, e.g. "1", "2", "x", "4".
        if (parts.length != 4) {
            return null;
        }
        try {
            return new Rect(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
