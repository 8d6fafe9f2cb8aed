/*
 * Stand-in for Amazon's in-app purchasing API (com.amazon.device.iap) and its service. A purchase
 * gets a request id at once and its answer later, on the main thread, through the registered
 * listener. No one pays here: every purchase is answered FAILED.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;

public final class PurchasingService {
    static PurchasingListener s_listener = null;
    static Handler s_handler = null;

    public static void registerListener(Context context, PurchasingListener listener) {
        s_listener = listener;
        s_handler = new Handler(context.getMainLooper());
    }

    public static RequestId purchase(String sku) {
        final RequestId id = new RequestId();
        final PurchasingListener listener = s_listener;
        s_handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(
                    new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, null));
            }
        });
        return id;
    }
}
