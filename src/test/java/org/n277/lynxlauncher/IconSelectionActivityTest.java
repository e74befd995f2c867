package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.XmlResourceParserImpl;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.n277.lynxlauncher.visual.views.IconPreview;

import unnamed.ShortcutHelper;

/**
 * The icon selection of an installed icon pack: it lists the pack's icons by its drawable.xml and
 * returns the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class IconSelectionActivityTest {
    private static final String PACK = "com.example.iconpack";
    private static final List<String> ICONS = Arrays.asList("mail", "maps", "clock");

    /** The resources the icon pack app ships: res/xml/drawable.xml and one drawable per icon. */
    static class PackResources extends Resources {
        PackResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String packageName) {
            if (!PACK.equals(packageName)) {
                return 0;
            }
            if (type.equals("xml")) {
                return name.equals("drawable") ? 0x7f100001 : 0;
            }
            return type.equals("drawable") && ICONS.contains(name) ? 0x7f080001 + ICONS.indexOf(name) : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            String xml = "<resources><category title=\"Apps\"/>"
                    + "<item drawable=\"mail\"/><item drawable=\"maps\"/><item drawable=\"clock\"/></resources>";
            try {
                return new XmlResourceParserImpl(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))),
                        Paths.get("res/xml/drawable.xml"), PACK, PACK, null);
            } catch (Exception e) {
                throw new NotFoundException(e.toString());
            }
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            return new ColorDrawable(Color.rgb(0x20, 0x80, 0x20 + id - 0x7f080001));
        }
    }

    /** Installs the pack app as launchers find icon packs: an activity for org.adw.launcher.THEMES. */
    private static void installIconPack(Context context) throws Exception {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACK;
        app.nonLocalizedLabel = "Example Icons";
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PACK;
        activity.name = PACK + ".ThemeActivity";
        activity.applicationInfo = app;
        activity.enabled = true;
        activity.exported = true;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(PACK, activity.name), new IntentFilter("org.adw.launcher.THEMES"));
        ShadowPackageManager.resources.put(PACK, new PackResources(context.getResources()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsThePackIconsAndReturnsThePickedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installIconPack(context);
        ShortcutHelper.getInstance(context).loadIconPacks(context);
        ComponentName target = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        Intent intent = new Intent(context, IconSelectionActivity.class)
                .putExtra("ICON_PACK", PACK)
                .putExtra("APPLICATION_NAME", target)
                .putExtra("USER_ID", Process.myUserHandle());
        Activity activity = Robolectric.buildActivity(IconSelectionActivity.class, intent).setup().visible().get();
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> find(pager, IconPreview.class) != null && find(pager, IconPreview.class).icon != null);
        assertFalse(activity.isFinishing());
        assertEquals("Example Icons", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        assertEquals(1, pager.getAdapter().getItemCount());
        RecyclerView icons = activity.findViewById(R.id.icon_list);
        assertEquals(3, icons.getAdapter().getItemCount());
        IconPreview first = find(icons, IconPreview.class);
        assertTrue(first.icon instanceof ColorDrawable);

        first.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(PACK, result.getStringExtra("ICON_PACK"));
        assertEquals("mail", result.getStringExtra("ICON_NAME"));
        assertEquals(target, result.getParcelableExtra("APPLICATION_NAME"));
        assertNotNull(result.getParcelableExtra("USER_ID"));
    }
}
