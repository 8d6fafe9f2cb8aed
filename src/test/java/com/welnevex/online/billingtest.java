package com.welnevex.online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.turbulenz.turbulenz.payment;
import com.welnevex.core.therunactivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        ActivityController<therunactivity> c = Robolectric.buildActivity(therunactivity.class).setup();
        try {
            assertTrue(payment.doPurchase("gold", 9));
            String line = "payment.nativePurchaseFailure(\"FAILED\", 9)";
            for (int i = 0; i < 300 && !out.toString().contains(line); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(out.toString().contains(line));
        } finally {
            c.pause().stop().destroy();
            System.setOut(stdout);
        }
    }
}
