/*
 * Robolectric tests that start the game through startedgame and call the chartboost, heyzap and
 * immersv entry points the way native code does, then check the native callbacks that nativeout
 * records. They cover the cache, fetch, load and show sequences, closing a Chartboost interstitial
 * with Back, and calls that must be refused before set-up or out of order.
 */
package com.welnevex.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnevex.core.nativeout;
import com.welnevex.core.startedgame;
import com.welnevex.core.therunactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three ad networks from the started activity, called as native code calls them; what
 * native code receives is read through nativeout.
 */
@RunWith(RobolectricTestRunner.class)
public class adstest extends startedgame {
    therunactivity start() {
        // Chartboost is shut down first, so that each test's doInitialize finds it not yet
        // initialised.
        chartboost.doShutdown();
        return startGame();
    }

    @Test
    public void chartboostCachesShowsAndClosesOnBack() throws Exception {
        therunactivity activity = start();
        assertTrue(chartboost.doInitialize());
        chartboost.doCacheInterstitial("level");
        nativeout.waitFor("chartboost.nativeShouldRequestInterstitial()");
        nativeout.waitFor("chartboost.nativeDidCacheIntersitital()");
        chartboost.doShowInterstitial("level");
        nativeout.waitFor("chartboost.nativeShouldDisplayInterstitial()");
        // Back while the interstitial is showing closes the ad, and the final assertion checks
        // that the game's own back handler never ran.
        activity.onBackPressed();
        nativeout.waitFor("chartboost.nativeDidCloseInterstitial()");
        assertTrue(nativeout.has("chartboost.nativeDidDismissInterstitial()"));
        assertFalse(nativeout.has("gamewindow.nativeBackButton()"));
    }

    @Test
    public void heyzapFetchesAndShows() throws Exception {
        start();
        assertTrue(heyzap.doFetch());
        nativeout.waitFor("heyzap.nativeOnAvailable()");
        assertTrue(heyzap.doShow());
        nativeout.waitFor("heyzap.nativeOnShow()");
        nativeout.waitFor("heyzap.nativeOnHide()");
    }

    @Test
    public void immersvLoadsAndShowsInStereoAndMono() throws Exception {
        start();
        nativeout.waitFor("immersv.nativeOnAdsInitialized(true)");
        for (boolean stereo : new boolean[] { true, false }) {
            // Cleared on each pass, so the second pass cannot match lines left by the first.
            nativeout.clear();
            assertTrue(immersv.doLoadAd());
            nativeout.waitFor("immersv.nativeOnAdLoaded(true)");
            assertTrue(immersv.doShowAd(stereo));
            nativeout.waitFor("immersv.nativeOnAdFinished(true)");
        }
    }

    @Test
    public void refusedBeforeInitialize() {
        // Puts all three networks back into their state before initialisation; immersv is reset by
        // clearing its activity.
        chartboost.doShutdown();
        heyzap.shutdown();
        immersv.s_activity = null;
        assertFalse(chartboost.doInitialize());
        assertFalse(heyzap.doFetch());
        assertFalse(heyzap.doShow());
        assertFalse(immersv.doLoadAd());
        assertFalse(immersv.doShowAd(true));
    }

    @Test
    public void refusedOutOfTurn() throws Exception {
        therunactivity activity = start();
        // chartboost before native initialize, then initialized twice
        chartboost.doCacheInterstitial();
        chartboost.doShowInterstitial();
        // Back with no ad showing is not taken by Chartboost.
        assertFalse(chartboost.onSimulatedBackPress());
        assertTrue(chartboost.doInitialize());
        // A second initialise is refused.
        assertFalse(chartboost.doInitialize());
        // immersv before its SDK is initialised, then before an ad is ready
        nativeout.clear();
        immersv.initialize(activity, "YOUR_IMMERSV_APP_ID", "YOUR_IMMERSV_PLACEMENT_ID");
        // Loading is refused until the SDK reports that it has initialised.
        assertFalse(immersv.doLoadAd());
        nativeout.waitFor("immersv.nativeOnAdsInitialized(true)");
        // Showing is refused because no ad has been loaded.
        assertFalse(immersv.doShowAd(true));
        // The early cache and show calls sent nothing to native code.
        assertFalse(nativeout.has("chartboost.nativeShouldRequestInterstitial()"));
        assertFalse(nativeout.has("chartboost.nativeShouldDisplayInterstitial()"));
    }
}
