/*
 * With the store meta-data set by amazonStore, a purchase request is accepted and later answered
 * as a failure that carries the same request number.
 */
package com.welnevex.online;

import static org.junit.Assert.assertTrue;


import com.turbulenz.turbulenz.payment;
import com.welnevex.core.nativeout;
import com.welnevex.core.startedgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class billingtest extends startedgame {
    @Test
    public void amazonPurchaseAnsweredUnpaid() throws Exception {
        amazonStore();
        startGame();
        assertTrue(payment.doPurchase("gold", 9));
        // The answer arrives later from another thread as "FAILED" with request 9.
        nativeout.waitFor("payment.nativePurchaseFailure(\"FAILED\", 9)");
    }
}
