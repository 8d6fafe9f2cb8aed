/*
 * Stand-in for Chartboost's delegate (com.chartboost.sdk): the questions and reports that the
 * Chartboost stand-in makes about interstitials.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
    boolean shouldRequestInterstitial(String location);
    boolean shouldDisplayInterstitial(String location);
    void didCacheInterstitial(String location);
    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
    void didShowInterstitial(String location);
    void didDismissInterstitial(String location);
    void didCloseInterstitial(String location);
}
