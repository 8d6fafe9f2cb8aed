// Stand-in for Amazon's in-app purchasing API (com.amazon.device.iap): the app's listener.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {
    void onPurchaseResponse(PurchaseResponse response);
}
