/*
 * Stores launcher shortcuts as rows in the SQLite "Shortcuts" table, with one PNG per row in the
 * private ShortcutIcons directory, named by the row id. loadShortcuts reads the rows whose ids are
 * in a given list. It builds a ShortcutEntry from a stored intent URI or from a pinned shortcut
 * that LauncherApps looks up, registers each entry with the shared shortcut manager and fills in
 * icons in a second pass. writeShortcuts and parseShortcuts carry the same rows to and from XML,
 * with icons passed out as keyed bitmaps, and insertShortcut writes a parsed array back into the
 * table. saveShortcut updates or inserts one row and rewrites its PNG, and upgradeDatabase
 * migrates two older schema versions.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class IconBitmapLoader {
    /**
     * Projection shared by loadShortcuts and writeShortcuts, filled by the static block at the end
     * of the class. It leaves out ShortcutIcon, which only upgradeDatabase reads. Every read looks
     * its column up by name, so the order of the names does not matter.
     */
    public static final String[] columns;

    /**
     * Set after the first failed _id read in loadShortcuts, so the diagnostic report goes out once
     * while the class stays loaded. Nothing here resets it.
     */
    public static boolean errorLogged = false;

    /**
     * Returns the decoded PNG for a row id, or null when the file is absent, cannot be opened or
     * cannot be decoded. For example, itemId 42 reads ShortcutIcons/Shortcut42.png, the name
     * saveShortcutIcon writes.
     */
    public static Bitmap loadShortcutIcon(Context context, long itemId) {
        try {
            File file = new File(context.getDir(
                    "ShortcutIcons", Context.MODE_PRIVATE), "Shortcut" + itemId + ".png");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
                return bitmap;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Turns a <shortcuts> element into a map from row id (Long) to a string array whose length
     * tells the kind: 7 for shortcut and 10 for deep_shortcut, which insertShortcut relies on.
     * Broken structure anywhere, such as an unknown child tag or a child with content, makes the
     * whole call return null. An entry with a missing required attribute or a non-numeric db_id is
     * only skipped.
     */
    public static ArrayMap parseShortcuts(XmlPullParser xpp) {
        try {
            // The parser must already sit on the <shortcuts> start tag. Otherwise require throws
            // and the method returns null.
            xpp.require(XmlPullParser.START_TAG, null, "shortcuts");
            ArrayMap shortcuts = new ArrayMap(0);
            int eventType = xpp.nextTag();
            // The loop stops at the first end tag, which the check after the loop requires to be
            // </shortcuts>.
            while (eventType != XmlPullParser.END_TAG) {
                xpp.require(XmlPullParser.START_TAG, null, null);
                String[] shortcut;
                if ("shortcut".equals(xpp.getName())) {
                    // Layout: 0 db_id, 1 label, 2 uri, 3 bitmap, 4 custom_label, 5 icon_pack, 6
                    // icon_name.
                    shortcut = new String[7];
                    shortcut[0] = xpp.getAttributeValue("", "db_id");
                    shortcut[1] = xpp.getAttributeValue("", "label");
                    shortcut[2] = xpp.getAttributeValue("", "uri");
                    shortcut[3] = xpp.getAttributeValue("", "bitmap");
                    if (shortcut[3] == null) {
                        shortcut[3] = "";
                    }
                    shortcut[4] = xpp.getAttributeValue("", "custom_label");
                    // bitmap, custom_label, icon_pack and icon_name are optional and default to "".
                    // Every other attribute is required by the null check below.
                    if (shortcut[4] == null) {
                        shortcut[4] = "";
                    }
                    shortcut[5] = xpp.getAttributeValue("", "icon_pack");
                    if (shortcut[5] == null) {
                        shortcut[5] = "";
                    }
                    shortcut[6] = xpp.getAttributeValue("", "icon_name");
                    if (shortcut[6] == null) {
                        shortcut[6] = "";
                    }
                    // Each child must be empty: the next tag has to be its own end tag, or require
                    // throws and the whole parse returns null.
                    xpp.nextTag();
                    xpp.require(XmlPullParser.END_TAG, null, "shortcut");
                } else if ("deep_shortcut".equals(xpp.getName())) {
                    // Layout: 0 db_id, 1 label, 2 package, 3 id, 4 last_update, 5 bitmap, 6 user,
                    // 7 custom_label, 8 icon_pack, 9 icon_name.
                    shortcut = new String[10];
                    shortcut[0] = xpp.getAttributeValue("", "db_id");
                    shortcut[1] = xpp.getAttributeValue("", "label");
                    shortcut[2] = xpp.getAttributeValue("", "package");
                    shortcut[3] = xpp.getAttributeValue("", "id");
                    shortcut[4] = xpp.getAttributeValue("", "last_update");
                    shortcut[5] = xpp.getAttributeValue("", "bitmap");
                    if (shortcut[5] == null) {
                        shortcut[5] = "";
                    }
                    shortcut[6] = xpp.getAttributeValue("", "user");
                    shortcut[7] = xpp.getAttributeValue("", "custom_label");
                    if (shortcut[7] == null) {
                        shortcut[7] = "";
                    }
                    shortcut[8] = xpp.getAttributeValue("", "icon_pack");
                    if (shortcut[8] == null) {
                        shortcut[8] = "";
                    }
                    shortcut[9] = xpp.getAttributeValue("", "icon_name");
                    if (shortcut[9] == null) {
                        shortcut[9] = "";
                    }
                    xpp.nextTag();
                    xpp.require(XmlPullParser.END_TAG, null, "deep_shortcut");
                } else {
                    throw new XmlPullParserException(
                            "expected shortcut or deep_shortcut");
                }
                // Any missing required attribute drops just this entry.
                boolean isValidShortcut = true;
                for (String value : shortcut) {
                    if (value == null) {
                        isValidShortcut = false;
                        break;
                    }
                }
                if (isValidShortcut) {
                    try {
                        // A duplicate db_id replaces the earlier entry. For example, <shortcut
                        // db_id="5" label="Mail" uri="..."/> is stored under 5L, with the bitmap,
                        // custom_label, icon_pack and icon_name slots set to "".
                        shortcuts.put(Long.parseLong(shortcut[0]), shortcut);
                    } catch (NumberFormatException ignored) {
                    }
                }
                eventType = xpp.nextTag();
            }
            xpp.require(XmlPullParser.END_TAG, null, "shortcuts");
            return shortcuts;
        } catch (XmlPullParserException | IOException ignored) {
            return null;
        }
    }

    /**
     * Builds entries only for table rows whose _id the shortcuts list contains. contains compares
     * with equals against a boxed Long, so the list must hold Long values; Integer ids never
     * match. Rows with an unparsable URI, and deep-shortcut rows when
     * FeatureFlags.supportsShortcuts is false, are dropped. Every other matching row yields one
     * entry, added both to shortcutManager.shortcuts and to the returned list.
     */
    public static LinkedList loadShortcuts(Context context,
                                            AbstractList shortcuts, SQLiteDatabase db, boolean loadIcons) {
        LinkedList shortcutList = new LinkedList();

        AppComponents appGraph = AppComponents.getOrCreate(context);
        LauncherApps launcherApps = appGraph.launcherApps;
        final AppListCache appFilter = appGraph.appFilter;
        ShortcutManager shortcutManager = appGraph.iconPackManager;
        PackageManager packageManager = context.getPackageManager();
        UserManager userManager = appGraph.userManager;

        // Scans the whole table. Rows not in the list are filtered out per row below.
        Cursor cursor = db.query("Shortcuts", columns, null, null, null, null, null);
        LauncherApps.ShortcutQuery query = null;
        // One query object is reused for every deep-shortcut row, and its id and package are reset
        // each time. Only pinned shortcuts match.
        if (FeatureFlags.supportsShortcuts) {
            query = new LauncherApps.ShortcutQuery();
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        }
        LinkedList<String> shortcutIds = new LinkedList<>();
        while (cursor.moveToNext()) {
            long itemId;
            try {
                itemId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            } catch (IllegalArgumentException | IllegalStateException ex) {
                // Reports each column's name, type and null state through appGraph.scrollToApp,
                // once per errorLogged lifetime. The row is then skipped either way.
                if (!errorLogged) {
                    StringBuilder message = new StringBuilder("Shortcut Load Error\n");
                    if (ex instanceof IllegalArgumentException) {
                        message.append("IllegalArgumentException: ").append(ex.getMessage());
                    } else {
                        message.append("IllegalStateException: ").append(ex.getMessage());
                    }
                    try {
                        message.append("Cursor Data: ");
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            message.append(cursor.getColumnName(i)).append(": ")
                                    .append(cursor.getType(i)).append(" valid: ")
                                    .append(!cursor.isNull(i)).append("\n");
                        }
                    } catch (Exception ex2) {
                        message.append("Cannot read cursor: ").append(ex2.getMessage());
                    }
                    appGraph.scrollToApp(message.toString());
                    errorLogged = true;
                }
                continue;
            }
            if (shortcuts.contains(itemId)) {
                String label = cursor.getString(cursor.getColumnIndexOrThrow("ShortcutLabel"));
                String shortcutId = cursor.getString(cursor.getColumnIndexOrThrow("ShortcutID"));
                String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PackageName"));
                long lastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("LastUpdate"));
                long userSN = cursor.getLong(cursor.getColumnIndexOrThrow("ShortcutUser"));
                String customLabel = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
                String iconTheme = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Theme"));
                String iconName = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Name"));
                if (customLabel == null) customLabel = "";
                // A missing system label falls back to the generic shortcut_singular string, so
                // every entry has a label.
                if (label == null) label = context.getString(R.string.shortcut_singular);
                if (iconTheme == null) iconTheme = "";
                if (iconName == null) iconName = "";
                // An empty ShortcutID marks an intent shortcut, whose intent URI is kept in the
                // PackageName column, as saveShortcut writes it.
                if (shortcutId == null || shortcutId.isEmpty()) {
                    ShortcutEntry shortcut;
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(packageName, Intent.URI_INTENT_SCHEME);
                        shortcut = new ShortcutEntry(label, intent, null, itemId);
                    } catch (URISyntaxException e1) {
                        continue;
                    }
                    if (intent != null) {
                        try {
                        	// Resolves the intent. When itemType is 1, the first matching
                        	// activity's package becomes shortcutId. No match, or a
                        	// RuntimeException from the package manager, adds flag 2 instead.
                        	List<ResolveInfo> activities = 
                                	packageManager.queryIntentActivities(intent, 0);
                        	if(!activities.isEmpty()) {
                                String componentPath = 
                                		activities.get(0).activityInfo.packageName;
                        		if(shortcut.itemType == 1) {
                        			shortcut.shortcutId = componentPath;
                        		}
                        	} else {
                        		shortcut.addFlag(2);
                        	}
                        } catch(RuntimeException e) {
                    		shortcut.addFlag(2);
                        }
                    }
                    // Registered with the manager before the custom label and icon are applied,
                    // the same order the other two branches use.
                    shortcutManager.shortcuts.add(shortcut);
                    shortcut.setCustomLabel(customLabel);
                    shortcut.setCustomIcon(iconTheme, iconName);
                    shortcutList.add(shortcut);
                } else {
                    if (FeatureFlags.supportsShortcuts) {
                        shortcutIds.clear();
                        shortcutIds.add(shortcutId);
                        query.setShortcutIds(shortcutIds);
                        query.setPackage(packageName);
                        // A stored serial number that maps to no current user falls back to the
                        // calling process's own user.
                        UserHandle user = userManager.getUserForSerialNumber(userSN);
                        if (user == null) {
                            user = android.os.Process.myUserHandle();
                        }
                        boolean isEnabled = FeatureFlags.isUserUnlocked(userManager, user);
                        boolean isQuietModeOff = !FeatureFlags.isQuietModeEnabled(userManager, user);
                        List<ShortcutInfo> shortcutsQuery = null;
                        // LauncherApps is asked only with host permission, an unlocked user and
                        // quiet mode off. Otherwise shortcutsQuery stays null and the placeholder
                        // branch runs.
                        if (launcherApps.hasShortcutHostPermission() && isEnabled && isQuietModeOff) {
                            shortcutsQuery = launcherApps.getShortcuts(query, user);
                        }
                        // Placeholder built from the stored columns. It always carries flag 2,
                        // plus flag 8 when quiet mode is on and flag 32 when the user is locked.
                        if (shortcutsQuery == null || shortcutsQuery.isEmpty()) {
                            long serialNumber = userManager.getSerialNumberForUser(user);
                            ShortcutEntry entry = new ShortcutEntry(
                                    shortcutId, packageName, label, itemId, user, serialNumber, lastUpdate);
                            entry.addFlag(2);
                            if (launcherApps.hasShortcutHostPermission()) {
                                ComponentName componentName = entry.getComponentName();
                                if (componentName != null) {
                                    // Links the entry to its owning app, when found for that user,
                                    // and copies the app's flags onto the entry.
                                    AppEntry appEntry = appFilter.findApp(componentName, entry.userHandle);
                                    if (appEntry != null) {
                                        appEntry.addShortcut(entry);
                                        // Propagate disabled state to shortcut
                                        entry.addFlag(appEntry.flags);
                                    } else {
                                        entry.addFlag(2);
                                    }
                                }
                            } else {
                                entry.addFlag(2);
                            }
                            shortcutManager.shortcuts.add(entry);
                            entry.setCustomLabel(customLabel);
                            entry.setCustomIcon(iconTheme, iconName);
                            entry.addFlag(2);
                            if (!isQuietModeOff) {
                                entry.addFlag(8);
                            }
                            if (!isEnabled) {
                                entry.addFlag(32);
                            }
                            shortcutList.add(entry);
                        } else {
                            // Only the first result is used; the query asks for a single id in a
                            // single package.
                            ShortcutInfo shortcutInfo = shortcutsQuery.get(0);
                            long serialNumber = userManager.getSerialNumberForUser(shortcutInfo.getUserHandle());
                            ShortcutEntry entry = new ShortcutEntry(shortcutInfo, itemId, serialNumber);
                            if (launcherApps.hasShortcutHostPermission()) {
                                ComponentName componentName = entry.getComponentName();
                                if (componentName != null) {
                                    AppEntry appEntry = appFilter.findApp(componentName, entry.userHandle);
                                    if (appEntry != null) {
                                        appEntry.addShortcut(entry);
                                        // Propagate disabled state to shortcut
                                        entry.addFlag(appEntry.flags);
                                    } else {
                                        entry.addFlag(2);
                                    }
                                }
                                // Regenerates the icon only when the platform copy changed after
                                // the stored LastUpdate. For example, stored 1000 and reported
                                // 1500 redraws the icon, sets lastUpdated to 1500 and saveShortcut
                                // writes the row and PNG, so the next load (1500 > 1500 is false)
                                // skips this.
                                if (entry.isEnabled() && shortcutInfo.getLastChangedTimestamp() > lastUpdate) {
                                    entry.icon = ShortcutHelper.getInstance(context).getShortcutIcon(
                                            context, entry, launcherApps, appFilter);
                                    entry.lastUpdated = shortcutInfo.getLastChangedTimestamp();
                                    saveShortcut(context, db, entry);
                                }
                            } else {
                                entry.addFlag(2);
                            }
                            shortcutManager.shortcuts.add(entry);
                            entry.setCustomLabel(customLabel);
                            entry.setCustomIcon(iconTheme, iconName);
                            shortcutList.add(entry);
                        }
                    }
                }
            }
        }
        // Second pass. A non-empty iconPack (saved as Icon_Theme) renders the icon through
        // BitmapUtils. Otherwise the stored PNG is read.
        for (ShortcutEntry entry : (LinkedList<ShortcutEntry>)shortcutList) {
            Bitmap icon;
            if (!entry.iconPack.isEmpty()) {
                icon = ShortcutHelper.getInstance(context).getShortcutIcon(
                        context, entry, launcherApps, appFilter);
            } else {
                icon = loadShortcutIcon(context, entry.itemId);
            }
            // With loadIcons set and no icon found, pinned entries redraw from the platform and
            // the others get ic_unknown rendered. Interpolation is used when iconPack is empty or
            // "FOLDER_APPLICATION". The result is saved so the next load finds a PNG. With
            // loadIcons false, a null icon is kept as is.
            if (loadIcons && icon == null) {
                if (entry.shortcutInfo != null) {
                    icon = ShortcutHelper.getInstance(context).getShortcutIcon(
                            context, entry, launcherApps, appFilter);
                } else {
                    Drawable fallbackDrawable =
                            AppCompatResources.getDrawable(context, R.drawable.ic_unknown);
                    boolean shouldInterpolate = entry.iconPack.isEmpty() ||
                            "FOLDER_APPLICATION".equals(entry.iconPack);
                    icon = ShortcutHelper.getInstance(context).renderIcon(
                            context, fallbackDrawable, shouldInterpolate);
                }
                entry.icon = icon;
                saveShortcut(context, db, entry);
            } else {
                entry.icon = icon;
            }
        }

        cursor.close();
        return shortcutList;
    }

    /**
     * A null icon does nothing and leaves any existing file in place. Otherwise the bitmap is
     * compressed to memory first and then written over Shortcut<itemId>.png. PNG is lossless, so
     * the quality value 100 has no effect.
     */
    public static void saveShortcutIcon(Context context, Bitmap icon, long itemId) {
        if (icon != null) {
            File file = new File(context.getDir(
                    "ShortcutIcons", Context.MODE_PRIVATE), "Shortcut" + itemId + ".png");
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, bos);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bos.toByteArray());
                fos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Takes an array from parseShortcuts, treating length 10 as a deep shortcut and any other
     * length as the 7-slot layout. The db_id and bitmap slots are not stored: SQLite assigns a new
     * row id and the icon is saved under it. For example, deep data with last_update "1000" and
     * user "0" stores LastUpdate 1000 and ShortcutUser 0. A non-numeric value there makes
     * Long.valueOf throw NumberFormatException, and a failed insert throws SQLException.
     */
    public static long insertShortcut(Activity activity, SQLiteDatabase db,
                                      String[] shortcutData, Bitmap icon) {
        ContentValues databaseRow = new ContentValues();
        if (shortcutData.length == 10) {
            databaseRow.put("ShortcutLabel", shortcutData[1]);
            databaseRow.put("PackageName", shortcutData[2]);
            databaseRow.put("ShortcutID", shortcutData[3]);
            databaseRow.put("LastUpdate", Long.valueOf(shortcutData[4]));
            databaseRow.put("ShortcutUser", Long.valueOf(shortcutData[6]));
            databaseRow.put("Label", shortcutData[7]);
            databaseRow.put("Icon_Theme", shortcutData[8]);
            databaseRow.put("Icon_Name", shortcutData[9]);
        } else {
            databaseRow.put("ShortcutLabel", shortcutData[1]);
            databaseRow.put("PackageName", shortcutData[2]);
            databaseRow.put("Label", shortcutData[4]);
            databaseRow.put("Icon_Theme", shortcutData[5]);
            databaseRow.put("Icon_Name", shortcutData[6]);
        }
        long itemId = db.insertOrThrow("Shortcuts", null, databaseRow);
        saveShortcutIcon(activity, icon, itemId);
        return itemId;
    }

    /**
     * Writes every table row, with no id filter, as a child of <shortcuts>: <shortcut> with a uri
     * when ShortcutID is empty, <deep_shortcut> otherwise. bitmap_keys and bitmaps grow in step,
     * so index i of one matches index i of the other. Each key "shortcut_<id>" equals that
     * element's bitmap attribute, which parseShortcuts reads back.
     */
    public static void writeShortcuts(Context context, SQLiteDatabase db, XmlSerializer xmlSerializer,
                                      ArrayList bitmap_keys, ArrayList bitmaps) throws IOException {
        Cursor cursor = db.query("Shortcuts", columns, null, null, null, null, null);
        if (FeatureFlags.supportsShortcuts) {
            new LauncherApps.ShortcutQuery().setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        }
        xmlSerializer.startTag("", "shortcuts");
        while (cursor.moveToNext()) {
            long itemId;
            try {
                // Only IllegalArgumentException is caught here, unlike loadShortcuts.
                itemId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            } catch (IllegalArgumentException ex) {
                continue;
            }
            String label = cursor.getString(cursor.getColumnIndexOrThrow("ShortcutLabel"));
            String shortcutId = cursor.getString(cursor.getColumnIndexOrThrow("ShortcutID"));
            String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PackageName"));
            String customLabel = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
            String iconTheme = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Theme"));
            String iconName = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Name"));
            if (customLabel == null) customLabel = "";
            if (iconTheme == null) iconTheme = "";
            if (iconName == null) iconName = "";
            long lastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("LastUpdate"));
            long userSN = cursor.getLong(cursor.getColumnIndexOrThrow("ShortcutUser"));
            // Rows without a PNG on disk, such as those drawn from an icon pack, get no bitmap
            // attribute and add nothing to the two lists.
            Bitmap icon = loadShortcutIcon(context, itemId);
            if (shortcutId == null || shortcutId.isEmpty()) {
                xmlSerializer.startTag("", "shortcut");
                xmlSerializer.attribute("", "label", label);
                xmlSerializer.attribute("", "db_id", String.valueOf(itemId));
                xmlSerializer.attribute("", "uri", packageName);
                xmlSerializer.attribute("", "custom_label", customLabel);
                xmlSerializer.attribute("", "icon_pack", iconTheme);
                xmlSerializer.attribute("", "icon_name", iconName);
                if (icon != null) {
                    bitmap_keys.add("shortcut_" + itemId);
                    bitmaps.add(icon);
                    xmlSerializer.attribute("", "bitmap", "shortcut_" + itemId);
                }
                xmlSerializer.endTag("", "shortcut");
            } else {
                xmlSerializer.startTag("", "deep_shortcut");
                xmlSerializer.attribute("", "label", label);
                xmlSerializer.attribute("", "db_id", String.valueOf(itemId));
                xmlSerializer.attribute("", "package", packageName);
                xmlSerializer.attribute("", "id", shortcutId);
                xmlSerializer.attribute("", "last_update", String.valueOf(lastUpdate));
                xmlSerializer.attribute("", "user", String.valueOf(userSN));
                xmlSerializer.attribute("", "custom_label", customLabel);
                xmlSerializer.attribute("", "icon_pack", iconTheme);
                xmlSerializer.attribute("", "icon_name", iconName);
                if (icon != null) {
                    bitmap_keys.add("shortcut_" + itemId);
                    bitmaps.add(icon);
                    xmlSerializer.attribute("", "bitmap", "shortcut_" + itemId);
                }
                xmlSerializer.endTag("", "deep_shortcut");
            }
        }
        cursor.close();
        xmlSerializer.endTag("", "shortcuts");
    }

    /**
     * Only oldVersion 72 and 132 change data. 72 sets ShortcutUser on every row to the serial
     * number of the process's own user. 132 copies each ShortcutIcon blob into a PNG file and then
     * sets that column to null on all rows.
     */
    public static void upgradeDatabase(HomeActivity homeScreen, SQLiteDatabase db,
                                       long oldVersion, UserManager userManager) {
        Cursor cursor = db.query("Shortcuts", new String[]{"_id"}, null, null, null, null, null);
        if (oldVersion == 72) {
            long myUserSN = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                long itemId = cursor.getLong(columnIndex);
                ContentValues data = new ContentValues();
                data.put("ShortcutUser", myUserSN);
                db.update("Shortcuts", data, "_id=?", new String[]{String.valueOf(itemId)});
            }
            cursor.close();
        } else if (oldVersion == 132) {
            // All ids are collected and the cursor is closed before the per-row blob queries, so
            // each blob is read in its own small query.
            ArrayList<Long> users = new ArrayList<>();
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                users.add(cursor.getLong(columnIndex));
            }
            cursor.close();
            for (Long rowId : users) {
                Cursor iconCursor = db.query(
                        "Shortcuts", new String[]{"ShortcutIcon"}, "_id=?",
                        new String[]{Long.toString(rowId)}, null, null, null);
                if (iconCursor.moveToNext()) {
                    byte[] blob = iconCursor.getBlob(iconCursor.getColumnIndexOrThrow("ShortcutIcon"));
                    if (blob != null) {
                        // Undecodable bytes give a null bitmap, and saveShortcutIcon then writes
                        // no file for that row.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                        saveShortcutIcon(homeScreen, bitmap, rowId);
                    }
                }
                iconCursor.close();
            }
            ContentValues data = new ContentValues();
            data.putNull("ShortcutIcon");
            db.update("Shortcuts", data, null, null);
        }
    }

    /**
     * Picks the row layout from the entry: platform fields when shortcuts are supported and
     * shortcutInfo is set, an intent URI when only intent is set, and no write at all otherwise.
     * The row is updated by itemId first. When nothing was updated (id -1, or the row is gone), a
     * new row is inserted and its id assigned back, and observers are notified. The PNG is written
     * last, under the final id.
     */
    public static void saveShortcut(Context context, SQLiteDatabase db, ShortcutEntry shortcut) {
        ContentValues shortcutRow = new ContentValues();
        String[] renamedTheme = new String[] { shortcut.iconPack, shortcut.iconName };
        int updated = 0;
        if (FeatureFlags.supportsShortcuts && shortcut.shortcutInfo != null) {
            ShortcutInfo shortcutInfo = shortcut.shortcutInfo;
            shortcutRow.put("ShortcutLabel", shortcut.label);
            shortcutRow.put("PackageName", shortcutInfo.getPackage());
            shortcutRow.put("ShortcutID", shortcutInfo.getId());
            shortcutRow.put("LastUpdate", Long.valueOf(shortcut.lastUpdated));
            // ShortcutUser is filled from shortcut.rank.
            shortcutRow.put("ShortcutUser", Long.valueOf(shortcut.rank));
            shortcutRow.put("Label", shortcut.getLabel());
            shortcutRow.put("Icon_Theme", renamedTheme[0]);
            shortcutRow.put("Icon_Name", renamedTheme[1]);
        } else if(shortcut.intent != null){
            shortcutRow.put("ShortcutLabel", shortcut.label);
            shortcutRow.put("PackageName", shortcut.intent.toUri(Intent.URI_INTENT_SCHEME));
            shortcutRow.put("Label", shortcut.getLabel());
            shortcutRow.put("Icon_Theme", renamedTheme[0]);
            shortcutRow.put("Icon_Name", renamedTheme[1]);
        } else {
        	return;
        }
        // -1 means the entry has no stored row yet, so the update is skipped and the insert below
        // runs.
        if(shortcut.itemId != -1) {
            updated = db.update("Shortcuts", shortcutRow, "_id=?",
                    new String[]{String.valueOf(shortcut.itemId)});
        }
        if (updated == 0) {
            shortcut.itemId = db.insertOrThrow("Shortcuts", null, shortcutRow);
            // Holds the observers list's monitor while iterating, so code that synchronizes on the
            // same list cannot change it mid-loop.
            synchronized (shortcut.observers) {
                Iterator iterator = shortcut.observers.iterator();
                while (iterator.hasNext()) {
                    ((RemovableEntryView) iterator.next()).onIconUpdated(context, shortcut, shortcut.icon);
                }
            }
        }
        Drawable drawable = shortcut.getIconDrawable(context);
        // A PNG is written only for rows without an icon pack, and replaces any existing file.
        if (shortcut.iconPack.isEmpty() && drawable != null) {
            // The cast requires getIconDrawable to return a BitmapDrawable when the drawable is
            // non-null; any other type throws ClassCastException.
            saveShortcutIcon(context, ((BitmapDrawable)drawable).getBitmap(), shortcut.itemId);
        }
    }

    static {
        columns = new String[]{"_id", "ShortcutLabel", "PackageName",
                "ShortcutID", "LastUpdate", "ShortcutUser",
                "Icon_Theme", "Icon_Name", "Label"};
    }
}
