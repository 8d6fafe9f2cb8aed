/*
 * Stand-in for the payment library (com.turbulenz.turbulenz.payment), with what a purchase
 * needs. Native code asks for a purchase with doPurchase; a store's BillingAgent, if one was given,
 * makes it, and the outcome goes back to native code through the callback handler. Without an
 * agent the library would use Google Play's billing, which is not here: such a purchase is
 * answered unpaid.
 */
package com.turbulenz.turbulenz;

import android.app.Activity;

public class payment {
    public interface CallbackHandler {
        public void post(Runnable r);
    }

    /** A store's own purchasing. It reports each purchase's outcome through sendPurchase... */
    public interface BillingAgent {
        public boolean doPurchase(String sku, long context);
    }

    static Activity        s_activity = null;
    static int             s_purchaseRequestCode = 0;
    static CallbackHandler s_handler = null;
    static BillingAgent    s_agent = null;

    public static boolean initialize(Activity activity, int purchaseRequestCode,
                                     CallbackHandler handler, BillingAgent agent) {
        s_activity = activity;
        s_purchaseRequestCode = purchaseRequestCode;
        s_handler = handler;
        s_agent = agent;
        return true;
    }

    // Called by native code.
    public static boolean doPurchase(String sku, long context) {
        if (s_activity == null) {
            return false;
        }
        if (s_agent != null) {
            return s_agent.doPurchase(sku, context);
        }
        sendPurchaseFailure("not paid", context);
        return true;
    }

    public static void sendPurchaseSuccess(final String sku, final String receipt, final long context) {
        s_handler.post(new Runnable() {
            public void run() {
                nativePurchaseSuccess(sku, receipt, context);
            }
        });
    }

    public static void sendPurchaseFailure(final String message, final long context) {
        s_handler.post(new Runnable() {
            public void run() {
                nativePurchaseFailure(message, context);
            }
        });
    }

    static native void nativePurchaseSuccess(String sku, String receipt, long context);
    static native void nativePurchaseFailure(String message, long context);
}
