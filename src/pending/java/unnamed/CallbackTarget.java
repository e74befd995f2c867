package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.n277.lynxlauncher.IconSelectionActivity;
import org.n277.lynxlauncher.R;

public final class CallbackTarget {
    public final Object target;
    public Object delegate;
    public boolean attached;
    public Object result;
    public Object host;

    public CallbackTarget() {
        target = new Object();
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        taskCompletionSource.lock = new Object();
        delegate = taskCompletionSource;
    }

    public CallbackTarget(Context context, BillingManager billingManager) {
        context.getClass();
        attached = true;
        result = "";
        this.host = billingManager;
        BillingClientWrapper builder = new BillingClientWrapper(context);
        builder.connection = this;
        builder.listener = new SettingsHost(16);
        if ((CallbackTarget) builder.connection == null) {
            ThrowHelper.throwIllegalArgumentWithText("Please provide a valid listener for purchases updates.");
            throw null;
        }
        if ((SettingsHost) builder.listener == null) {
            ThrowHelper.throwIllegalArgumentWithText("Pending purchases for one-time products must be supported.");
            throw null;
        }
        ((SettingsHost) builder.listener).getClass();
        CallbackTarget purchasesUpdatedListener = (CallbackTarget) builder.connection;
        SettingsHost pendingPurchasesParams = (SettingsHost) builder.listener;
        BillingClientImpl billingClient;
        if (purchasesUpdatedListener != null) {
            CallbackTarget purchasesUpdatedListener2 = (CallbackTarget) builder.connection;
            if (builder.isBillingOverrideTesting()) {
                billingClient = new BillingClientWithPending(pendingPurchasesParams, context, purchasesUpdatedListener2, builder);
            } else {
                billingClient = new BillingClientImpl(pendingPurchasesParams, context, purchasesUpdatedListener2, builder);
            }
        } else {
            if (builder.isBillingOverrideTesting()) {
                billingClient = new BillingClientWithPending(pendingPurchasesParams, context, builder);
            } else {
                billingClient = new BillingClientImpl(pendingPurchasesParams, context, builder);
            }
        }
        this.target = billingClient;
        billingClient.startSetup(this);
    }

    public CallbackTarget(TabLayout tabLayout, ViewPager2 viewPager2, MediatorTask task) {
        this.target = tabLayout;
        this.delegate = viewPager2;
        this.host = task;
    }

    public static boolean isValidPurchase(Purchase purchase) {
        purchase.getClass();
        ArrayList arrayList = new ArrayList();
        JSONObject jSONObject = purchase.c;
        if (jSONObject.has("productIds")) {
            JSONArray optJSONArray = jSONObject.optJSONArray("productIds");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    arrayList.add(optJSONArray.optString(i));
                }
            }
        } else if (jSONObject.has("productId")) {
            arrayList.add(jSONObject.optString("productId"));
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String sku = (String) it.next();
            BillingManager.loadLog += "   Checking valid purchase " + sku + "\n";
            if ("org.n277.lynxlauncher.enhanced".equals(sku)) {
                return true;
            }
        }
        return false;
    }

    public void attachToViewPager() {
        TabLayout tabLayout = (TabLayout) this.target;
        ViewPager2 viewPager2 = (ViewPager2) this.delegate;
        if (this.attached) {
            ThrowHelper.throwIllegalState("TabLayoutMediator is already attached");
            return;
        }
        Notifier adapter = viewPager2.getAdapter();
        this.result = adapter;
        if (adapter != null) {
            this.attached = true;
            PageChangeListener pageChangeListener = new PageChangeListener(tabLayout);
            ((ArrayList) viewPager2.d.b).add(pageChangeListener);
            ViewPagerTabListener viewPagerTabListener = new ViewPagerTabListener(viewPager2);
            ArrayList arrayList = tabLayout.M;
            if (!arrayList.contains(viewPagerTabListener)) {
                arrayList.add(viewPagerTabListener);
            }
            RecyclerDataObserver recyclerDataObserver = new RecyclerDataObserver(2, this);
            Notifier notifier = (Notifier) this.result;
            notifier.observable.registerObserver(recyclerDataObserver);
            populateTabs();
            tabLayout.i(viewPager2.getCurrentItem(), 0.0f, true, true, true);
            return;
        }
        ThrowHelper.throwIllegalState("TabLayoutMediator attached before ViewPager2 has an adapter");
    }

    public Exception getException() {
        Exception exc;
        synchronized (this.target) {
            exc = (Exception) this.result;
        }
        return exc;
    }

    public Object getResult() {
        Object obj;
        synchronized (this.target) {
            if (this.attached) {
                Exception exc = (Exception) this.result;
                if (exc != null) {
                    throw new TaskRuntimeException(exc);
                }
                obj = this.host;
            } else {
                throw new IllegalStateException("Task is not yet complete");
            }
        }
        return obj;
    }

    public boolean isSuccessful() {
        boolean z;
        synchronized (this.target) {
            if (this.attached && ((Exception) this.result) == null) {
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    public void onBillingServiceDisconnected() {
        this.delegate = null;
        BillingManager.loadLog = BillingManager.loadLog + "onBillingServiceDisconnected\n";
    }

    public void onBillingSetupFinished(BillingResult billingResult) {
        billingResult.getClass();
        int responseCode = billingResult.responseCode;
        if (responseCode == 0) {
            BillingManager.loadLog = BillingManager.loadLog + "onBillingSetupFinished OK\n";
            queryProducts();
        } else {
            BillingManager.loadLog = BillingManager.loadLog + "onBillingSetupFinished: " + responseCode + " Message: " + billingResult.debugMessage + "\n";
        }
    }

    public void onProductDetailsResponse(BillingResult billingResult, TaskAdapter taskAdapter) {
        billingResult.getClass();
        int i = billingResult.responseCode;
        List list = (List) taskAdapter.target;
        list.getClass();
        int size = list.size();
        BillingManager.loadLog += "onProductDetailsResponse: " + i + " Items: " + size + "\n";
        if (i != 0) {
            if (i != 4) {
                this.attached = true;
                return;
            }
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProductDetails productDetails = (ProductDetails) it.next();
            String productId = productDetails.productId;
            productId.getClass();
            OneTimePurchaseOffer oneTimePurchaseOffer = productDetails.getOneTimePurchaseOffer();
            if ("org.n277.lynxlauncher.enhanced".equals(productId) && oneTimePurchaseOffer != null) {
                String str = oneTimePurchaseOffer.formattedPrice;
                str.getClass();
                this.result = str;
                this.delegate = productDetails;
                BillingManager billingManager = (BillingManager) this.host;
                Iterator it2 = billingManager.listeners.iterator();
                it2.getClass();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    next.getClass();
                    ((PurchaseStateListener) next).onStateChanged(billingManager.state);
                }
                queryPurchaseHistory();
                return;
            }
        }
    }

    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        ArrayList arrayList;
        BillingManager billingManager = (BillingManager) this.host;
        arrayList = billingManager.listeners;
        billingResult.getClass();
        int i = billingResult.responseCode;
        if (list == null) {
            BillingManager.loadLog += "onPurchasesUpdated: purchases are null. Result: " + i + "\n";
            return;
        }
        EnhancedStatus enhancedStatus = EnhancedStatus.NOT_OWNED;
        if (i == 0) {
            BillingManager.loadLog += "onPurchasesUpdated: valid; Count: " + list.size() + "\n";
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                Purchase purchase = (Purchase) it2.next();
                purchase.getClass();
                billingManager.context.getClass();
                if (isValidPurchase(purchase)) {
                    if (purchase.getPurchaseState() == 1) {
                        BillingManager.loadLog = BillingManager.loadLog.concat("handleNewPurchase, PURCHASED\n");
                        billingManager.state = EnhancedStatus.VERIFICATION_PENDING;
                        Iterator it3 = arrayList.iterator();
                        it3.getClass();
                        while (it3.hasNext()) {
                            Object next = it3.next();
                            next.getClass();
                            ((PurchaseStateListener) next).onStateChanged(billingManager.state);
                        }
                        TaskRunner.execute(new PurchaseVerifyTask(purchase, billingManager, 0));
                    } else if (purchase.getPurchaseState() == 2) {
                        BillingManager.loadLog = BillingManager.loadLog.concat("handleNewPurchase, PENDING\n");
                        billingManager.state = EnhancedStatus.PENDING;
                        Iterator it4 = arrayList.iterator();
                        it4.getClass();
                        while (it4.hasNext()) {
                            Object next2 = it4.next();
                            next2.getClass();
                            ((PurchaseStateListener) next2).onStateChanged(billingManager.state);
                        }
                    }
                    Prefs.setEnhancedStatus(billingManager.state);
                    return;
                }
                BillingManager.loadLog = BillingManager.loadLog.concat("handleNewPurchase, wrong SKU\n");
                billingManager.state = enhancedStatus;
                Prefs.setEnhancedStatus(enhancedStatus);
            }
            return;
        }
        BillingManager.loadLog = BillingManager.loadLog + "onPurchasesUpdated: NOT valid, cause: " + i + "\n";
        Iterator it5 = list.iterator();
        while (true) {
            if (!it5.hasNext()) {
                return;
            }
            if (isValidPurchase((Purchase) it5.next()) && i == 8) {
                BillingManager.loadLog = BillingManager.loadLog.concat("onPurchasesUpdated: invalidating purchase\n");
                Iterator it6 = arrayList.iterator();
                it6.getClass();
                while (it6.hasNext()) {
                    Object next3 = it6.next();
                    next3.getClass();
                    ((PurchaseStateListener) next3).onStateChanged(EnhancedStatus.ABORTED);
                }
                billingManager.state = enhancedStatus;
                return;
            }
        }
    }

    public void populateTabs() {
        int currentItem;
        TabLayout tabLayout = (TabLayout) this.target;
        tabLayout.g();
        ArrayList arrayList = tabLayout.c;
        Notifier adapter = (Notifier) this.result;
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                Tab tab = tabLayout.f();
                MediatorTask task = (MediatorTask) this.host;
                int mode = task.mode;
                Object source = task.source;
                switch (mode) {
                    case 6: {
                        IconSelectionActivity activity = (IconSelectionActivity) source;
                        int requestPickPhoto = IconSelectionActivity.REQUEST_PICK_PHOTO;
                        List categories = activity.categories;
                        if (categories != null && !categories.isEmpty()) {
                            String title = ((NamedEntryList) activity.categories.get(i)).name;
                            if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(title)) {
                                tab.tabView.setContentDescription(title);
                            }
                            tab.text = title;
                            ContentTabView contentTabView = tab.tabView;
                            if (contentTabView != null) {
                                contentTabView.updateView();
                            }
                        }
                        break;
                    }
                    default: {
                        String title = ((SearchResultsView) source).getResources().getString(i == 0 ? R.string.profile_personal : R.string.profile_work);
                        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(title)) {
                            tab.tabView.setContentDescription(title);
                        }
                        tab.text = title;
                        ContentTabView contentTabView = tab.tabView;
                        if (contentTabView != null) {
                            contentTabView.updateView();
                        }
                        break;
                    }
                }

                int size = arrayList.size();
                if (tab.parent != tabLayout) {
                    ThrowHelper.throwIllegalArgumentWithText("Tab belongs to a different TabLayout.");
                    return;
                }
                tab.position = size;
                arrayList.add(size, tab);
                int size2 = arrayList.size();
                int i2 = -1;
                for (int i3 = size + 1; i3 < size2; i3++) {
                    if (((Tab) arrayList.get(i3)).position == tabLayout.b) {
                        i2 = i3;
                    }
                    ((Tab) arrayList.get(i3)).position = i3;
                }
                tabLayout.b = i2;
                ContentTabView tabView = tab.tabView;
                tabView.setSelected(false);
                tabView.setActivated(false);
                ViewGroup viewGroup = tabLayout.e;
                int i4 = tab.position;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
                if (tabLayout.D == 1 && tabLayout.A == 0) {
                    layoutParams.width = 0;
                    layoutParams.weight = 1.0f;
                } else {
                    layoutParams.width = -2;
                    layoutParams.weight = 0.0f;
                }
                viewGroup.addView(tabView, i4, layoutParams);
            }
            if (itemCount > 0 && (currentItem = Math.min(((ViewPager2) this.delegate).getCurrentItem(), tabLayout.getTabCount() - 1)) != tabLayout.getSelectedTabPosition()) {
                tabLayout.h(currentItem >= 0 && currentItem < tabLayout.getTabCount() ? (Tab) arrayList.get(currentItem) : null, true);
            }
        }
    }

    public void queryProducts() {
        ProductBuilder[] productBuilders = {new ProductBuilder()};
        ArrayList list = new ArrayList<>(new ArrayBuilder(productBuilders, true));
        ProductQueryParams productQueryParams = new ProductQueryParams();
        if (!list.isEmpty()) {
            HashSet hashSet = new HashSet();
            for (ProductBuilder productBuilder : (ArrayList<ProductBuilder>) list) {
                productBuilder.getClass();
                hashSet.add("inapp");
            }
            if (hashSet.size() <= 1) {
                if ((productQueryParams.productList = ImmutableList.copyOf(list)) != null) {
                    ProductQueryParams queryParams = new ProductQueryParams();
                    queryParams.productList = productQueryParams.productList;
                    ((BillingClientImpl) this.target).queryProductDetailsAsync(queryParams, this);
                    return;
                }
                ThrowHelper.throwIllegalArgumentWithText("Product list must be set to a non empty list.");
                return;
            }
            ThrowHelper.throwIllegalArgumentWithText("All products should be of the same product type.");
            return;
        }
        ThrowHelper.throwIllegalArgumentWithText("Product list cannot be empty.");
    }

    public void queryPurchaseHistory() {
        BillingClientImpl client = (BillingClientImpl) this.target;
        MediatorTask listener = new MediatorTask(2, this);
        client.getClass();
        if (BillingClientImpl.executeAsync(new QueryTask(client, listener), 30000L, new TimeoutTask(client, 16, listener),
                Looper.myLooper() == null ? client.mainHandler : new Handler(Looper.myLooper()), client.getExecutorService()) == null) {
            BillingResult billingResult = client.createDefaultResult();
            client.logFailure(25, 9, billingResult);
            ImmutableListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
            listener.onQueryPurchaseHistoryResponse(billingResult, ArrayBackedList.EMPTY);
        }
    }

    public void throwIfCompleted() {
        IllegalStateException illegalStateException;
        boolean z;
        if (this.attached) {
            synchronized (this.target) {
                z = this.attached;
            }
            if (!z) {
                illegalStateException = new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
            } else {
                Exception exception = getException();
                String str = "failure";
                if (exception == null) {
                    if (isSuccessful()) {
                        str = "result ".concat(String.valueOf(getResult()));
                    } else {
                        str = "unknown issue";
                    }
                }
                illegalStateException = new TaskException("Complete with: ".concat(str), exception);
            }
            throw illegalStateException;
        }
    }

    public void notifyCompletion() {
        synchronized (this.target) {
            if (!this.attached) {
                return;
            }
        }
        ((TaskCompletionSource) this.delegate).onTaskComplete(this);
    }
}
