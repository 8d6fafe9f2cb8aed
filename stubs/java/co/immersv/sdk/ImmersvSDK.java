/*
 * Stand-in for Immersv's VR ad SDK (co.immersv.sdk). There is no ad server: Init starts the SDK
 * over again; a moment later, on the main thread, it makes a fresh ad component and reports
 * success (or failure without an app id). Until then it is not initialised.
 */
package co.immersv.sdk;

import android.app.Activity;
import android.os.Handler;

import co.immersv.ads.AdComponent;

public class ImmersvSDK {
    public static volatile AdComponent Ads = null;
    static volatile boolean s_isInit = false;

    public static void Init(final String appId, final ISDKInitCallbacks callbacks, Activity activity) {
        s_isInit = false;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            public void run() {
                if (appId == null || appId.length() == 0) {
                    callbacks.OnFailure("no app id");
                    return;
                }
                Ads = new AdComponent();
                s_isInit = true;
                callbacks.OnSuccess();
            }
        });
    }

    public static boolean GetIsInit() {
        return s_isInit;
    }
}
