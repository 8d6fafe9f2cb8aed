/*
 * Stand-in for Chartboost's error kinds (com.chartboost.sdk.Model): why an interstitial could not
 * be loaded or shown.
 */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        SESSION_NOT_STARTED,
        NO_AD_FOUND,
        NO_HOST_ACTIVITY
    }

    /** Named by the delegate only: no clicks are recorded here. */
    public enum CBClickError {
    }
}
