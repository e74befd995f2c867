/*
 * Bundles many single-method callbacks into one class: mode picks the branch in the methods that
 * switch on it, and target holds the object each method casts to the type it needs. Callers must
 * therefore pair each method with a target of matching type, or the cast fails with
 * ClassCastException. The methods cover swipe-dismiss, remote binder calls, location-driven
 * day/night updates, nested-scroll motion, protobuf field writing, component lookup over two
 * factories, profile-install logging and cancellation.
 */
package unnamed;

import android.app.role.RoleManager;
import android.location.Location;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.nio.charset.Charset;
import java.util.Calendar;

public final class TaskAdapter implements CancelListener, InstallDiagnostics, FlingTarget, SettingEntryCondition, ThemeKeyFilter, ViewCommand, BiConsumerCallback, ListenerNotifier, ComponentLookup {
    /**
     * Shared state for every method; its type depends on which interface the instance is used
     * through.
     */
    public Object target;
    public final int mode;

    /**
     * Mode 18 with a fresh, empty SparseIntArray as target.
     */
    public TaskAdapter() {
        this.mode = 18;
        Object api = ox.instance;
        this.target = new SparseIntArray();
    }

    public TaskAdapter(int mode) {
        this.mode = mode;
    }

    public TaskAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Mode 23; the back-reference lets writeTaggedField and writeLengthDelimitedField hand this
     * adapter to schema.writeTo, so nested messages are written through the same VarintUtil.
     */
    public TaskAdapter(VarintUtil target) {
        this.mode = 23;
        Charset charset = TextEncoding.CHARSET;
        this.target = target;
        target.adapter = this;
    }

    /**
     * Mode 15; the key argument is not stored.
     */
    public TaskAdapter(ListenerRegistration candidate, CallbackKey key) {
        this.mode = 15;
        this.target = candidate;
    }

    @Override
    public boolean dismissView(View view) {
        // Returns false, leaving the view untouched, when behavior.r rejects it.
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        if (!behavior.r(view)) {
            return false;
        }

        boolean isRtl = view.getLayoutDirection() == 1;
        int direction = behavior.d;
        // Move the view out on the side matching the swipe direction and layout direction
        qu0.offsetHorizontally(view, direction == 0 && isRtl || direction == 1 && !isRtl ? -view.getWidth() : view.getWidth());
        // After the view is shifted one full width sideways it is also made transparent.
        view.setAlpha(0f);
        return true;
    }

    @Override
    public void accept(Object target, Object callback) {
        try {
            switch (this.mode) {
                // Mode 19 writes a one-way call: the interface token, a presence int (0 for a null
                // request, or 1 followed by the request's parcel), then transacts code 1 with no
                // reply and flag 1, which is IBinder.FLAG_ONEWAY. The parcel is recycled in
                // finally even if transact throws, and the task is completed with null without
                // waiting for the remote side.
                case 19:
                    com.google.android.gms.common.internal.a client = (ApiServiceClient) target;
                    ResultCallback4 taskCompletionSource = (ResultCallback4) callback;
                    BinderBase binder = (ServiceBinderProxy2) client.p();
                    RemoteRequest request = (RemoteRequest) this.target;
                    Parcel proxy = Parcel.obtain();
                    proxy.writeInterfaceToken(binder.descriptor);
                    int value = ParcelSupport.MARKER;
                    if (request == null) {
                        proxy.writeInt(0);
                    } else {
                        proxy.writeInt(1);
                        request.writeToParcel(proxy, 0);
                    }

                    try {
                        binder.remote.transact(1, proxy, null, 1);
                    } finally {
                        proxy.recycle();
                    }

                    taskCompletionSource.setResult(null);
                    break;
                default:
                    // Other modes wrap the completion in a CallbackBinder passed to the remote
                    // side, write the optional request, that binder and a null string, and send
                    // transaction 63.
                    ResultCallback4 taskCompletionSource1 = (ResultCallback4) callback;
                    com.google.android.gms.common.internal.a client1 = (LocationServiceClient) target;
                    ClientRequest candidate = (ClientRequest) this.target;
                    BinderBase binder1 = (ServiceBinderProxy) client1.p();
                    CallbackBinder params = new CallbackBinder(0, taskCompletionSource1);
                    Parcel proxy2 = binder1.obtainParcel();
                    f21.writeOptional(proxy2, candidate);
                    proxy2.writeStrongBinder(params);
                    proxy2.writeString(null);
                    binder1.sendTransaction(proxy2, 63);
                    break;
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, is rethrown unchanged without being declared
            // or wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void updateDayNightState(ThemePackageHandler target) {
        switch (this.mode) {
            // Mode 21 reacts to a location result; an empty result changes nothing, not even the
            // fetch time.
            case 21:
                LocationResult locationResult = (LocationResult) this.target;
                ThemePackageHandler autoThemeProviderInterface = target;
                autoThemeProviderInterface.getClass();

                int shouldUpdate = 0;
                if (locationResult.b.isEmpty()) {
                    break;
                }

                autoThemeProviderInterface.lastFetchTimeMillis = System.currentTimeMillis();
                Location location = (Location) locationResult.b.get(0);
                Calendar start = Calendar.getInstance();
                // No previous position (either coordinate NaN) forces an update; otherwise both
                // points become unit vectors and the straight-line distance between them is
                // compared.
                if (Double.isNaN(autoThemeProviderInterface.lastLatitude) || Double.isNaN(autoThemeProviderInterface.lastLongitude)) {
                    shouldUpdate = 1;
                } else {
                    double lat1 = Math.toRadians(location.getLatitude());
                    double lng1 = Math.toRadians(location.getLongitude());
                    double par1 = Math.cos(lat1);
                    double cx1 = Math.cos(lng1) * par1;
                    double cy1 = Math.sin(lng1) * par1;
                    double cz1 = Math.sin(lat1);
                    double lat2 = autoThemeProviderInterface.lastLatitude;
                    double lng2 = autoThemeProviderInterface.lastLongitude;
                    double par2 = Math.cos(lat2);
                    double cx2 = par2 * Math.cos(lng2);
                    double cy2 = par2 * Math.sin(lng2);
                    double cz2 = Math.sin(lat2);
                    double distance = Math.sqrt(
                            (cz1 - cz2) * (cz1 - cz2) +
                                    ((cy1 - cy2) * (cy1 - cy2) +
                                            (cx1 - cx2) * (cx1 - cx2))
                    );

                    // 0.00785 is a chord on the unit sphere, about 0.45 degrees of arc; moving 0.5
                    // degrees of latitude gives about 0.0087 and triggers an update. Stored
                    // coordinates are already radians, so only the new fix is converted.
                    if (distance > 0.00785) {
                        shouldUpdate = 1;
                    }
                }

                if (shouldUpdate != 0) {
                    // Saved in radians to match the comparison above; the float copies in
                    // SettingsStore hold less precision than the double fields.
                    autoThemeProviderInterface.lastLatitude = Math.toRadians(location.getLatitude());
                    autoThemeProviderInterface.lastLongitude = Math.toRadians(location.getLongitude());
                    SettingsStore.putFloat("DAY_NIGHT_LAST_LATITUDE", (float) autoThemeProviderInterface.lastLatitude, 0L);
                    SettingsStore.putFloat("DAY_NIGHT_LAST_LONGITUDE", (float) autoThemeProviderInterface.lastLongitude, 0L);
                    SettingsStore.persistChanges(autoThemeProviderInterface.context);
                    shouldUpdate = 1;
                }

                // Calendar field 6 is DAY_OF_YEAR, so sun times are also recomputed on each new
                // day even without movement.
                if (start.get(6) != autoThemeProviderInterface.sunState) {
                    autoThemeProviderInterface.sunState = start.get(6);
                    shouldUpdate = 1;
                }

                if (shouldUpdate != 0) {
                    autoThemeProviderInterface.computeSunTimes(start);
                }
                break;
            default:
                // The flag is cleared and the key read under the holder's lock; the call itself is
                // built and posted after the lock is released.
                LocationCallbackHolder locationCallbackHolder = (LocationCallbackHolder) this.target;
                wv holder = locationCallbackHolder.holder;
                CallbackKey callbackKey = null;
                synchronized (holder) {
                    holder.flag = false;
                    callbackKey = (CallbackKey) ((BillingClientWrapper) holder.key).connection;
                }

                if (callbackKey != null) {
                    ApiHandle api = (ApiHandle) holder.value;
                    api.getClass();
                    ApiRequestManager manager = api.requestManager;
                    manager.getClass();
                    ResultCallback4 completion = new ResultCallback4();
                    // The completion is registered with the manager before the call, tagged with
                    // the manager's current call counter, is posted as message 13 on its handler.
                    manager.trackCall(completion, 2441, api);
                    TaskManagerUtil taskManagerUtil = new TaskManagerUtil(callbackKey, completion);
                    PendingApiCall call = new PendingApiCall(taskManagerUtil, manager.callCounter.get(), api);
                    Handler handler = manager.handler;
                    handler.sendMessage(handler.obtainMessage(13, call));
                }
                break;
        }
    }

    @Override
    public boolean onGenericMotion(float deltaY) {
        // A zero delta is not consumed; otherwise any running fling is stopped first, and the
        // float is truncated toward zero, so 2.9 scrolls by 2.
        if (deltaY == 0f) {
            return false;
        }
        stopScroll();
        ((NestedScrollView) this.target).j((int) deltaY);
        return true;
    }

    @Override
    public boolean handleTouch(BaseSettingEntry entry) {
        ThemeManager themeManager = (ThemeManager) this.target;
        // Ignores the entry; the answer is whether the theme provider at index 5 is active.
        return ((ThemeProvider[]) themeManager.drawableFactories)[5].isActive();
    }

    @Override
    public float getScrollFactor() {
        return -((NestedScrollView) this.target).getVerticalScrollFactorCompat();
    }

    @Override
    public void stopScroll() {
        ((NestedScrollView) this.target).e.abortAnimation();
    }

    @Override
    public boolean isThemeKey(String target) {
        // With the literals on the left, a null key simply returns false.
        return "theme_main".equals(target) || "theme_screens".equals(target);
    }

    @Override
    public y51 findComponent(Class target) {
        // Target is a two-slot ComponentLookup array scanned in order; the first factory that
        // reports the class serves it, and if neither does, throwUnsupported is called with the
        // class name.
        for (int i = 0; i < 2; i++) {
            ComponentLookup factory = ((ComponentLookup[]) this.target)[i];
            if (factory.hasComponent(target)) {
                return factory.findComponent(target);
            }
        }

        ThrowHelper.throwUnsupported("No factory is available for message type: " + target.getName());
        return null;
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public void writeTaggedField(int fieldNumber, Object target, MessageSchema2 schema) throws ProtoWriteException {
        ProtoMessage message = (ProtoMessage) target;
        VarintUtil fieldSet = (VarintUtil) this.target;
        // Group encoding: a start-group tag (wire type 3), the message body, then an end-group tag
        // (wire type 4) with the same field number.
        fieldSet.writeTag(fieldNumber, 3);
        schema.writeTo(message, fieldSet.adapter);
        fieldSet.writeTag(fieldNumber, 4);
    }

    @Override
    public boolean isRoleHeld() {
        RoleManager manager = (RoleManager) this.target;
        return RoleHelper.isHeld(manager);
    }

    @Override
    public void reportInstallResult(int resultCode, Object diagnosticCode) {
        String requestAction;
        // Code 9 and any unlisted code log an empty string.
        switch (resultCode) {
            case 1:
                requestAction = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                requestAction = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                requestAction = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                requestAction = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                requestAction = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                requestAction = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                requestAction = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                requestAction = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                requestAction = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                requestAction = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                requestAction = "";
                break;
        }

        // Codes 6, 7 and 8 log as errors with diagnosticCode cast to Throwable, so for them the
        // caller must pass a Throwable or null; all others log at debug level. The code is always
        // set on the receiver afterwards.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", requestAction);
        } else {
            Log.e("ProfileInstaller", requestAction, (Throwable) diagnosticCode);
        }

        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    public void writeLengthDelimitedField(int fieldNumber, Object target, MessageSchema2 schema) throws ProtoWriteException {
        ProtoMessage message = (ProtoMessage) target;
        VarintUtil fieldSet = (VarintUtil) this.target;
        // The key varint is (fieldNumber << 3) | 2, so field 2 gives 18, followed by the byte
        // length and then the body; getSerializedSize must agree with what writeTo emits.
        fieldSet.writeVarint((fieldNumber << 3) | 2);
        fieldSet.writeVarint(message.getSerializedSize(schema));
        schema.writeTo(message, fieldSet.adapter);
    }

    @Override
    public boolean hasComponent(Class target) {
        // Same two-slot scan as findComponent, answering only whether a factory exists.
        for (int i = 0; i < 2; i++) {
            ComponentLookup factory = ((ComponentLookup[]) this.target)[i];
            if (factory.hasComponent(target)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCancel() {
        CancellableTask iBinderConnectionController = (CancellableTask) this.target;
        iBinderConnectionController.cancel();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
