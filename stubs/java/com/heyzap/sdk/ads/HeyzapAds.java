/*
 * Stand-in for Heyzap's ad SDK (com.heyzap.sdk.ads): starting it and its status listener. There
 * is no ad server; InterstitialAd keeps the fetched ad in memory. Reports reach the listener
 * later on the main thread, as from the SDK, never inside the call.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class HeyzapAds {
    /**
     * The SDK's listener also has onClick, onAudioStarted and onAudioFinished, which this stub
     * lacks.
     */
    public interface OnStatusListener {
        void onAvailable(String tag);
        void onFailedToFetch(String tag);
        void onShow(String tag);
        void onHide(String tag);
        void onFailedToShow(String tag);
    }

    static final int AVAILABLE = 0, FAILED_TO_FETCH = 1, SHOW = 2, HIDE = 3, FAILED_TO_SHOW = 4;

    static String s_publisherId = null;
    static OnStatusListener s_listener = null;

    public static void start(String publisherId, Activity activity) {
        s_publisherId = publisherId;
    }

    public static void setOnStatusListener(OnStatusListener listener) {
        s_listener = listener;
    }

    // Tells the listener set at the time of delivery, if any.
    static void report(final int event, final String tag, long delayMS) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                OnStatusListener listener = s_listener;
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case AVAILABLE:       listener.onAvailable(tag);    break;
                    case FAILED_TO_FETCH: listener.onFailedToFetch(tag); break;
                    case SHOW:            listener.onShow(tag);         break;
                    case HIDE:            listener.onHide(tag);         break;
                    case FAILED_TO_SHOW:  listener.onFailedToShow(tag); break;
                }
            }
        }, delayMS);
    }
}
