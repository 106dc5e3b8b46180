// Stand-in for the android-inapp-billing-v3 library: a billing processor that answers "unpaid".
// It reports onBillingInitialized (posted to the main looper) once created, a purchase buys
// nothing and reports a billing-unavailable error, and no item is owned unless a test marks it
// with setOwnedForTest.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    private static final Set<String> ownedForTest = new HashSet<String>();

    public interface IBillingHandler {

        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();

        void onPurchaseHistoryRestored();
    }

    private final IBillingHandler eventHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingProcessor(Context context, String licenseKey, String merchantId,
                            IBillingHandler handler) {
        eventHandler = handler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onBillingInitialized();
                }
            }
        });
    }

    /** Whether the store's in-app billing service resolves on this device. */
    public static boolean isIabServiceAvailable(Context context) {
        Intent intent = new Intent(BILLING_SERVICE_ACTION);
        intent.setPackage(STORE_PACKAGE);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }

    /**
     * For tests only; app code never calls this. Marks a product as owned (or not) for every
     * BillingProcessor. The set is static, so a test that sets an item should clear it afterwards.
     */
    public static void setOwnedForTest(String productId, boolean owned) {
        synchronized (ownedForTest) {
            if (owned) {
                ownedForTest.add(productId);
            } else {
                ownedForTest.remove(productId);
            }
        }
    }

    public boolean isPurchased(String productId) {
        synchronized (ownedForTest) {
            return ownedForTest.contains(productId);
        }
    }

    public List<String> listOwnedProducts() {
        synchronized (ownedForTest) {
            return new ArrayList<String>(ownedForTest);
        }
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<String>();
    }

    public boolean purchase(Activity activity, String productId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
                }
            }
        });
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // No purchase flow is ever started, so no result belongs to billing.
        return false;
    }
}
