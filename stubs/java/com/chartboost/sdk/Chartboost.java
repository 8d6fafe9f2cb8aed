/*
 * Stand-in for Chartboost's ad SDK (com.chartboost.sdk). There is no ad server: once a session
 * is started, caching an interstitial asks the delegate whether to request it, keeps it in memory
 * and reports it cached; showing asks the delegate whether to display a cached one and shows it
 * while an activity is started; the back button closes the shown one. Callbacks come later on
 * the main thread, as from the SDK, never inside the call.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;

public class Chartboost {
    /** Named by the delegate only: no age gate is shown here. */
    public interface CBAgeGateConfirmation {
    }

    static final String s_defaultLocation = "Default";
    static Chartboost s_shared = null;

    final Handler m_handler = new Handler(Looper.getMainLooper());
    final HashSet<String> m_cached = new HashSet<String>();
    ChartboostDelegate m_delegate = null;
    Activity m_host = null;
    String m_shown = null;
    boolean m_session = false;

    public static Chartboost sharedChartboost() {
        if (s_shared == null) {
            s_shared = new Chartboost();
        }
        return s_shared;
    }

    /**
     * appId and appSignature are ignored in this stub, where Chartboost uses them to identify the
     * app.
     */
    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        m_delegate = delegate;
    }

    public void startSession() {
        m_session = true;
    }

    public void onStart(Activity activity) {
        m_host = activity;
    }

    public void onStop(Activity activity) {
        if (m_host == activity) {
            m_host = null;
        }
    }

    public void cacheInterstitial() {
        cacheInterstitial(s_defaultLocation);
    }

    public void cacheInterstitial(final String location) {
        m_handler.post(new Runnable() {
            public void run() {
                if (!m_session) {
                    m_delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                }
                else if (m_delegate.shouldRequestInterstitial(location)) {
                    m_cached.add(location);
                    m_delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public void showInterstitial() {
        showInterstitial(s_defaultLocation);
    }

    public void showInterstitial(final String location) {
        m_handler.post(new Runnable() {
            public void run() {
                if (!m_cached.contains(location)) {
                    m_delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
                else if (m_host == null) {
                    m_delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_HOST_ACTIVITY);
                }
                else if (m_delegate.shouldDisplayInterstitial(location)) {
                    m_cached.remove(location);
                    m_shown = location;
                    m_delegate.didShowInterstitial(location);
                }
            }
        });
    }

    /** Closes the shown interstitial, if any: true when the back press was used for that. */
    public boolean onBackPressed() {
        if (m_shown == null) {
            return false;
        }
        final String location = m_shown;
        m_shown = null;
        m_handler.post(new Runnable() {
            public void run() {
                m_delegate.didDismissInterstitial(location);
                m_delegate.didCloseInterstitial(location);
            }
        });
        return true;
    }
}
