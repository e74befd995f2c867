/*
 * Loading fills the pack state in one pass: load fetches the pack package's Resources and reads
 * appfilter.xml from its xml resources, or else from its assets. From it, load records
 * component-to-drawable names, background bitmaps, a mask, an overlay and a scale factor.
 * generateDrawable later reads that state to compose a bitmap: the supplied icon scaled and
 * centred, cut by the mask, laid over a background chosen from the key, then covered by the
 * overlay. loadDrawable and loadIconGroups fetch the Resources themselves when load has not, while
 * loadBitmap relies on them being set. One Canvas and Paint are shared by all renders and guarded
 * by locking the canvas.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.n277.lynxlauncher.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Icon pack read from another package's appfilter.xml; renders icons with the pack's
 * background, mask and overlay images.
 **/
public final class IconPack {

    /**
     * Pack name returned by getName and passed to load-error logging.
     */
    public final String tag;
    public final String packageName;
    public final Drawable defaultIcon;
    /**
     * Bitmap width and height for generateDrawable when no background applies.
     */
    public final int iconSize;
    /**
     * True once the pack's resources were found and parsing ended without an exception, including
     * when no appfilter.xml exists; stays false after any caught failure.
     */
    public boolean loaded = false;
    /**
     * Maps the component attribute of each appfilter item to its drawable attribute; either may be
     * null, and for a repeated component the first item is kept.
     */
    public ArrayMap drawableMap = new ArrayMap(0);
    /**
     * Replaced on every load; a non-empty list lets selectBackground pick one image per key.
     */
    public ArrayList<Bitmap> backgrounds = new ArrayList<>();
    /**
     * Set from an iconmask element whose first attribute is img1; null leaves icons uncut.
     */
    public Bitmap mask = null;
    /**
     * Drawn on top of every generated icon when not null.
     */
    public Bitmap overlay = null;
    /**
     * Fraction of the canvas the icon fills before any enlargement from the bounds calculator; 1
     * unless appfilter gives a valid factor.
     */
    public float scale = 1;
    /**
     * The pack package's Resources, fetched by whichever of load, loadDrawable or loadIconGroups
     * runs first; loadBitmap needs it set.
     */
    public Resources resources = null;
    /**
     * Flags 3 turn on anti-aliasing and bitmap filtering; the transfer mode is switched per
     * drawing step in generateDrawable.
     */
    public final Paint paint = new Paint (3);
    /**
     * Reused by every generateDrawable call, which locks it while a bitmap is attached.
     */
    public final Canvas canvas = new Canvas();

    public IconPack (final Context context, final String tag, final String packageName, final Drawable defaultIcon) {
        this.tag = tag;
        this.packageName = packageName;
        this.defaultIcon = defaultIcon;
        // getDimension returns pixels as a float, so the value is truncated, e.g. 191.9 becomes
        // 191.
        this.iconSize = (int) context.getResources ().getDimension (R.dimen.iconSize64);
    }

    /**
     * Mappings and backgrounds are collected in local lists and assigned only at the end, so each
     * call replaces backgrounds and drawableMap with fresh lists, partial if an error cut parsing
     * short. mask, overlay and scale are set directly and keep earlier values when the file lacks
     * their element.
     */
    public final void load (final Context context) {
        final String iconPack = packageName;
        ArrayMap icons = new ArrayMap(0);
        ArrayList<Bitmap> iconBacks = new ArrayList<> ();
        final PackageManager pm = context.getPackageManager ();
        try {
            resources = pm.getResourcesForApplication (iconPack);
            // getIdentifier returns 0 when the pack has no res/xml/appfilter, which sends the
            // lookup to the assets file instead.
            final int appfilterId = resources.getIdentifier ("appfilter", "xml", iconPack);
            XmlPullParser appfilter;
            if (appfilterId > 0)
                appfilter = resources.getXml (appfilterId);
            else {
                try {
                    //Find appfilter.xml from assets
                    final InputStream appfilterstream = resources.getAssets ().open ("appfilter.xml");
                    final XmlPullParserFactory factory = XmlPullParserFactory.newInstance ();
                    factory.setNamespaceAware (true);
                    appfilter = factory.newPullParser ();
                    appfilter.setInput (appfilterstream, "utf-8");
                } catch (final IOException ioe) {
                    // A pack with neither file still counts as loaded, just with no mappings or
                    // images.
                    appfilter = null;
                    Log.e ("LYNX_LAUNCHER", "Error Loading icon pack: No appfilter.xml file");
                    ShortcutHelper.logError ("iconPack::load No appfilter.xml file!");
                }

            }
            if (appfilter != null) {
                // status advances at the bottom of the body; every event other than a start tag is
                // ignored.
                for (int status = appfilter.getEventType (); status != XmlPullParser.END_DOCUMENT;) {
                    // Reset per event so one item's attributes never carry over into the next
                    // item's mapping.
                    String component = null;
                    String drawable = null;
                    switch (status) {
                        case XmlPullParser.START_TAG:
                            final String nodeName = appfilter.getName ();
                            switch (nodeName) {
                                case "iconupon":
                                    // Only the first attribute is checked and it must be named
                                    // img1; an img1 in a later position is ignored.
                                    if (appfilter.getAttributeCount () > 0 && appfilter.getAttributeName (0).equals ("img1")) {
                                        overlay = loadBitmap (appfilter.getAttributeValue (0));
                                    }
                                    break;
                                case "iconback":
                                    // Every attribute whose name starts with img adds a background
                                    // in attribute order, so img1, img2 and img3 give three
                                    // choices; names that resolve to no bitmap are skipped.
                                    for (int i = 0; i < appfilter.getAttributeCount (); i++) {
                                        if (appfilter.getAttributeName (i).startsWith ("img")) {
                                            final Bitmap bitmap = loadBitmap (appfilter.getAttributeValue (i));
                                            if (bitmap != null) {
                                                iconBacks.add (bitmap);
                                            }
                                        }
                                    }
                                    break;
                                case "iconmask":
                                    // Same first-attribute rule as iconupon.
                                    if (appfilter.getAttributeCount () > 0 && appfilter.getAttributeName (0).equals ("img1")) {
                                        mask = loadBitmap (appfilter.getAttributeValue (0));
                                    }
                                    break;
                                case "scale":
                                    if (appfilter.getAttributeCount () > 0 && appfilter.getAttributeName (0).equals ("factor")) {
                                        try {
                                            // For factor 0.8 the icon later covers 80% of the
                                            // canvas; text such as abc fails parsing and restores
                                            // 1.
                                            scale = Float.parseFloat (appfilter.getAttributeValue (0));
                                        } catch (Exception ignored) {
                                            ShortcutHelper.logError ("iconPack::load Invalid scaling!");
                                            scale = 1;
                                        }
                                    }
                                    break;
                                case "item":
                                    for (int i = 0; i < appfilter.getAttributeCount (); i++) {
                                        if (appfilter.getAttributeName (i).equals ("component"))
                                            component = appfilter.getAttributeValue (i);
                                        else if (appfilter.getAttributeName (i).equals ("drawable"))
                                            drawable = appfilter.getAttributeValue (i);
                                    }
                                    // The first mapping for a component wins: with two items for
                                    // the same component the second drawable is dropped. An item
                                    // without a component attribute is stored under a null key.
                                    if (!icons.containsKey(component))
                                        icons.put (component, drawable);
                                    break;
                            }
                            break;
                    }
                    status = appfilter.next ();
                }
            }
            // Reached also when appfilter is null.
            loaded = true;
        } catch (final PackageManager.NameNotFoundException nnfe) {
            Log.e ("LYNX_LAUNCHER", "Cannot load icon pack");
            ShortcutHelper.logError ("iconPack::load not found!");
        } catch (final XmlPullParserException xppe) {
            Log.e ("LYNX_LAUNCHER", "Cannot parse icon pack appfilter.xml");
            ShortcutHelper.logError ("iconPack::load Cannot parse icon pack appfilter.xml!");
        } catch (final IOException ioe) {
            ShortcutHelper.logError ("iconPack::load IO Error!");
        }
        backgrounds = iconBacks;
        drawableMap = icons;
    }

    /**
     * Resolves a drawable name in the pack and returns its bitmap only when the drawable is a
     * BitmapDrawable; other drawable types and unknown names give null. Requires resources to be
     * set, as load does first.
     */
    public final Bitmap loadBitmap (final String drawableName) {
        final int id = resources.getIdentifier (drawableName, "drawable", packageName);
        final Bitmap bitmap;
        if (id > 0) {
            final Drawable drawable = ResourcesCompat.getDrawable (resources, id, null);
            if (drawable instanceof BitmapDrawable)
                bitmap = ((BitmapDrawable) drawable).getBitmap ();
            else
                bitmap = null;
        } else {
            // Empty names are not logged; other unknown names are logged with code 2 against the
            // pack tag.
            if(drawableName != null && !drawableName.isEmpty()) {
                ShortcutHelper.logLoadError("IconPacK::loadBitmap ", tag, 2);
            }
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Unlike loadBitmap, fetches the pack resources on demand and returns any drawable type; every
     * failure path returns null.
     */
    public final Drawable loadDrawable (final Context context, final String drawableName) {
        if (resources == null) {
            final PackageManager pm = context.getPackageManager ();
            try {
                resources = pm.getResourcesForApplication (packageName);
            } catch (final PackageManager.NameNotFoundException ex) {
                ShortcutHelper.logError ("iconPack::loadDrawable resources not found!");
                return null;
            }
        }
        final int id = resources.getIdentifier (drawableName, "drawable", packageName);
        if (id > 0) {
            try {
                return ResourcesCompat.getDrawable (resources, id, null);
            } catch (Resources.NotFoundException ex) {
                // The id exists but loading it failed; logged with code 1 rather than the
                // unknown-name code 2.
                ShortcutHelper.logLoadError("IconPack::loadDrawable " + drawableName + ": ", tag, 1);
            }
        } else {
            if(drawableName != null && !drawableName.isEmpty()) {
                ShortcutHelper.logLoadError("IconPack::loadDrawable ", packageName, 2);
            }
        }
        return null;
    }

    /**
     * Composes one icon: the drawable from drawableSupplier is drawn scaled and centred, then
     * masked, backed and overlaid with the pack images; the key only picks the background. Returns
     * null if the supplier throws.
     */
    public final BitmapDrawable generateDrawable (final Context context,
                                     final String key,
                                     final DrawableSupplier drawableSupplier) {
        final Drawable icon;
        try {
            icon = (Drawable) drawableSupplier.call ();
        } catch (Exception ex) {
            ShortcutHelper.logError("iconPack::generateDrawable getDrawable crash!");
            return null;
        }
        float adjustedScale = scale;
        // Values above 1 from the bounds calculator enlarge the pack scale, values at or below 1
        // leave it alone, e.g. scale 0.8 and base 1.25 give 1.0.
        final float baseScale = IconBoundsCalculator.getInstance (context).computeIconScale (icon, null, null);
        if (baseScale > 1) adjustedScale *= baseScale;
        int width = iconSize, height = iconSize;
        // The background's own size sets the output size, so a 192-pixel background gives a 192 by
        // 192 bitmap regardless of iconSize.
        final Bitmap background = selectBackground (key);
        if (background != null) {
            width = background.getWidth ();
            height = background.getHeight ();
        }
        // Centres the scaled icon: width 192 and scale 0.75 give x = (192 - 144) / 2 = 24 and
        // bounds from 24 to 168 on both axes.
        final int x = (int) ((width - adjustedScale * width) / 2);
        icon.setBounds (new Rect (x, x, (int) (adjustedScale * height) + x, (int) (adjustedScale * width) + x));
        final Bitmap bitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_8888);
        // The shared canvas and paint are both changed below, so concurrent calls must not
        // interleave.
        synchronized (canvas) {
            canvas.setBitmap (bitmap);
            if(mask != null) {
                paint.setXfermode(null);
                icon.draw (canvas);
                // DST_OUT keeps the icon only where the mask is transparent, so the mask's opaque
                // areas are erased from it.
                paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.DST_OUT));
                // The clip bounds equal the whole bitmap here, so the mask is stretched to cover
                // it.
                canvas.drawBitmap (mask, null, canvas.getClipBounds(), paint);
            } else {
                icon.draw(canvas);
            }
            if (background != null) {
                // DST_OVER paints the background only behind what is already drawn, so the masked
                // icon stays in front.
                paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.DST_OVER));
                canvas.drawBitmap(background, null, canvas.getClipBounds(), paint);
            }
            if (overlay != null) {
                // Plain source-over drawing puts the overlay on top of everything.
                paint.setXfermode(null);
                canvas.drawBitmap(overlay, null, canvas.getClipBounds(), paint);
            }
            // Detaches the bitmap so the shared canvas keeps no reference to the returned image.
            canvas.setBitmap(null);
        }
        return new BitmapDrawable (context.getResources (), bitmap);
    }

    // Picks one of the backgrounds by the sum of the key's characters
    public final String getPackageName () {
        return packageName;
    }

    public final String getName () {
        return tag;
    }

    /**
     * The icon of the icon pack app itself.
     */
    public final Drawable getIcon () {
        return defaultIcon;
    }

    /**
     * Reads the pack's drawable.xml into groups: each category element starts a group named by
     * its title, and each item adds its drawable name to the current group. Items before the first
     * category go into a group without a name. A pack without the file gives no groups.
     */
    public final List<NamedEntryList> loadIconGroups (final Context context) {
        final LinkedList<NamedEntryList> groups = new LinkedList<> ();
        try {
            if (resources == null)
                resources = context.getPackageManager ().getResourcesForApplication (packageName);
            final int id = resources.getIdentifier ("drawable", "xml", packageName);
            // No drawable.xml resource means an empty list, not an error.
            if (id == 0)
                return groups;
            final XmlPullParser parser = resources.getXml (id);
            NamedEntryList group = null;
            for (int status = parser.getEventType (); status != XmlPullParser.END_DOCUMENT; status = parser.next ()) {
                if (status != XmlPullParser.START_TAG)
                    continue;
                if (parser.getName ().equals ("category")) {
                    final String title = parser.getAttributeValue (null, "title");
                    // A category without a title still starts a group, named by the empty string.
                    group = new NamedEntryList (title != null ? title : "");
                    groups.add (group);
                } else if (parser.getName ().equals ("item")) {
                    final String drawable = parser.getAttributeValue (null, "drawable");
                    // Items without a drawable attribute are skipped and create no group.
                    if (drawable == null)
                        continue;
                    if (group == null) {
                        group = new NamedEntryList ("");
                        groups.add (group);
                    }
                    group.entries.add (drawable);
                }
            }
        } catch (final PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            // On failure, the groups read so far are still returned.
            ShortcutHelper.logError ("iconPack::loadIconGroups " + e.getMessage ());
        }
        return groups;
    }

    /**
     * Character sums stay stable for a key, so it always gets the same background: ab gives 97 +
     * 98 = 195, and with two backgrounds 195 % 2 = 1, the second. Returns null when the list is
     * empty.
     */
    private Bitmap selectBackground(final CharSequence cs) {
        if (!backgrounds.isEmpty()) {
            long hash = 0;
            for (int i = 0; i < cs.length(); i++) {
                hash += cs.charAt(i);
            }
            return backgrounds.get((int) (hash % backgrounds.size()));
        }
        return null;
    }
}
