package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import org.n277.lynxlauncher.R;

/**
 * One class behind many interfaces. kind picks the branch in each switch, and most methods fall to
 * the default branch for unlisted kinds.
 */
public class SettingsHost implements Key, SelectionListener, SummaryProvider, ResultCallback, ModelFactory, ValueProvider, Filter, FeatureProvider {

    public static SettingsHost instance;
    public static SettingsHost fallbackInstance;
    public static final SettingsHost KIND_ONE = new SettingsHost(1);
    public static final SettingsHost KIND_TWO = new SettingsHost(2);
    public static final SettingsHost KIND_THREE = new SettingsHost(3);
    public static final SettingsHost KIND_FOUR = new SettingsHost(4);
    public final int kind;

    public SettingsHost(int i) {
        this.kind = i;
    }

    public SettingsHost(View view) {
        // The view is ignored; kind is always 29.
        this.kind = 29;
    }

    /**
     * Rejects a styleResId of 0. The returned object is always new SettingsHost(8), whatever
     * values are read.
     */
    public static SettingsHost fromStyle(Context context, int styleResId) {
        ObjectUtils.require("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray attributes = context.obtainStyledAttributes(styleResId, AttrIds2.dialogAttrs);
        // Index order in dialogAttrs is 0 left, 1 right, 2 top, 3 bottom, not the Rect argument
        // order.
        int left = attributes.getDimensionPixelOffset(0, 0);
        int top = attributes.getDimensionPixelOffset(2, 0);
        int right = attributes.getDimensionPixelOffset(1, 0);
        int bottom = attributes.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(left, top, right, bottom);
        AtomicUpdater.readAttribute(context, attributes, 4);
        AtomicUpdater.readAttribute(context, attributes, 9);
        AtomicUpdater.readAttribute(context, attributes, 7);
        attributes.getDimensionPixelSize(8, 0);
        int shapeResId = attributes.getResourceId(5, 0);
        sk0.a(shapeResId, attributes.getResourceId(6, 0), context).a();
        // The TypedArray must not be read after recycle, so this stays after the last read.
        attributes.recycle();
        SettingsHost style = new SettingsHost(8);

        ObjectUtils.check(rect.left);
        ObjectUtils.check(rect.top);
        ObjectUtils.check(rect.right);
        ObjectUtils.check(rect.bottom);
        return style;
    }

    /**
     * Creates the instance once under the class lock; later calls leave it unchanged. A null
     * context is rejected before locking.
     */
    public static void ensureInstance(Context context) {
        ListUtils.checkNotNull(context);
        synchronized (SettingsHost.class) {
            if (instance == null) {
                FormatRegistry.init(context);
                SettingsHost host = new SettingsHost(0);
                context.getApplicationContext();
                instance = host;
            }
        }
    }

    /**
     * Returns the candidate equal to the package's only signature. Null signatures, no match, or
     * more than one signature (logged as a warning) give null.
     */
    public static final FormatType matchSignature(PackageInfo packageInfo, FormatType... candidates) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            ByteSignature signature = new ByteSignature(packageInfo.signatures[0].toByteArray());
            for (int i = 0; i < candidates.length; i++) {
                if (candidates[i].equals(signature)) {
                    return candidates[i];
                }
            }
        }
        return null;
    }

    public static final boolean isGoogleSignedPackage(PackageInfo packageInfo) {
        // Play Store and Play services are checked against all known signatures only as system apps.
        boolean matchAll = true;
        if (packageInfo != null) {
            if (!"com.android.vending".equals(packageInfo.packageName) && !"com.google.android.gms".equals(packageInfo.packageName)) {
                matchAll = true;
            } else {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // 129 is FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP, and either bit counts. Otherwise
                // only formats[0] is tried.
                matchAll = applicationInfo != null && (applicationInfo.flags & 129) != 0;
            }
        }
        // A null package or null signatures gives false.
        if (packageInfo != null && packageInfo.signatures != null
                && (matchAll ? matchSignature(packageInfo, FormatTable.formats) : matchSignature(packageInfo, FormatTable.formats[0])) != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onSelectionChanged(ListItem listItem, boolean flag) {
    }

    @Override
    public BaseModel createModel(Class cls) {
        switch (kind) {
            case 15:
                return new DefaultModel();
            default:
                throw new UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.");
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        switch (kind) {
            case 27:
                return SecurityUtils.checkNotificationAccess(context);
            default:
                // Available when the permission check passes or contact search is off. That
                // setting defaults to on.
                return SecurityUtils.checkPermission(context, 2) || !SettingsStore.getBoolean("search_in_contacts", true);
        }
    }

    @Override
    public boolean isEnabled(BaseSettingEntry entry) {
        switch (kind) {
            case 24:
                // The main theme entry is disabled while theme type 3 is active.
                if (entry.key.equals("theme_main")) {
                    if (entry instanceof DarkModeSettingEntry) {
                        DarkModeSettingEntry darkModeSettingEntry = (DarkModeSettingEntry) entry;
                        View rootView = darkModeSettingEntry.rootView;
                        return ((ThemeProvider[]) ThemeManager.getInstance(rootView != null ? rootView.getContext() : null).drawableFactories)[0].getThemeType() != 3;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public BaseModel createWithExtras(Class cls, ModelExtras extras) {
        switch (kind) {
            case 15:
                return createModel(cls);
            default:
                createModel(cls);
                // createModel throws UnsupportedOperationException for every kind but 15, so this
                // throw is not reached.
                throw null;
        }
    }

    @Override
    public String getId() {
        switch (kind) {
            case 27:
                return "PERMISSION_NOTIFICATIONS_STRING";
            default:
                return "android.permission.READ_CONTACTS";
        }
    }

    @Override
    public boolean matchesKey(String key) {
        switch (this.kind) {
            case 24:
                return "theme_main".equals(key);
            default:
                return "screen_orientation".equals(key);
        }
    }

    @Override
    public Object get() {
        Configuration configuration = null;
        switch (kind) {
            case 11:
                // Each call builds a new single-thread executor.
                return new ExecutorHolder(1, Executors.newSingleThreadExecutor());
            default:
                AndroidClockFactory androidClockFactory = new AndroidClockFactory();
                HashMap hashMap = new HashMap();
                Set set = Collections.EMPTY_SET;
                if (set != null) {
                    la configurationValue = new la(30000L, 86400000L, set);
                    hashMap.put(nc0.DEFAULT, configurationValue);
                    if (set != null) {
                        la configurationValue2 = new la(1000L, 86400000L, set);
                        hashMap.put(nc0.HIGHEST, configurationValue2);
                        if (set != null) {
                            JobConstraint[] constraints = new JobConstraint[1];
                            constraints[0] = JobConstraint.DEVICE_IDLE;
                            Set constraintSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(constraints)));
                            if (constraintSet != null) {
                                la configurationValue3 = new la(86400000L, 86400000L, constraintSet);
                                hashMap.put(nc0.VERY_LOW, configurationValue3);
                                // Every nc0 value needs an entry. With three entries this throws
                                // an IllegalStateException when nc0 has more than three values.
                                if (hashMap.keySet().size() >= nc0.values().length) {
                                    new HashMap();
                                    configuration = new Configuration(androidClockFactory, hashMap);
                                } else {
                                    ThrowHelper.throwIllegalState("Not all priorities have been configured");
                                }
                            } else {
                                ThrowHelper.throwNullPointer("Null flags");
                            }
                        } else {
                            ThrowHelper.throwNullPointer("Null flags");
                        }
                    } else {
                        ThrowHelper.throwNullPointer("Null flags");
                    }
                } else {
                    ThrowHelper.throwNullPointer("Null flags");
                }
                return configuration;
        }
    }

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        String string;
        preference = (EditTextPreference) preference;
        // The checked text is always null, so the summary is always the not_set string.
        if (TextUtils.isEmpty((CharSequence) null)) {
            string = preference.b.getString(R.string.not_set);
        } else {
            string = null;
        }
        return string;
    }

    /**
     * Double-checked creation of the shared BillingManager.instance. The second read inside the
     * lock keeps two threads from both creating one. A null context fails at getClass.
     */
    public BillingManager getDatabaseInstance(Context context) {
        context.getClass();
        BillingManager manager = BillingManager.instance;
        if (manager == null) {
            synchronized (this) {
                manager = BillingManager.instance;
                if (manager == null) {
                    BillingManager created = new BillingManager(context);
                    BillingManager.instance = created;
                    return created;
                }
            }
        }
        return manager;
    }

    @Override
    public void onResult(int i, Object extra) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // For codes 6 to 8, extra must be a Throwable or null, or the cast throws. Other codes,
        // including unknown ones logged with an empty message, go to debug.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) extra);
        } else {
            Log.d("ProfileInstaller", str);
        }
    }

    @Override
    public BaseModel createForType(TypeReference type, ModelExtras extras) {
        switch (kind) {
            case 15:
                return createWithExtras(type.javaClass, extras);
            default:
                return new FallbackModel();
        }
    }

    @Override
    public boolean isSelectable(ListItem listItem) {
        return false;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 4:
                // kind 4 is KIND_FOUR.
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }
}
