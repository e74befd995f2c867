/*
 * Reads theme definitions from another installed package's themes XML and turns them into resource
 * ids, colors, dimensions and flags. The constructor scans every theme element once to fill the
 * themes map keyed by title, then drops the package's Resources. getThemeIcon, getPreview and
 * getIconDrawable load drawables by the ids stored in that map, and fetch Resources again just for
 * that call when none are held. loadTheme re-reads the XML, finds the theme whose title and dark
 * or light mode both match, and builds a ThemeResources from its background, icon, color, dimen
 * and bool children. The parse helpers resolve either inline literals or @type/name references
 * against the shared resources field, so it must be set before they run.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The resources field is the one mutable handle shared by all methods; the parse helpers and
 * openThemesXml dereference it directly, so they must only run while it is non-null, which
 * loadTheme and loadThemeList guarantee before calling them.
 */
public final class IconThemeLoader {
    public final String iconPackName;
    /**
     * Every getIdentifier lookup and every Resources fetch is scoped to this package, not to the
     * calling app.
     */
    public final String packageName;
    // theme title -> {light flag, icon drawable id, preview drawable id, wallpaper drawable id}
    public final HashMap themes = new HashMap();
    /**
     * Null after construction; loadTheme fills it and keeps it, while getIconDrawable and
     * getThemeIcon fill it only for the duration of one call.
     */
    public Resources resources;

    /**
     * The themes map is complete when this returns, because the scan runs here; XML read errors
     * propagate to the caller, while a package that is not installed is only logged and leaves the
     * map empty.
     */
    public IconThemeLoader(Context context, String iconPackName, String packageName) throws IOException, XmlPullParserException {
        this.resources = null;
        this.packageName = packageName;
        this.iconPackName = iconPackName;
        loadThemeList(context);
    }

    public final boolean parseBoolean(String target, String name) {
        if (target.startsWith("@bool/")) {
            // Cuts the six characters of "@bool/" to leave the resource name.
            String substring = target.substring(6);
            int identifier = this.resources.getIdentifier(substring, "bool", this.packageName);
            if (identifier != 0) {
                try {
                    return this.resources.getBoolean(identifier);
                } catch (Exception e) {
                    return false;
                }
            } else {
                Log.e("LYNX_LAUNCHER", "Not able to find boolean for target " + name + ": @bool/" + substring);
            }
        } else {
            return target.equalsIgnoreCase("true");
        }
        return false;
    }

    public final int parseColor(String target, String name) {
        // Returned from every failure path below, so callers never see an error from this method.
        int defaultColor = 0xFF808080;

        if (target.startsWith("@color/")) {
            String substring = target.substring(7);
            int identifier = this.resources.getIdentifier(substring, "color", this.packageName);
            if (identifier != 0) {
                try {
                    // The overload taking a Theme exists from API 23; older devices use the
                    // single-argument form.
                    return Build.VERSION.SDK_INT >= 23 ? this.resources.getColor(identifier, null) : this.resources.getColor(identifier);
                } catch (Exception e) {
                    Log.e("LYNX_LAUNCHER",
                            "Not able to find color for target " + name + ": @color/" + substring);
                }
            } else {
                Log.e("LYNX_LAUNCHER", "No resource found for target " + name + ": @color/" + substring);
            }
        } else {
            String hex = target;
            if (target.startsWith("#")) {
                hex = target.substring(1);
            }
            // expand short forms like RGB / ARGB to RRGGBB / AARRGGBB
            if (hex.length() == 3 || hex.length() == 4) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < hex.length(); i++) {
                    sb.append(hex.substring(i, i + 1));
                    sb.append(hex.substring(i, i + 1));
                }
                hex = sb.toString();
            }
            // Six digits carry no alpha, so full opacity is prefixed: "ff00aa" becomes "FFff00aa".
            if (hex.length() == 6) {
                hex = "FF" + hex;
            }
            if (hex.length() == 8) {
                try {
                    // Parsed as a long because eight hex digits with the top bit set exceed the
                    // int range; intValue keeps the low 32 bits, so "FFFFFFFF" becomes -1.
                    return Long.valueOf(hex, 16).intValue();
                } catch (Exception e2) {
                    Log.e("LYNX_LAUNCHER", "Not able to parse color for target " + name + ": " + target);
                }
            } else {
                Log.e("LYNX_LAUNCHER", "Invalid color definition for target " + name + ": " + target);
            }
        }
        return defaultColor;
    }

    public final int resolveDrawableId(String str, String name) {
        String substring = str.substring(10);
        int identifier = this.resources.getIdentifier(substring, "drawable", this.packageName);
        if (identifier == 0) {
            Log.e("LYNX_LAUNCHER", "Not able to find drawable for target " + name + ": @drawable/" + substring);
        }
        return identifier;
    }

    public final String resolveString(String target) {
        if (target.startsWith("@string/")) {
            // target is reassigned here, so when the name is not found the method falls through to
            // the final return with the prefix already removed: "@string/app" gives "app".
            target = target.substring(8);
            int identifier = this.resources.getIdentifier(target, "string", this.packageName);
            if (identifier != 0) {
                try {
                    return this.resources.getString(identifier);
                } catch (Exception e) {
                    Log.e("LYNX_LAUNCHER", "Not able to find string for: @string/" + target);
                    return target;
                }
            }
        } else if (target.startsWith("@")) {
            try {
                return this.resources.getString(Integer.parseInt(target.substring(1)));
            } catch (Exception e) {
                Log.e("LYNX_LAUNCHER", "Not able to find string for: @string/" + target);
                return target;
            }
        }
        return target;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getName() {
        return iconPackName;
    }

    /**
     * Returns the parsed theme for one title in the requested dark or light variant, or null when
     * the title is unknown, the package is gone, no entry matches both title and mode, or the XML
     * fails to read.
     */
    public final ThemeResources loadTheme(Context context, String themeName, boolean dark) {
        // Titles not found by the constructor's scan return at once without opening the XML.
        if (!this.themes.containsKey(themeName)) {
            return null;
        }
        // 1 = dark, 2 = light
        int requestedMode = dark ? 1 : 2;
        // Resources loaded here are kept afterwards, unlike in the drawable getters, because the
        // returned ThemeResources is handed the same instance.
        if (this.resources == null) {
            try {
                this.resources = context.getPackageManager().getResourcesForApplication(this.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        try {
            // A fresh parser each call, so scanning always starts at the beginning of the
            // document.
            XmlPullParser parser = openThemesXml();
            if (parser == null) {
                return null;
            }
            // Event codes are the XmlPullParser constants: 1 is END_DOCUMENT and 2 is START_TAG.
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                if (eventType == 2 && parser.getName().equals("theme")) {
                    int attributeCount = parser.getAttributeCount();
                    String mode = "";
                    String title = "";
                    int version = 1;
                    for (int j = 0; j < attributeCount; j++) {
                        // Attributes are matched by prefix, and they are read in document order,
                        // so the version warning shows only a title that appeared before the
                        // version attribute.
                        if (parser.getAttributeName(j).startsWith("title")) {
                            title = resolveString(parser.getAttributeValue(j));
                        } else if (parser.getAttributeName(j).startsWith("mode")) {
                            mode = parser.getAttributeValue(j);
                        } else if (parser.getAttributeName(j).startsWith("version")) {
                            try {
                                version = Integer.parseInt(parser.getAttributeValue(j));
                            } catch (NumberFormatException e) {
                                Log.w("LYNX_LAUNCHER", "Cannot read version of theme" + title + ": " + e.getMessage());
                                version = 1;
                            }
                        }
                    }
                    // Any mode other than "dark", including a missing one, counts as light here.
                    int themeMode = mode.equalsIgnoreCase("dark") ? 1 : 2;
                    // The condition amounts to the theme's mode equalling the requested mode.
                    if (title.equals(themeName) && ((themeMode == 2 && requestedMode == 2) || (themeMode == 1 && requestedMode == 1))) {
                        EnumMap backgrounds = new EnumMap(ThemeDrawableKey.class);
                        EnumMap icons = new EnumMap(IconKey.class);
                        EnumMap colors = new EnumMap(ThemeColorKey.class);
                        EnumMap dimens = new EnumMap(ThemeDimenKey.class);
                        EnumMap bools = new EnumMap(UiFeature.class);
                        boolean isDark = mode.equalsIgnoreCase("dark");
                        // These defaults are put before the children are read, so a color child
                        // with the same key overrides them.
                        colors.put(ThemeColorKey.SETTINGS_STATUS_BAR_COLOR, Integer.valueOf(isDark ? -10185784 : -13927987));
                        colors.put(ThemeColorKey.SETTING_ICON_BACKGROUND_COLOR, Integer.valueOf(isDark ? -10185784 : -13927987));
                        // read the theme's child elements until the first closing tag
                        int next = parser.next();
                        // Code 3 is END_TAG; each child case below consumes its own end tag, so
                        // the first end tag seen at this level belongs to the theme itself.
                        while (next != 3) {
                            if (next == 2) {
                                switch (parser.getName()) {
                                    case "background":
                                        // Only the name attribute matters; the value is taken from
                                        // the TEXT event (code 4) that must directly follow the
                                        // start tag.
                                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                                            if (parser.getAttributeName(j).startsWith("name")) {
                                                String attributeValue = parser.getAttributeValue(j);
                                                if (parser.next() == 4) {
                                                    String text = parser.getText();
                                                    ThemeDrawableKey drawableKey = ThemeKeys.backgroundKeyOf(attributeValue);
                                                    if (drawableKey != ThemeDrawableKey.NONE) {
                                                        BackgroundValue background = new BackgroundValue();
                                                        background.isDrawable = false;
                                                        background.value = 0;
                                                        // "@drawable/" text becomes a drawable id with
                                                        // isDrawable true, even when the id is 0 because the
                                                        // name is unknown; any other text is parsed as a
                                                        // color.
                                                        if (text.startsWith("@drawable/")) {
                                                            int drawableId = resolveDrawableId(text, attributeValue);
                                                            background.isDrawable = true;
                                                            background.value = drawableId;
                                                        } else {
                                                            int color = parseColor(text, attributeValue);
                                                            background.isDrawable = false;
                                                            background.value = color;
                                                        }
                                                        backgrounds.put(drawableKey, background);
                                                    } else {
                                                        Log.w("LYNX_LAUNCHER", attributeValue + " is not a valid background identifier");
                                                    }
                                                    // Advances to this element's end tag so the
                                                    // enclosing loop resumes at the next sibling.
                                                    while (parser.next() != 3) {
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case "bool":
                                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                                            if (parser.getAttributeName(j).startsWith("name")) {
                                                String attributeValue = parser.getAttributeValue(j);
                                                if (parser.next() == 4) {
                                                    String text = parser.getText();
                                                    // Unknown bool names are dropped silently, unlike
                                                    // the other element kinds, which log a warning.
                                                    UiFeature boolKey = ThemeKeys.boolKeyOf(attributeValue);
                                                    if (boolKey != UiFeature.NONE) {
                                                        bools.put(boolKey,
                                                                Boolean.valueOf(parseBoolean(text, attributeValue)));
                                                    }
                                                    while (parser.next() != 3) {
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case "icon":
                                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                                            if (parser.getAttributeName(j).startsWith("name")) {
                                                String attributeValue = parser.getAttributeValue(j);
                                                if (parser.next() == 4) {
                                                    String text = parser.getText();
                                                    IconKey iconKey = ThemeKeys.iconKeyOf(attributeValue);
                                                    if (iconKey != IconKey.NONE) {
                                                        // visible marks what index holds: true means a
                                                        // drawable id, false means an ARGB color.
                                                        ChildState info = new ChildState();
                                                        info.visible = false;
                                                        info.index = 0;
                                                        if (text.startsWith("@drawable/")) {
                                                            int drawableId = resolveDrawableId(text, attributeValue);
                                                            // A missing drawable falls back to a color that has
                                                            // the same value as parseColor's default 0xFF808080.
                                                            if (drawableId == 0) {
                                                                info.visible = false;
                                                                info.index = -8355712;
                                                            } else {
                                                                info.visible = true;
                                                                info.index = drawableId;
                                                            }
                                                        } else {
                                                            info.visible = false;
                                                            info.index = parseColor(text, attributeValue);
                                                        }
                                                        icons.put(iconKey, info);
                                                    } else {
                                                        Log.w("LYNX_LAUNCHER", attributeValue + " is not a used icon identifier");
                                                    }
                                                    while (parser.next() != 3) {
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case "color":
                                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                                            if (parser.getAttributeName(j).startsWith("name")) {
                                                String attributeValue = parser.getAttributeValue(j);
                                                if (parser.next() == 4) {
                                                    // Lowercasing does not change a hex literal's value,
                                                    // since hex digits parse case-insensitively, so
                                                    // "#FFA0C0" and "#ffa0c0" give the same color.
                                                    String lowerCase = parser.getText().toLowerCase();
                                                    ThemeColorKey themeColorKey = ThemeKeys.colorKeyOf(attributeValue);
                                                    if (themeColorKey != ThemeColorKey.NONE) {
                                                        colors.put(themeColorKey, Integer.valueOf(parseColor(lowerCase, attributeValue)));
                                                    } else {
                                                        Log.w("LYNX_LAUNCHER", attributeValue + " is not a valid color identifier");
                                                    }
                                                    while (parser.next() != 3) {
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case "dimen":
                                        for (int j = 0; j < parser.getAttributeCount(); j++) {
                                            if (parser.getAttributeName(j).startsWith("name")) {
                                                String attributeValue = parser.getAttributeValue(j);
                                                if (parser.next() == 4) {
                                                    String text = parser.getText();
                                                    ThemeDimenKey dimenKey;
                                                    // Dimen names are mapped inline rather than through
                                                    // ThemeKeys; the two DOCK_VERT_BORDER names map to
                                                    // keys with different names.
                                                    switch (attributeValue) {
                                                        case "SEARCH_BAR_HORIZONTAL_BORDER":
                                                            dimenKey = ThemeDimenKey.SEARCH_BAR_HORIZONTAL_BORDER;
                                                            break;
                                                        case "DOCK_VERT_BORDER_BOTTOM":
                                                            dimenKey = ThemeDimenKey.DOCK_BOTTOM_BORDER;
                                                            break;
                                                        case "DOCK_VERT_BORDER_SIDES":
                                                            dimenKey = ThemeDimenKey.DOCK_SIDE_BORDER;
                                                            break;
                                                        case "SEARCH_BAR_VERTICAL_BORDER":
                                                            dimenKey = ThemeDimenKey.SEARCH_BAR_VERTICAL_BORDER;
                                                            break;
                                                        default:
                                                            dimenKey = ThemeDimenKey.NONE;
                                                            break;
                                                    }
                                                    if (dimenKey != ThemeDimenKey.NONE) {
                                                        // Stored as whole pixels, converted by
                                                        // parseDimension with the package's display metrics.
                                                        dimens.put(dimenKey, Integer.valueOf(parseDimension(text, attributeValue)));
                                                    } else {
                                                        Log.w("LYNX_LAUNCHER",
                                                                attributeValue + " is not a valid value identifier");
                                                    }
                                                    while (parser.next() != 3) {
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        // Any other element is skipped up to the next end tag.
                                        while (parser.next() != 3) {
                                        }
                                        break;
                                }
                            }
                            next = parser.next();
                        }
                        // The result carries the requested mode and the resources handle kept on
                        // this loader.
                        return new ThemeResources(title, this.packageName, version, colors, backgrounds, icons, bools, dimens, this.resources, requestedMode);
                    }
                    // skip the rest of a theme that does not match
                    int skipped;
                    // A non-matching theme is skipped up to its own closing tag or the document
                    // end, so its children are never examined as possible theme starts.
                    do {
                        skipped = parser.next();
                    } while (skipped != 1 && (skipped != 3 || !parser.getName().equals("theme")));
                }
            }
            // Reached when no entry matched both title and mode, e.g. a dark request for a title
            // that has only a light entry.
            return null;
        } catch (XmlPullParserException e) {
            Log.e("LYNX_LAUNCHER", "Cannot parse icon pack appfilter.xml");
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * index selects a slot of the title's themes entry: 1 is the icon, 2 the preview, 3 the
     * wallpaper.
     */
    public final Drawable getIconDrawable(int index, Context context, String themeName) {
        int[] nums = (int[]) this.themes.get(themeName);
        if (nums != null) {
            boolean loadedResources = false;
            try {
                // Resources fetched here are temporary and are released again below.
                if (this.resources == null) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        this.resources = packageManager.getResourcesForApplication(this.packageName);
                        loadedResources = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        return null;
                    }
                }
                Drawable drawable = ResourcesCompat.getDrawable(this.resources, nums[index], null);
                // Cleared only when loaded by this call, so a handle already held by loadTheme
                // survives.
                if (loadedResources)
                    this.resources = null;
                return drawable;
            } catch (Exception e) {
            }
        }
        // Also reached for unknown titles and for any failure while loading, e.g. a slot holding
        // id 0, where getDrawable throws Resources.NotFoundException.
        return null;
    }

    /**
     * The preview image of a theme, slot 2 of its themes entry.
     */
    public final Drawable getPreview(Context context, String themeName) {
        return getIconDrawable(2, context, themeName);
    }

    /**
     * Loads slot 1 of the title's entry, the theme icon, with the same temporary-resources
     * handling as getIconDrawable.
     */
    public final Drawable getThemeIcon(Context context, String themeName) {
        int[] nums = (int[]) this.themes.get(themeName);
        if (nums != null) {
            boolean loadedResources = false;
            try {
                if (this.resources == null) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        this.resources = packageManager.getResourcesForApplication(this.packageName);
                        loadedResources = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        return null;
                    }
                }
                Drawable drawable = ResourcesCompat.getDrawable(this.resources, nums[1], null);
                if (loadedResources)
                    this.resources = null;
                return drawable;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Needs resources already set; returns null when the package has neither a themes XML resource
     * nor a themes.xml asset.
     */
    public final XmlPullParser openThemesXml() {
        try {
            int identifier = this.resources.getIdentifier("themes", "xml", this.packageName);
            // A compiled res/xml/themes resource is preferred, and getXml returns a parser over it
            // directly.
            if (identifier > 0) {
                return this.resources.getXml(identifier);
            }
            try {
                // Otherwise a raw themes.xml in the package's assets is parsed as UTF-8 with a
                // namespace-aware parser from the standard factory.
                InputStream stream = this.resources.getAssets().open("themes.xml");
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(stream, "utf-8");
                return parser;
            } catch (IOException e) {
                Log.e("LYNX_LAUNCHER", "Error Loading Theme: No themes.xml file");
                return null;
            }
        } catch (XmlPullParserException e2) {
            Log.e("LYNX_LAUNCHER", "Cannot parse Theme: theme.xml");
            return null;
        }
    }

    /**
     * A copy of the titles, in HashMap order with no fixed sequence; changing it leaves the map
     * untouched.
     */
    public final ArrayList getThemeNames() {
        return new ArrayList(this.themes.keySet());
    }

    public final int parseDimension(String value, String name) {
        if (value.startsWith("@dimen/")) {
            // An unknown name gives identifier 0, and getDimension then throws, which the catch
            // turns into 0.
            String substring = value.substring(7);
            int identifier = this.resources.getIdentifier(substring, "dimen", this.packageName);
            try {
                // The float pixel size is truncated toward zero.
                return (int) this.resources.getDimension(identifier);
            } catch (Exception e) {
                Log.e("LYNX_LAUNCHER", "Not able to find boolean for target " + name + ": @dimen/" + substring);
                return 0;
            }
        }
        // unit for TypedValue.applyDimension
        int unit = 2;
        // By default the two-character unit suffix is cut off; the "dip" and unit-less branches
        // below replace this.
        String number = value.length() >= 2 ? value.substring(0, value.length() - 2) : value;
        if (value.endsWith("dp")) {
            // "16dp" gives number "16" with unit 1, TypedValue.COMPLEX_UNIT_DIP.
            unit = 1;
        } else if (value.endsWith("dip")) {
            // "dip" is three characters long, so "16dip" also gives "16".
            number = value.substring(0, value.length() - 3);
            unit = 1;
        } else if (value.endsWith("pt")) {
            // Units 3, 2, 4 and 5 are COMPLEX_UNIT_PT, SP, IN and MM.
            unit = 3;
        } else if (value.endsWith("sp")) {
            unit = 2;
        } else if (value.endsWith("in")) {
            unit = 4;
        } else if (value.endsWith("mm")) {
            unit = 5;
        } else {
            // "12px" has its suffix cut to "12"; text with no known suffix, such as "12", is used
            // whole; both count as plain pixels, unit 0.
            if (!value.endsWith("px")) {
                number = value;
            }
            unit = 0;
        }
        try {
            // Integer.parseInt accepts whole numbers only, so "1.5dp" throws and returns 0; "16dp"
            // at a density of 2 gives 32.
            return (int) TypedValue.applyDimension(unit, Integer.parseInt(number), this.resources.getDisplayMetrics());
        } catch (Exception e) {
            Log.w("LYNX_LAUNCHER", "Invalid value definition for target " + name + ": " + value);
            return 0;
        }
    }

    /**
     * Called once from the constructor; fills the themes map with one entry per distinct title and
     * ends with resources cleared.
     */
    public final void loadThemeList(Context context) throws IOException, XmlPullParserException {
        String packageName = this.packageName;
        PackageManager packageManager = context.getPackageManager();
        XmlPullParser xmlPullParser = null;
        try {
            // Set first because openThemesXml and resolveString both read it.
            this.resources = packageManager.getResourcesForApplication(packageName);
            xmlPullParser = openThemesXml();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LYNX_LAUNCHER", "Cannot load theme pack. It was not found");
        }
        // The parser is null when the package is missing or has no themes XML, leaving the map
        // empty.
        if (xmlPullParser != null && this.resources != null) {
            for (int eventType = xmlPullParser.getEventType(); eventType != 1; eventType = xmlPullParser.next()) {
                if (eventType == 2 && xmlPullParser.getName().equals("theme")) {
                    int attributeCount = xmlPullParser.getAttributeCount();
                    String title = "";
                    // All values start empty, and an empty or unknown drawable name resolves to id
                    // 0.
                    String mode = title;
                    String icon = mode;
                    String preview = icon;
                    String wallpaper = preview;
                    for (int i = 0; i < attributeCount; i++) {
                        if (xmlPullParser.getAttributeName(i).startsWith("title")) {
                            title = resolveString(xmlPullParser.getAttributeValue(i));
                        } else if (xmlPullParser.getAttributeName(i).startsWith("mode")) {
                            mode = xmlPullParser.getAttributeValue(i);
                        } else if (xmlPullParser.getAttributeName(i).startsWith("icon")) {
                            icon = xmlPullParser.getAttributeValue(i);
                        } else if (xmlPullParser.getAttributeName(i).startsWith("preview")) {
                            preview = xmlPullParser.getAttributeValue(i);
                        } else if (xmlPullParser.getAttributeName(i).startsWith("wallpaper")) {
                            wallpaper = xmlPullParser.getAttributeValue(i);
                        }
                    }
                    // Theme elements lacking a title or a mode are skipped.
                    if (!title.isEmpty() && !mode.isEmpty()) {
                        // Only a case-insensitive "light" gives 1; any other mode, "dark"
                        // included, gives 0.
                        int isLight = mode.equalsIgnoreCase("light") ? 1 : 0;
                        // The prefix is optional, so "@drawable/x" and "x" resolve to the same
                        // drawable.
                        if (icon.startsWith("@drawable/")) {
                            icon = icon.substring(10);
                        }
                        int iconId = this.resources.getIdentifier(icon, "drawable", packageName);
                        if (preview.startsWith("@drawable/")) {
                            preview = preview.substring(10);
                        }
                        int previewId = this.resources.getIdentifier(preview, "drawable", packageName);
                        if (wallpaper.startsWith("@drawable/")) {
                            wallpaper = wallpaper.substring(10);
                        }
                        int wallpaperId = this.resources.getIdentifier(wallpaper, "drawable", packageName);
                        if (!this.themes.containsKey(title)) {
                            this.themes.put(title, new int[]{isLight, iconId, previewId, wallpaperId});
                        } else {
                            // A repeated title, such as separate light and dark entries, is merged
                            // into the first entry's array.
                            int[] iArr = (int[]) this.themes.get(title);
                            if (iArr != null) {
                                // The flag is ORed, so it is 1 when any entry with this title is
                                // light: dark then light gives 0 | 1 = 1.
                                iArr[0] = iArr[0] | isLight;
                                // Each id keeps the first non-zero value found, e.g. if the dark
                                // entry's icon resolved and the light entry's also did, the dark
                                // one stays.
                                if (iArr[1] == 0) {
                                    iArr[1] = iconId;
                                }
                                if (iArr[2] == 0) {
                                    iArr[2] = previewId;
                                }
                                if (iArr[3] == 0) {
                                    iArr[3] = wallpaperId;
                                }
                                this.themes.put(title, iArr);
                            }
                        }
                    }
                }
            }
        }
        // Dropped after the scan; the other methods fetch Resources again when they need them.
        this.resources = null;
    }
}
