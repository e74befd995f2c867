/*
 * Many unrelated wrappers share one class: an int type tag plus an untyped wrapped object. Each
 * constructor fixes the type and builds or stores the wrapped object, and each interface method
 * casts wrapped to the one kind of object it works with. A method therefore only works on an
 * instance built with the matching constructor; on any other instance the cast throws
 * ClassCastException. For example, type 12 wraps an android.view.ContentInfo for getClip2,
 * getFlags2, getSource and toString, type 11 holds a ContentInfo.Builder for the setters and
 * build, and type 1 holds a SearchCache for getViewModel.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompatWrapper implements SelectionListener, MenuCallback, HoverListener, ConnectionCallback, PageListener, LaunchRequestBuilder, ContentInfoSource, InsetsListener, InstanceProvider, NodeProviderCallback {

    public static CompatWrapper instance;

    public static final ParcelableState defaultOptions = new ParcelableState(0, false, false, 0, 0);

    /**
     * Being synchronized makes concurrent first calls share one instance; that instance comes from
     * the (type, flag) constructor, so its wrapped field is null.
     */
    public static synchronized CompatWrapper getInstance() {
        var pool = CompatWrapper.instance;
        if (pool != null)
            return pool;
        pool = new CompatWrapper(0, false);
        CompatWrapper.instance = pool;
        return pool;
    }

    public static final TabIndicatorAnimator mainPool = new TabIndicatorAnimator();
    /**
     * auxPool is the second lookup handed to the TaskAdapter that the default branch of the int
     * constructor builds.
     */
    public static final TabIndicatorAnimator auxPool = new TabIndicatorAnimator();

    public final int type;
    public Object wrapped;

    public CompatWrapper(int type) {
        this.type = type;
        // Type 3 picks an accessibility helper by SDK level, type 26 uses an access-ordered map,
        // and any other type gets a TaskAdapter built from 24 and two lookups.
        switch (type) {
            case 3: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    wrapped = new AccessibilityNodeHelper(this);
                } else {
                    wrapped = new AccessibilityNodeProviderBridge(this);
                }
                break;
            }
            case 26:
                // With the third argument true, the LinkedHashMap iterates from the least recently
                // accessed entry to the most recent, and a get moves an entry to the end.
                wrapped = new LinkedHashMap<Object, Object>(0, 0.75f, true);
                break;
            default: {
                SchemaCache sp = SchemaCache.instance;
                ComponentLookup[] components = {SettingsDialogFactory.defaultLookup, auxPool};
                var holders = new TaskAdapter(24, components);
                Charset charset = TextEncoding.charset;
                wrapped = holders;
                break;
            }
        }
    }

    public CompatWrapper(int type, Object impl) {
        this.type = type;
        this.wrapped = impl;
    }

    /**
     * Only the type is stored; the flag is not kept, and wrapped stays null.
     */
    public CompatWrapper(int type, boolean flag) {
        this.type = type;
    }

    public CompatWrapper(ClipData clip, int itemCount) {
        this.type = 11;
        wrapped = ContentInfoHelper.newBuilder(clip, itemCount);
    }

    public CompatWrapper(Uri linkUri, ClipDescription description, Uri contentUri) {
        this.type = 24;
        // SDK 25 or later uses InputContentInfoWrapper; older versions fall back to
        // BackendDependencies with the tag 10.
        if (android.os.Build.VERSION.SDK_INT >= 25) {
            this.wrapped = new InputContentInfoWrapper(linkUri, description, contentUri);
        } else {
            this.wrapped = new BackendDependencies(linkUri, description, contentUri, 10);
        }
    }

    public CompatWrapper(android.view.ContentInfo wrapped) {
        this.type = 12;
        // requireNonNull rejects a null ContentInfo at construction instead of at the first getter
        // call.
        java.util.Objects.requireNonNull(wrapped);
        this.wrapped = wrapped;
    }

    public CompatWrapper(EditText wrapped) {
        this.type = 16;
        this.wrapped = new ProfileUtils(wrapped, 14);
    }

    public CompatWrapper(TextView view) {
        this.type = 17;
        this.wrapped = new TextViewHelper(view);
    }

    public CompatWrapper(Store store, ViewModelFactory uiHolderProvider) {
        this.type = 1;
        // Both the store and DefaultExtras.instance must be non-null, or a NullPointerException is
        // thrown before the SearchCache is built.
        Objects.requireNonNull(store);
        var factory = DefaultExtras.instance;
        Objects.requireNonNull(factory);
        SearchCache providers = new SearchCache(store, uiHolderProvider, factory);
        wrapped = providers;
    }

    /**
     * Returns normally for an empty list; if any element exists, it throws the error that
     * Strings.elementError builds from the iterator.
     */
    public static void ensureEmpty(List m) {
        Iterator iterator = m.iterator();
        if (iterator.hasNext()) {
            throw Strings.elementError(iterator);
        }
    }

    @Override
    public void onSelectionChanged(ListItem y, boolean z) {
        // A nested item first closes its parent's root menu with false, and the selection is then
        // forwarded to the presenter's callback if one is set.
        if (y instanceof NestedListItem) {
            ((NestedListItem) y).parent.getRoot().close(false);
        }
        OverflowMenuPresenter p = (OverflowMenuPresenter) this.wrapped;
        SelectionListener listener = p.callback;
        if (listener != null) {
            listener.onSelectionChanged(y, z);
        }
    }

    @Override
    public void onItemSelectedIndex(int n) {

    }

    @Override
    public boolean dispatchMenuItemSelected(ListItem y, MenuItem item) {
        ActionMenuView v = (ActionMenuView) this.wrapped;
        if (v.B == null) return false;
        ToolbarItemClickListener p = (ToolbarItemClickListener) v.B;
        Toolbar toolbar = p.toolbar;
        // A CopyOnWriteArrayList iterator walks a snapshot, so providers added or removed during
        // the loop do not throw ConcurrentModificationException.
        Iterator iterator = ((CopyOnWriteArrayList) toolbar.H.e).iterator();
        boolean propagate = false;
        while (true) {
            if (!iterator.hasNext()) {
                MenuClickListener tmp = toolbar.J;
                if (tmp != null) {
                    propagate = ((ActionBarClickListener) tmp).actionBar.windowCallback.onMenuItemSelected(0, item);
                }
                break;
            }
            MenuProviderEntry next = (MenuProviderEntry) iterator.next();
            if (next.host.handleSelection()) {
                propagate = true;
                break;
            }
        }
        if (propagate) {
            return true;
        } else
            return false;
    }

    @Override
    public boolean isSelectable(ListItem y) {
        OverflowMenuPresenter p = (OverflowMenuPresenter) this.wrapped;
        if (y != p.menu) {
            MenuItemData menuItemData = ((NestedListItem) y).menuItem;
            SelectionListener listener = p.callback;
            if (listener != null) {
                return listener.isSelectable(y);
            }
        }
        return false;
    }

    @Override
    public void handleResult(ResultData result) {
        // A result code of 0 leads to a call to k with null and w; any other code is reported to
        // the delegate of the TaskAdapter in o, and only if o is set.
        boolean success = result.code == 0;
        com.google.android.gms.common.internal.a helper = (com.google.android.gms.common.internal.a) this.wrapped;
        if (success) {
            helper.k(null, helper.w);
        } else {
            TaskAdapter adapter = helper.o;
            if (adapter != null) {
                ((ConnectionFailedListener) adapter.delegate).onConnectionFailed(result);
            }
        }
    }

    public void refresh() {
        ((RefreshHost) this.wrapped).controller.refresh();
    }

    @Override
    public void setData(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.wrapped, uri);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.wrapped, bundle);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.wrapped, i);
    }

    @Override
    public ContentInfoCompat build() {
        // The built ContentInfo is wrapped in a new type-12 instance, so the resulting
        // ContentInfoCompat prints as ContentInfoCompat{...}.
        return new ContentInfoCompat(new CompatWrapper(((ContentInfo.Builder) this.wrapped).build()));
    }

    public NodeInfoCompat getDefaultOption(int i) {
        return null;
    }

    public NodeInfoCompat getLayoutOption(int i) {
        return null;
    }

    public boolean onPerformAction(int i, int i2, Bundle bundle) {
        return false;
    }

    @Override
    public void onOptionChanged(int i) {

    }

    @Override
    public void onScrollProgress(int i, float f) {
    }

    @Override
    public Object get() {
        // wrapped must be a MainThreadLock whose lock is a Context; each call builds new
        // dependencies with a fresh pool and factory, and nothing is cached.
        Context context = (Context) ((MainThreadLock) wrapped).lock;
        TabIndicatorAnimator pool = new TabIndicatorAnimator();
        MessageFactory factory = new MessageFactory();
        return new BackendDependencies(context, pool, factory, 6, false);
    }

    @Override
    public WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        boolean hasTopInset = false;
        WindowInsetsCompat insetsCompat = (WindowInsetsCompat) windowInsetsCompat;
        InsetsCompat associationElement = insetsCompat.a;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.wrapped;
        // The work runs only when the insets differ from those stored in o. The stored insets are
        // replaced, and p records whether the top system-window inset is positive. Drawing is
        // skipped only when there is no top inset and no background. The same insets object is
        // returned either way.
        if (!Objects.equals(coordinatorLayout.o, insetsCompat)) {
            coordinatorLayout.o = insetsCompat;
            hasTopInset = insetsCompat.getSystemWindowInsetTop() > 0;
            coordinatorLayout.p = hasTopInset;
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);

            if (!associationElement.isRound()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap viewMap = ViewHelper.viewMap;
                    if (childAt.getFitsSystemWindows()) {
                        CoordinatorParams layoutParams = (CoordinatorParams) childAt.getLayoutParams();
                        if (layoutParams.behavior != null && associationElement.isRound()) {
                            break;
                        }
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.wrapped;
    }

    @Override
    public void cancelPending(ListItem y, MenuItem m) {
        ((CascadingPopup) this.wrapped).hoverHandler.removeCallbacksAndMessages(y);
    }

    @Override
    public void scheduleAction(ListItem y, MenuItemData m) {
        PopupInfo nextInfo;
        CascadingPopup popup = (CascadingPopup) this.wrapped;
        Handler handler = popup.hoverHandler;
        // A null token clears every pending hover callback before a new one is posted.
        handler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.showingMenus;
        int size = showingMenus.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (y == ((PopupInfo) showingMenus.get(i)).menu) {
                break;
            } else {
                i++;
            }
        }
        // An item whose menu is not showing schedules nothing.
        if (i == -1) {
            return;
        }
        int i2 = i + 1;
        // The action targets the menu opened after y; for example, with y at index 1 of three
        // showing menus, nextInfo is the entry at index 2, and with y last it is null.
        if (i2 < showingMenus.size()) {
            nextInfo = (PopupInfo) showingMenus.get(i2);
        } else {
            nextInfo = null;
        }
        // The runnable fires 200 ms after now on the uptime clock, with y as its token, so
        // cancelPending for y can remove it first.
        handler.postAtTime(new HoverRunnable(this, nextInfo, m, y), y, SystemClock.uptimeMillis() + 200L);
    }


    @Override
    public ClipData getClip2() {
        return ((android.view.ContentInfo) this.wrapped).getClip();
    }

    @Override
    public int getFlags2() {
        return ((android.view.ContentInfo) this.wrapped).getFlags();
    }

    @Override
    public int getSource() {
        return ((android.view.ContentInfo) this.wrapped).getSource();
    }

    @Override
    public String toString() {
        //noinspection SwitchIntDef
        switch (type) {
            case 12: {
                return "ContentInfoCompat{" + this.wrapped + "}";
            }
            default:
                // Every type except 12 falls back to Object.toString.
                return super.toString();
        }
    }

    @Override
    public void notifyMenuChanged(ListItem y) {
        MenuCallback listener = ((ActionMenuView) this.wrapped).w;
        if (listener != null) {
            listener.notifyMenuChanged(y);
        }
    }

    /**
     * Derives the lookup key by appending a Kotlin-style class name to
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:". Arrays of a mapped primitive use that
     * name plus "Array", and any other array uses "kotlin.Array". Other classes use the mapped
     * name, or else the canonical name, so a class a.b.MyModel with no mapping gives
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:a.b.MyModel".
     */
    public ViewModelBase getViewModel(Class javaClass) {
        String str;
        KotlinClassRef modelClass = StringHelperHolder.classRefOf(javaClass);
        SearchCache provider = (SearchCache) this.wrapped;
        Map nameMap = KotlinClassRef.nameMap;
        Class type = modelClass.javaType;
        // The key uses the Kotlin qualified name of the class
        if (type.isAnonymousClass() || type.isLocalClass()) {
            str = null;
        } else if (type.isArray()) {
            Class componentType = type.getComponentType();
            String primitiveName;
            if (componentType.isPrimitive() && (primitiveName = KotlinNames.kotlinNameOf(componentType.getName())) != null) {
                str = primitiveName.concat("Array");
            } else {
                str = null;
            }
            if (str == null) {
                str = "kotlin.Array";
            }
        } else {
            str = KotlinNames.kotlinNameOf(type.getName());
            if (str == null) {
                str = type.getCanonicalName();
            }
        }
        if (str != null) {
            return provider.obtain(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(str));
        }
        // Anonymous and local classes have no usable qualified name, so no key can be formed for
        // them and they are rejected here.
        ThrowHelper.throwIllegalArgumentWithText("Local and anonymous classes can not be ViewModels");
        return null;
    }
}
