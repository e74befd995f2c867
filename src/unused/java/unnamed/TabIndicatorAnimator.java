/*
 * The base tab indicator animator. It computes an indicator rectangle for a tab and, by default,
 * moves the indicator's left and right edges linearly between two tabs with the swipe offset. It
 * also carries a static routine that removes a registered location callback from a client. When
 * asked, that routine then sends the service a request about the removed holder, choosing a newer
 * or older transaction by the feature version the service reports. The Timestamped and
 * ComponentLookup parts are minimal: the time is the wall clock, and no component is ever
 * reported.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabIndicatorAnimator implements Timestamped, ComponentLookup {

    public TabIndicatorAnimator() {}

    public static TabIndicatorAnimator INSTANCE;

    /**
     * A null tab yields an empty rectangle at the origin.
     */
    public static RectF getIndicatorBounds(TabLayout layout, View tabView) {
        if (tabView == null) {
            return new RectF();
        }

        // Size the indicator to the tab's content, centered on the tab view
        if (!layout.F && (tabView instanceof ContentTabView)) {
            ContentTabView realTabView = (ContentTabView) tabView;
            int contentWidth = realTabView.getContentWidth();
            int contentHeight = realTabView.getContentHeight();

            // Keep the indicator at least 24dp wide
            int minIndicatorSize = (int) ObjectUtils.dpToPx(realTabView.getContext(), 24);
            // Content narrower than the minimum is widened. At density 2, a 10px content width
            // becomes 48px.
            if (contentWidth < minIndicatorSize) {
                contentWidth = minIndicatorSize;
            }

            int centerX = (realTabView.getLeft() + realTabView.getRight()) / 2;
            int centerY = (realTabView.getTop() + realTabView.getBottom()) / 2;

            // Integer halving drops odd pixels, so a content width of 49 spans centerX - 24 to
            // centerX + 24.
            int indicatorLeft = centerX - contentWidth / 2;
            int indicatorTop = centerY - contentHeight / 2;
            int indicatorRight = centerX + contentWidth / 2;
            int indicatorBottom = centerX / 2 + centerY;

            return new RectF(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
        } else {
            // In every other case the indicator covers the whole tab view.
            return new RectF(tabView.getLeft(), tabView.getTop(), tabView.getRight(), tabView.getBottom());
        }
    }

    public boolean isRtl(CharSequence text) {
        return false;
    }

    /**
     * This always reports no component, so findComponent is not expected to be reached and throws
     * if it is.
     */
    @Override
    public boolean hasComponent(Class cInterf) {
        return false;
    }

    @Override
    public RawMessageInfo findComponent(Class cInterf) {
        throw new IllegalStateException("This should never be called.");
    }

    /**
     * The default moves only the horizontal edges, keeping the drawable's current top and bottom.
     */
    public void updateIndicatorBounds(
            TabLayout layout, View startTabView, View endTabView, float offset, Drawable indicator) {
        RectF startIndicator = getIndicatorBounds(layout, startTabView);
        RectF endIndicator = getIndicatorBounds(layout, endTabView);
        indicator.setBounds(InterpolationUtils.lerp((int)startIndicator.left, offset, (int)endIndicator.left), indicator.getBounds().top, InterpolationUtils.lerp((int)startIndicator.right, offset, (int)endIndicator.right), indicator.getBounds().bottom);
    }

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Runs entirely under the client's callbacks lock, so removing the holder and sending the
     * request form one step for any code that locks the same map. An unknown key reports false at
     * once. Otherwise the holder's listener record is cleared. With updates false, it reports true
     * without contacting the service.
     */
    public static void requestLocationUpdates(final LocationApiClient locationApiClient, CallbackKey callbackKey, final boolean updates, final ResultCallback resultCallback) {
        synchronized(locationApiClient.callbacks) {
            LocationCallbackHolder locationCallbackHolder = (LocationCallbackHolder)locationApiClient.callbacks.remove(callbackKey);
            if (locationCallbackHolder == null) {
                resultCallback.setResult(false);
            } else {
                ListenerRecord listenerRecord = locationCallbackHolder.holder.get();
                listenerRecord.listener = null;
                listenerRecord.connection = null;
                if (updates) {
                    NamedVersion[] versions = locationApiClient.getAvailableFeatures();
                    NamedVersion locationUpdatesVer = null;
                    // A null feature list is treated the same as one without the named feature.
                    if (versions != null) {
                        for(int index = 0; index < versions.length; ++index) {
                            NamedVersion version = versions[index];
                            if ("location_updates_with_callback".equals(version.name)) {
                                locationUpdatesVer = version;
                                break;
                            }
                        }
                    }

                    // Version 1 or higher sends a params object plus a result binder. Anything
                    // else falls through to the older request wrapper and transaction.
                    if (locationUpdatesVer != null && locationUpdatesVer.getVersion() >= 1L) {
                        BinderBase service = (ServiceBinderProxy) locationApiClient.getService();
                        // The tag is the fixed 18-character prefix plus the identity hash, so hash
                        // 12345 gives "ILocationCallback@12345". The builder capacity is sized for
                        // exactly that length.
                        int hashCode = System.identityHashCode(locationCallbackHolder);
                        String hashText = String.valueOf(hashCode);
                        StringBuilder tagBuilder = new StringBuilder(hashText.length() + 18);
                        tagBuilder.append("ILocationCallback@").append(hashCode);
                        String tag = tagBuilder.toString();
                        CallbackParams params = new CallbackParams(2, null, locationCallbackHolder, null, tag);
                        ResultBinder resultBinder = new ResultBinder(true, resultCallback);
                        Parcel parcel = service.obtainParcel();
                        ParcelUtils.writeParcelable(parcel, params);
                        parcel.writeStrongBinder(resultBinder);
                        service.transact(parcel, 89);
                        // Returning here keeps the older transaction below from also being sent.
                        return;
                    }

                    BinderBase service = (ServiceBinderProxy) locationApiClient.getService();
                    CallbackResultWrapper resultWrapper = new CallbackResultWrapper(resultCallback);
                    LocationRequestWrapper requestWrapper = new LocationRequestWrapper(2, null, null, locationCallbackHolder, null, resultWrapper, null);
                    Parcel parcel = service.obtainParcel();
                    ParcelUtils.writeParcelable(parcel, requestWrapper);
                    service.transact(parcel, 59);
                } else {
                    resultCallback.setResult(true);
                }
            }
        }
    }

}
