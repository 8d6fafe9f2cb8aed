package com.welnevex.online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.turbulenz.turbulenz.payment;
import com.welnevex.core.nativeout;
import com.welnevex.core.therunactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class billingtest {
    @Test
    public void amazonPurchaseAnsweredUnpaid() throws Exception {
        // An Amazon build: the manifest names the "amazon" store.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(),
            therunactivity.class), PackageManager.GET_META_DATA);
        info.metaData.putString("com.welnevex.appstore", "amazon");
        shadowOf(pm).addOrUpdateActivity(info);

        nativeout.clear();
        ActivityController<therunactivity> c = Robolectric.buildActivity(therunactivity.class).setup();
        try {
            assertTrue(payment.doPurchase("gold", 9));
            nativeout.waitFor("payment.nativePurchaseFailure(\"FAILED\", 9)");
        } finally {
            nativeout.finish(c);
        }
    }
}
