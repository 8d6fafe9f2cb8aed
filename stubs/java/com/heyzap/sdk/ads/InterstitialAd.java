/*
 * Stand-in for Heyzap's interstitial (com.heyzap.sdk.ads): fetching makes one ad available once
 * the SDK is started; displaying shows it, and the user closes it a moment later; with none
 * fetched, showing fails. Reports go through HeyzapAds' listener.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
    static final String s_tag = "default";
    // how long a shown ad stays up before it is closed
    static final long s_displayMS = 500;

    static boolean s_available = false;

    public static void fetch() {
        if (HeyzapAds.s_publisherId == null) {
            HeyzapAds.report(HeyzapAds.FAILED_TO_FETCH, s_tag, 0);
            return;
        }
        s_available = true;
        HeyzapAds.report(HeyzapAds.AVAILABLE, s_tag, 0);
    }

    public static void display(Activity activity) {
        if (!s_available) {
            HeyzapAds.report(HeyzapAds.FAILED_TO_SHOW, s_tag, 0);
            return;
        }
        s_available = false;
        HeyzapAds.report(HeyzapAds.SHOW, s_tag, 0);
        HeyzapAds.report(HeyzapAds.HIDE, s_tag, s_displayMS);
    }
}
